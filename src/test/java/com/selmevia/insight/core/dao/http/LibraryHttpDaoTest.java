/*
 * Tests LibraryHttpDao against a LibraryServerStub fed with 85 generated entities, a schema for
 * collection A and the account to log in with. The stub gets a free port, the library and login
 * URLs go into system properties, and then the shared context is built. Tests reach the DAO's
 * package-visible pageLastIdCache directly, and any setting a test changes is put back in a
 * finally block.
 */
package com.selmevia.insight.core.dao.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selmevia.inscribe.domain.PublishEntity;
import com.selmevia.insight.core.domain.ActivityResult;
import com.selmevia.insight.core.http.LibraryHttpAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.sun.net.httpserver.HttpServer;

import stubs.LibraryServerStub;

public class LibraryHttpDaoTest {

	private static final List<String> A = Arrays.asList("A");

	private static HttpServer server;

	private static ClassPathXmlApplicationContext context;

	private static LibraryHttpDao dao;

	@BeforeClass
	public static void start() throws Exception {
		// collection A holds ids 1 to 45, B ids 46 to 85; the account is the one of the settings
		JSONArray entities = new JSONArray();
		for (int id = 1; id <= 85; id++) {
			// The totals checked below follow from this split: 45 for A, 40 for B and 85 for both.
			entities.put(new JSONObject().put("id", id).put("collectionId", id <= 45 ? "A" : "B"));
		}
		// A lists title and region as its fields and only title as shared.
		JSONObject schemaA = new JSONObject().put("fields", Arrays.asList("title", "region")).put("sharedFields",
				Arrays.asList("title"));
		server = LibraryServerStub.start(0, new JSONObject().put("entities", entities)
				.put("schemas", new JSONObject().put("A", schemaA))
				.put("account", new JSONObject().put("username", "insight").put("password", "insight-secret")));
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("libraryHttpAdapter.libraryUrl", url);
		System.setProperty("libraryHttpAdapter.loginUrl", url + "/login");
		context = new ClassPathXmlApplicationContext("insightContext.xml");
		dao = context.getBean(LibraryHttpDao.class);
	}

	@AfterClass
	public static void stop() {
		context.close();
		server.stop(0);
	}

	private static List<Integer> ids(ActivityResult result) {
		List<Integer> ids = new ArrayList<Integer>();
		for (PublishEntity entity : result.getEntities()) {
			ids.add(entity.getId());
		}
		return ids;
	}

	private static List<Integer> range(int from, int to) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int id = from; id <= to; id++) {
			ids.add(id);
		}
		return ids;
	}

	@Test
	public void pagesBackFromTheLastPageThroughTheCacheUntilMaintenance() throws Exception {
		// 45 ids at 20 a page fill page 0 (ids 1 to 20) and page 1 (21 to 40) and leave 41 to 45
		// on page 2, so the last page is 2.
		int lastPage = dao.getLastActivityPageNo(A, 20);
		assertEquals(range(41, 45), ids(dao.getPublishEntities(A, lastPage, 20)));
		// the lowest id of page 2 is cached now, so page 1 is asked for as the entities before it
		assertEquals(range(21, 40), ids(dao.getPublishEntities(A, lastPage - 1, 20)));
		// One cache entry per page read so far: pages 2 and 1.
		assertEquals(2, dao.pageLastIdCache.size());

		// startMaintenance must leave the cache empty, and after endMaintenance page 1 is expected
		// to come back the same without a cached id.
		dao.startMaintenance();
		assertTrue(dao.pageLastIdCache.isEmpty());
		dao.endMaintenance();
		assertEquals(range(21, 40), ids(dao.getPublishEntities(A, 1, 20)));
	}

	@Test
	public void countsTotalAndLastPagePerCollection() {
		assertEquals(45, dao.getActivityTotal(A));
		assertEquals(2, dao.getLastActivityPageNo(A, 20));
		assertEquals(40, dao.getActivityTotal(Arrays.asList("B")));
		// B's 40 ids fill pages 0 and 1 exactly, so its last page is 1, not 2.
		assertEquals(1, dao.getLastActivityPageNo(Arrays.asList("B"), 20));
		assertEquals(85, dao.getActivityTotal(Arrays.asList("A", "B")));
	}

	@Test
	public void readsSchemaAndSharedSchema() {
		assertEquals("A", dao.getSchema("A").getCollectionId());
		assertEquals(Arrays.asList("title", "region"), dao.getSchema("A").getFields());
		assertEquals(Arrays.asList("title"), dao.getSharedSchema("A").getFields());
	}

	@Test
	public void loginFailsWithAWrongPassword() {
		LibraryHttpAdapter adapter = context.getBean(LibraryHttpAdapter.class);
		// The configured password must work first, so the later false comes from the wrong
		// password alone.
		assertTrue(adapter.login());
		adapter.setPassword("wrong");
		try {
			assertFalse(adapter.login());
		} finally {
			// Put back because the adapter is a shared bean that the other tests still log in
			// with.
			adapter.setPassword("insight-secret");
		}
	}

}
