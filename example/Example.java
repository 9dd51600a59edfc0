/*
 * Starts the back end from insightContext.xml and puts an AiHostStub and a LibraryServerStub on
 * the ports of the addresses that the AIServiceDAO and LibraryHttpAdapter beans were configured
 * with. It then drives the AI, library and login calls once each and prints every answer. Both
 * stubs must be listening before the first DAO call, and both are stopped before the context
 * closes at the end of the try block.
 */
import com.selmevia.inscribe.domain.PublishEntity;
import com.selmevia.insight.core.dao.http.AIServiceDAO;
import com.selmevia.insight.core.dao.http.LibraryHttpDao;
import com.selmevia.insight.core.domain.GeneratedSummary;
import com.selmevia.insight.core.domain.logic.StandardInsightViewer;
import com.selmevia.insight.core.http.LibraryHttpAdapter;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.sun.net.httpserver.HttpServer;

import stubs.AiHostStub;
import stubs.LibraryServerStub;
import stubs.StubHttp;

/**
 * Loads the back end's Spring context, starts the stand-ins of stubs/ on the ports its settings name,
 * and prints what a few calls give back.
 * 
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=Example -Dexec.classpathScope=test
 */
public class Example {

	public static void main(String[] args) throws Exception {
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("insightContext.xml")) {
			AIServiceDAO ai = context.getBean(AIServiceDAO.class);
			// Only the port of the configured address is used; the stub listens on that port, so
			// the DAO's own requests land there.
			HttpServer aiHost = AiHostStub.start(URI.create(ai.getLunaAiHostAddress()).getPort(),
					StubHttp.load("stubs/ai-data.json"));
			HttpServer libraryServer = LibraryServerStub.start(
					URI.create(context.getBean(LibraryHttpAdapter.class).getLibraryUrl()).getPort(),
					StubHttp.load("stubs/library-data.json"));

			for (GeneratedSummary summary : ai.fetchMediaSummariesFromEndpoint("harbor")) {
				System.out.println("summary: " + summary.getSummary());
			}
			System.out.println("catalog: "
					+ ai.catalogerChat("http://127.0.0.1/images/harbor_at_dawn.jpg", "{\"title\": \"\", \"format\": \"\"}"));

			LibraryHttpDao library = context.getBean(LibraryHttpDao.class);
			List<String> photos = Arrays.asList("PHOTO");
			System.out.println("activity total: " + library.getActivityTotal(photos) + ", last page of 3: "
					+ library.getLastActivityPageNo(photos, 3));
			for (PublishEntity entity : library.getPublishEntities(photos, 0, 3).getEntities()) {
				System.out.println("activity " + entity.getId() + ": " + entity.getTitle());
			}
			System.out.println("schema: " + library.getSchema("PHOTO").getFields() + ", shared: "
					+ library.getSharedSchema("PHOTO").getFields());

			// Prints the account's username, since Account.toString gives it, or null when the
			// login fails.
			System.out.println("viewer login: "
					+ context.getBean(StandardInsightViewer.class).authenticate("127.0.0.1", "viewer", "viewer-secret"));
			// stop(0) shuts the stubs down without waiting for open exchanges to finish.
			aiHost.stop(0);
			libraryServer.stop(0);
		}
	}

}
