/*
 * Loads the Spring context from insightContext.xml once for the class and checks its
 * StandardInsightViewer and DAO beans: login with a password, the caller's IP on the token, and
 * which media collections each DAO was given at start. The static context and viewer are set in
 * start before any test runs and are shared by all of them; stop closes the context after the last
 * one.
 */
package com.selmevia.insight.core.domain.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selmevia.insight.core.dao.ContentDistributionDao;
import com.selmevia.insight.core.dao.MediaDao;
import com.selmevia.insight.core.domain.MediaCollection;
import com.selmevia.security.IpAddressUsernamePasswordToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class StandardInsightViewerTest {

	private static ClassPathXmlApplicationContext context;

	private static StandardInsightViewer viewer;

	@BeforeClass
	public static void start() {
		context = new ClassPathXmlApplicationContext("insightContext.xml");
		viewer = context.getBean(StandardInsightViewer.class);
	}

	@AfterClass
	public static void stop() {
		context.close();
	}

	/**
	 * Keeps the DAO's order, so the assertions below check order as well as membership.
	 */
	private static List<String> ids(List<MediaCollection> collections) {
		List<String> ids = new ArrayList<String>();
		for (MediaCollection mc : collections) {
			ids.add(mc.getCollectionId());
		}
		return ids;
	}

	@Test
	public void logsInOnlyAKnownAccountWithItsPassword() {
		assertEquals("viewer", viewer.authenticate("127.0.0.1", "viewer", "viewer-secret").getUsername());
		// A wrong password and an unknown user both give null rather than an exception.
		assertNull(viewer.authenticate("127.0.0.1", "viewer", "wrong"));
		assertNull(viewer.authenticate("127.0.0.1", "nobody", "viewer-secret"));
	}

	@Test
	public void setsTheIpAddressOnTheCallersToken() {
		IpAddressUsernamePasswordToken token = new IpAddressUsernamePasswordToken("viewer", "viewer-secret");
		assertEquals("viewer", viewer.authenticate("127.0.0.2", token).getUsername());
		// The IP is written into the token object passed in, which the test reads back as its
		// host.
		assertEquals("127.0.0.2", token.getHost());
	}

	@Test
	public void startHandsTheCollectionsToTheirDaos() {
		// mediaCollections.json: PHOTO and MAPS (local) are images, FILM a video, NOTES has no type
		assertEquals(Arrays.asList("PHOTO", "MAPS"), ids(context.getBean("imageMediaDao", MediaDao.class).getAllMediaCollections()));
		assertEquals(Arrays.asList("FILM"), ids(context.getBean("videoMediaDao", MediaDao.class).getAllMediaCollections()));
		// The legacy annotation DAO gets every collection, NOTES too, though NOTES has no type.
		assertEquals(Arrays.asList("PHOTO", "MAPS", "FILM", "NOTES"),
				ids(context.getBean("legacyAnnotationDao", MediaDao.class).getAllMediaCollections()));
		// Only MAPS is local, so only it reaches the distribution DAO.
		assertEquals(Arrays.asList("MAPS"), ids(context.getBean(ContentDistributionDao.class).getAllLocalMediaCollections()));
	}

}
