/*
 * Tests JavaxSendEmailDao against an in-process GreenMail SMTP server on a free port. The port,
 * the login and a registration copy address are put in system properties before the shared context
 * is built. Mailboxes are emptied before each test, so message counts start at zero, and every
 * test that changes the DAO or the mail login restores it in a finally block.
 */
package com.selmevia.insight.core.dao.javax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.selmevia.insight.core.dao.exceptions.EmailFailureException;

import java.net.ServerSocket;

import jakarta.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class JavaxSendEmailDaoTest {

	private static GreenMail greenMail;

	private static ClassPathXmlApplicationContext context;

	private static JavaxSendEmailDao dao;

	@BeforeClass
	public static void start() {
		// an SMTP server with one login, which the settings name
		greenMail = new GreenMail(ServerSetupTest.SMTP.dynamicPort())
				.withConfiguration(GreenMailConfiguration.aConfig().withUser("mailer", "mail-secret"));
		greenMail.start();
		System.setProperty("sendEmailDao.smtpPort", String.valueOf(greenMail.getSmtp().getPort()));
		System.setProperty("sendEmailDao.smtpUser", "mailer");
		System.setProperty("sendEmailDao.smtpPassword", "mail-secret");
		// Gives the registration emails a Cc address, which the registration test checks and the
		// password test must not see a copy of.
		System.setProperty("sendEmailDao.ccOnRegistration", "office@example.com");
		context = new ClassPathXmlApplicationContext("insightContext.xml");
		dao = context.getBean(JavaxSendEmailDao.class);
	}

	@AfterClass
	public static void stop() {
		context.close();
		greenMail.stop();
	}

	@Before
	public void emptyMailboxes() throws Exception {
		greenMail.purgeEmailFromAllMailboxes();
	}

	@Test
	public void sendsThePasswordReset() throws Exception {
		dao.sendForgotPassword("ann@example.org", "Ann", "n3w$pass");
		// Takes the first message delivered to the recipient's domain.
		MimeMessage message = greenMail.getReceivedMessagesForDomain("example.org")[0];
		assertEquals("Your media library password has been reset", message.getSubject());
		String body = GreenMailUtil.getBody(message);
		// The body must open with a greeting to the first name and hold the new password on a line
		// of its own, between CRLF breaks.
		assertTrue(body, body.startsWith("Dear Ann,") && body.contains("\r\nn3w$pass\r\n"));
		// the registration copy address gets no password
		assertEquals(1, greenMail.getReceivedMessages().length);
	}

	@Test
	public void sendsTheRegistrationWithItsCopy() throws Exception {
		dao.sendNewRegistrationEmail("bob@example.org", "bob");
		MimeMessage message = greenMail.getReceivedMessagesForDomain("example.org")[0];
		assertEquals("Welcome to the media library, bob", message.getSubject());
		assertEquals("Your account bob has been registered.", GreenMailUtil.getBody(message).trim());
		// one delivery for the addressee, one for the copy
		assertEquals(2, greenMail.getReceivedMessages().length);
		// The Cc header of the addressee's message names the registration copy address.
		assertEquals("office@example.com", message.getHeader("Cc")[0]);
	}

	@Test
	public void failsOnARefusedLoginNoServerOrNoTemplate() throws Exception {
		// the server no longer takes the configured password
		GreenMailUser mailer = greenMail.getUserManager().getUser("mailer");
		// Changing the stored password makes the configured SMTP login fail, and the test expects
		// that failure as an EmailFailureException.
		mailer.setPassword("changed");
		try {
			assertThrows(EmailFailureException.class, () -> dao.sendNewRegistrationEmail("bob@example.org", "bob"));
		} finally {
			mailer.setPassword("mail-secret");
		}

		// A port taken from a socket that is closed again has no server behind it, so the
		// connection fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			dao.setSmtpPort(closed.getLocalPort());
		}
		try {
			assertThrows(EmailFailureException.class, () -> dao.sendNewRegistrationEmail("bob@example.org", "bob"));
		} finally {
			dao.setSmtpPort(greenMail.getSmtp().getPort());
		}

		// Pointing the template folder at a path that holds no templates must also fail as an
		// EmailFailureException, before anything is sent.
		dao.setEmailTemplateDir("missing/");
		try {
			assertThrows(EmailFailureException.class, () -> dao.sendForgotPassword("ann@example.org", "Ann", "pass"));
		} finally {
			dao.setEmailTemplateDir("emailTemplates/");
		}
		// None of the three failures may have delivered a message.
		assertEquals(0, greenMail.getReceivedMessages().length);
	}

}
