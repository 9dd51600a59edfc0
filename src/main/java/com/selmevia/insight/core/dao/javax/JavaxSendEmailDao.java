/*
 * Sends templated emails over SMTP with JavaMail. The two public senders fill a Properties map
 * with placeholder values and pass a Template to send. That method reads the template file, takes
 * the subject from its SUBJECT: line, collects the body and replaces the $NAME placeholders. It
 * then calls a second send overload, which applies the SMTP settings and sends the message. SMTP
 * credentials become a static Authenticator when both user and password are non-empty; this is
 * checked after injection and again from their setters. Failures while reading the template or
 * sending are wrapped in EmailFailureException.
 */
package com.selmevia.insight.core.dao.javax;

import com.selmevia.insight.core.dao.SendEmailDao;
import com.selmevia.insight.core.dao.exceptions.EmailFailureException;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Properties;
import java.util.regex.Matcher;

import javax.annotation.PostConstruct;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Component;

/**
 * This is the javax api implementation of the send email DAO
 */
@Component
public class JavaxSendEmailDao implements SendEmailDao {

	/**
	 * Each constant names a template file that is looked up under emailTemplateDir.
	 */
	private enum Template {
		PASSWORD_RESET("password_reset.txt"), NEW_REGISTRATION("new_registration.txt");

		private String template;

		private Template(String filename) {
			this.template = filename;
		}

		public String getFilename() {
			return template;
		}
	}

	/** SMTP authenticator, set when both user and password are configured */
	protected static Authenticator auth = null;

	/** Constant to determine logging */
	protected static Log log = LogFactory.getLog(JavaxSendEmailDao.class);

	@Value("${sendEmailDao.smtpPort:25}")
	protected int smtpPort;

	@Value("${sendEmailDao.smtpHost:localhost}")
	protected String smtpHost;

	@Value("${sendEmailDao.smtpUser:}")
	protected String smtpUser;

	@Value("${sendEmailDao.smtpPassword:}")
	protected String smtpPassword;

	@Value("${sendEmailDao.emailFromAddress:}")
	protected String emailFromAddress;

	/**
	 * Joined with no separator between the staticResourcePath system property and the file name,
	 * so the value needs its trailing slash.
	 */
	@Value("${sendEmailDao.emailTemplateDir:WEB-INF/classes/emailTemplates/}")
	protected String emailTemplateDir;

	/**
	 * Copied only on registration emails; an empty value adds no CC.
	 */
	@Value("${sendEmailDao.ccOnRegistration:}")
	protected String ccOnRegistration;

	@Value("${sendEmailDao.enableTsl:false}")
	protected boolean enableTsl;

	/**
	 * A value of 0 or less leaves the SSL socket factory off; a positive value turns it on for
	 * that port.
	 */
	@Value("${sendEmailDao.sslPort:0}")
	protected int sslPort;

	// only initialize mail if we need it; runs once the settings are in and from the setters
	@PostConstruct
	private void initializeMail() {
		// auth is static, so it is shared by all instances, and it is not cleared here when a
		// value later becomes empty. The anonymous Authenticator reads the fields when it is
		// asked, so later setter values are used.
		if ((StringUtils.isNotEmpty(smtpUser)) &&
				(StringUtils.isNotEmpty(smtpPassword))) {
			auth = new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(smtpUser, smtpPassword);
				}
			};
		}
	}

	/**
	 * Send out forgotten password email
	 */
	@Override
	public void sendForgotPassword(String userEmail, String firstName, String newPassword) throws DataAccessException {
		// Properties rejects null values, so firstName and newPassword must not be null.
		Properties replaceVars = new Properties();

		replaceVars.setProperty("FIRST_NAME", firstName);
		replaceVars.setProperty("PASSWORD", newPassword);

		send(emailFromAddress, userEmail, Template.PASSWORD_RESET, replaceVars);
	}

	/**
	 * Send out an email on a new user registration
	 */
	@Override
	public void sendNewRegistrationEmail(String userEmail, String username) throws DataAccessException {
		Properties replaceVars = new Properties();

		replaceVars.setProperty("USERNAME", username);

		send(emailFromAddress, userEmail, Template.NEW_REGISTRATION, replaceVars);
	}

	/**
	 * Send out email to the given address with the given template file.
	 * 
	 * @param from - from address
	 * @param to - to address
	 * @param template - email template to use for the email content
	 * @param replaceVars - variables for the email template
	 */
	private void send(String from, String to, Template template, Properties replaceVars) throws DataAccessException {
		String messageSubject = "";
		StringBuffer messageBody = new StringBuffer(100);
		// Blank lines before the first body text are skipped; once the body has started, blank
		// lines are kept.
		boolean messageBodyStarted = false;

		FileReader reader = null;
		LineNumberReader lnReader = null;

		try {
			reader = new FileReader(System.getProperty("staticResourcePath") + emailTemplateDir + template.getFilename());
			lnReader = new LineNumberReader(reader);
			String line = lnReader.readLine();

			while (line != null) {
				// The prefix is matched case-insensitively, and substring(9) drops its nine
				// characters. A SUBJECT: line anywhere sets the subject and is left out of the
				// body, e.g. "Subject: Hi $FIRST_NAME" with FIRST_NAME=Ann gives "Hi Ann".
				if (line.toUpperCase().startsWith("SUBJECT: ")) {
					messageSubject = replaceText(line.substring(9), replaceVars);
				} else if (messageBodyStarted || line.trim().length() != 0) {
					messageBodyStarted = true; // message body started, so write blank
																			// lines too
					messageBody.append(line);
					// Every body line ends with CRLF, including the last, so the lines "Hello", ""
					// and "Bye" give "Hello\r\n\r\nBye\r\n".
					messageBody.append("\r\n");
				}
				line = lnReader.readLine();
			}
			String content = replaceText(messageBody.toString(), replaceVars);
			// Only NEW_REGISTRATION passes the CC address; other templates pass null.
			send(from, to, template == Template.NEW_REGISTRATION ? ccOnRegistration : null, messageSubject, content);
		} catch (IOException e) {
			e.printStackTrace();
			// A missing template file raises FileNotFoundException, an IOException, so it also
			// ends up here.
			throw new EmailFailureException("Unexpected IO error reading email template: " + emailTemplateDir + template.getFilename(), e);
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (lnReader != null) {
					lnReader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Send email to the given addresses, with a copy to cc when it is set, with the given subject and content
	 */
	private void send(String from, String to, String cc, String subject, String content) throws DataAccessException {
		try {
			// These settings go into the JVM-wide system properties, so anything else that reads
			// them sees them too.
			Properties systemProps = System.getProperties();

			systemProps.put("mail.smtp.host", smtpHost);
			systemProps.put("mail.smtp.port", smtpPort);

			Session session = null;
			// With auth set the session authenticates through it; otherwise the properties turn
			// SMTP authentication off.
			if (auth != null) {
				systemProps.put("mail.smtp.auth", "true");  // can also be false
	      session = Session.getDefaultInstance(systemProps, auth);
			} else {
				systemProps.put("mail.smtp.auth", "false");
				session = Session.getDefaultInstance(systemProps);
			}
			
			if (enableTsl) {
				systemProps.put("mail.smtp.starttls.enable", "true");
			}
			if (sslPort > 0) {
				systemProps.put("mail.smtp.socketFactory.port", sslPort);
				// With fallback set to false, the connection does not drop back to a plain socket
				// when the SSL factory fails.
				systemProps.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
				systemProps.put("mail.smtp.socketFactory.fallback", "false");
			}

			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(from));
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
			// A null or empty cc adds no CC recipient.
			if (cc != null && cc.length() > 0) {
				message.addRecipient(Message.RecipientType.CC, new InternetAddress(cc));
			}
			message.setSubject(subject);
			message.setText(content);

			Transport.send(message);

		} catch (Exception e) {
			e.printStackTrace();
			throw new EmailFailureException("There was an unexpected error sending email", e);
		}
	}

	/**
	 * Replaces each "$KEY" with its value; quoteReplacement keeps "$" and "\" in values literal,
	 * so a password "a$1" is inserted as it is. Key order is not fixed, so a key that is a prefix
	 * of another, such as "$USER" inside "$USERNAME", would also match.
	 */
	private String replaceText(String content, Properties replaceVars) {
		String newContent = content;
		for (Object key : replaceVars.keySet()) {
			newContent = newContent.replaceAll("\\$" + key, Matcher.quoteReplacement(replaceVars.getProperty((String) key)));
		}
		return newContent;
	}

	public void setEmailFromAddress(String emailFromAddress) {
		this.emailFromAddress = emailFromAddress;
	}

	public void setSmtpHost(String smtpHost) {
		this.smtpHost = smtpHost;
	}

	public void setEmailTemplateDir(String emailTemplateDir) {
		this.emailTemplateDir = emailTemplateDir;
	}

	public void setSmtpPassword(String smtpPassword) {
		this.smtpPassword = smtpPassword;
		// Recomputes auth after each credential change, so the Authenticator is created once both
		// user and password are non-empty.
		initializeMail();
	}

	public void setSmtpUser(String smtpUser) {
		this.smtpUser = smtpUser;
		initializeMail();
	}

	public void setSmtpPort(int smtpPort) {
		this.smtpPort = smtpPort;
	}

	public String getCcOnRegistration() {
		return ccOnRegistration;
	}

	public void setCcOnRegistration(String cc) {
		this.ccOnRegistration = cc;
	}

	public boolean getEnableTsl() {
		return enableTsl;
	}

	public void setEnableTsl (boolean b) {
		this.enableTsl = b;
	}
	
	public int getSslPort() {
		return sslPort;
	}

	public void setSslPort (int port) {
		this.sslPort = port;
	}
	
}
