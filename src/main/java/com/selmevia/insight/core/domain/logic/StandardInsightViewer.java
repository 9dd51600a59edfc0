/*
 * Logs a user in through Shiro and returns the Authenticable tied to that login, and, once the
 * container has built the bean, hands media collections out to the DAOs it inherits. The two
 * authenticate overloads taking an IP address only attach it to a token and defer to the token
 * version, which returns null on any failure instead of throwing. Initialization feeds the
 * annotation DAO, each per-type media DAO, the content-distribution DAO and the per-type field
 * DAOs from the same collection DAO. It does nothing unless both the field and collection DAOs are
 * set.
 */
package com.selmevia.insight.core.domain.logic;

import com.selmevia.insight.core.domain.Authenticable;
import com.selmevia.insight.core.domain.MediaCollection;
import com.selmevia.insight.core.domain.MediaField;
import com.selmevia.security.CredentialsAuthenticationInfo;
import com.selmevia.security.IpAddressUsernamePasswordToken;
import com.selmevia.security.mgt.LunaWebSecurityManager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.subject.Subject;
import org.springframework.dao.DataAccessException;

public class StandardInsightViewer extends StandardInsight {

	private static Log log = LogFactory.getLog(StandardInsightViewer.class);

	public Authenticable authenticate(String ipAddress,
			IpAddressUsernamePasswordToken token) throws DataAccessException {
		// Sets the address on the caller's own token, so the caller sees the change after the call
		// returns.
		token.setIpAddress(ipAddress);
		return authenticate(token);
	}

	@Override
	public Authenticable authenticate(String ipAddress, String username,
			String password) throws DataAccessException {
		IpAddressUsernamePasswordToken token = new IpAddressUsernamePasswordToken(
				username, password);
		token.setIpAddress(ipAddress);
		return authenticate(token);
	}

	@Override
	public Authenticable authenticate(IpAddressUsernamePasswordToken token)
			throws DataAccessException {

		Authenticable authenticable = null;

		try {
			Subject subject = SecurityUtils.getSubject();
			// login throws on failure, so the lookup below runs only for a subject that passed. A
			// ClassCastException from the cast below, when the security manager is another type,
			// falls to the last handler. Every handler leaves the result null.
			subject.login(token);
			log.debug("authenticated = " + subject.isAuthenticated());

			LunaWebSecurityManager manager = (LunaWebSecurityManager) SecurityUtils
					.getSecurityManager();
			CredentialsAuthenticationInfo authc = manager
					.getCredentialsAuthenticationInfo(token);

			authenticable = authc.getAuthenticable();
			log.debug("authenticable = " + authenticable);

		} catch (UnknownAccountException ex) {
			log.debug(ex.getMessage());
		} catch (IncorrectCredentialsException ex) {
			ex.printStackTrace();
			log.debug(ex.getMessage());
		} catch (Exception ex) {
			ex.printStackTrace();
			log.debug(ex.getMessage());
		}

		return authenticable;
	}

	@Override
	@PostConstruct
	synchronized void initialize() {

		// Without either DAO the method returns before touching any other DAO, so no collections
		// or fields are assigned.
		if (mediaFieldDao == null || mediaCollectionDao == null) {
			return;
		}

		// 1. Initialize RMS MC's
		legacyAnnotationDao.setAllMediaCollections(mediaCollectionDao
				.getAllMediaCollections());

		// 2. Assign media collections to each media DAO by collection type
		for (String type : mediaDao.keySet()) {
			ArrayList<MediaCollection> collectionListByType = new ArrayList<MediaCollection>();
			for (MediaCollection mc : mediaCollectionDao
					.getAllMediaCollections()) {
				// equals is called on the map key, so a collection with a null type simply fails
				// to match. For example, collections of types A, B, A under keys {A} give DAO A a
				// list of two.
				if (type.equals(mc.getCollectionType())) {
					log.debug(
							"mediaDao:   " + type + " => "
									+ mc.getAbbreviatedName() + "("
									+ mc.getCollectionId() + ")");
					collectionListByType.add(mc);
				}
			}

			mediaDao.get(type).setAllMediaCollections(collectionListByType);
		}

		// 3. Initialize local media collections
		contentDistributionDao.setAllLocalMediaCollections(mediaCollectionDao
				.getLocalMediaCollections());

		// 4. initialize w4 fields
		log.info("LUNA field cache initialization. Please wait...");

		// Create list of all w4MediaFields from all MediaCollections
		List<MediaField> allW4MediaFields = new ArrayList<MediaField>();

		for (MediaCollection mc : mediaCollectionDao.getAllMediaCollections()) {
			if (mc != null && mc.getCollectionType() != null
					&& mediaFieldDao.get(mc.getCollectionType()) != null)
				allW4MediaFields.addAll(mediaFieldDao.get(
						mc.getCollectionType()).getW4MediaFields(mc));
		}

		log.info("End of LUNA field cache initialization.");
	}

}
