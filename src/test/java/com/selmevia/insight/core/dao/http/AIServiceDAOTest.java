/*
 * Tests AIServiceDAO against an AiHostStub serving stubs/ai-data.json. The stub starts first on a
 * free port, its address goes into a system property, and only then is the Spring context built,
 * so the DAO reaches the stub. All tests share that one context and DAO, and teardown closes the
 * context before stopping the stub.
 */
package com.selmevia.insight.core.dao.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selmevia.insight.core.domain.GeneratedSummary;

import java.net.ServerSocket;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.sun.net.httpserver.HttpServer;

import stubs.AiHostStub;
import stubs.StubHttp;

public class AIServiceDAOTest {

	private static HttpServer server;

	private static ClassPathXmlApplicationContext context;

	private static AIServiceDAO dao;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system choose a free port, which getAddress then reports.
		server = AiHostStub.start(0, StubHttp.load("stubs/ai-data.json"));
		System.setProperty("aiServiceDao.lunaAiHostAddress", "http://127.0.0.1:" + server.getAddress().getPort());
		context = new ClassPathXmlApplicationContext("insightContext.xml");
		dao = context.getBean(AIServiceDAO.class);
	}

	@AfterClass
	public static void stop() {
		context.close();
		server.stop(0);
	}

	@Test
	public void summarizesTheMediaOfAKeyword() {
		// The keyword is padded and capitalized; the test expects two summaries, media 1 before
		// media 6.
		List<GeneratedSummary> summaries = dao.fetchMediaSummariesFromEndpoint(" Harbor ");
		assertEquals(2, summaries.size());
		assertEquals(1, summaries.get(0).getMediaId());
		assertEquals("Harbor at dawn: Boats leave the harbor at first light.", summaries.get(0).getSummary());
		assertEquals(6, summaries.get(1).getMediaId());
	}

	@Test
	public void summarizesOneMediaItem() {
		List<GeneratedSummary> summaries = dao.fetchMediaSummariesFromEndpoint("MAPS", 2);
		assertEquals(1, summaries.size());
		assertEquals("MAPS", summaries.get(0).getCollectionId());
		assertEquals("Coastline survey: A survey of the coast north of town.", summaries.get(0).getSummary());
	}

	@Test
	public void catalogsAnImageIntoTheTemplate() {
		String imageUrl = "http://127.0.0.1/images/old_harbor-map.png";
		// The empty template keys are expected to be filled from the image: the title from the
		// file name with the underscore and hyphen turned to spaces and no extension, the format
		// from the upper-cased extension, and the source from the URL; the filled notes key is
		// expected back unchanged.
		JSONObject catalog = dao.catalogerChat(imageUrl, "{\"title\": \"\", \"format\": \"\", \"source\": \"\", \"notes\": \"kept\"}");
		assertEquals("old harbor map", catalog.getString("title"));
		assertEquals("PNG", catalog.getString("format"));
		assertEquals(imageUrl, catalog.getString("source"));
		assertEquals("kept", catalog.getString("notes"));
	}

	@Test
	public void givesNullWhenTheHostIsDown() throws Exception {
		String address = dao.getLunaAiHostAddress();
		// Binding port 0 and closing the socket again leaves a port with nothing listening, so the
		// call can't connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			dao.setLunaAiHostAddress("http://127.0.0.1:" + closed.getLocalPort());
		}
		try {
			assertNull(dao.fetchMediaSummariesFromEndpoint("harbor"));
		} finally {
			// Restored because the other tests share this DAO.
			dao.setLunaAiHostAddress(address);
		}
	}

}
