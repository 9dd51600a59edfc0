/*
 * Abstract base of the insight logic: subclasses implement both login forms and initialize, while
 * the DAOs they work with are injected through the setters below and stay null until then.
 * initialize is package-private and abstract, so a concrete subclass has to be declared in this
 * package.
 */
package com.selmevia.insight.core.domain.logic;

import com.selmevia.insight.core.dao.ContentDistributionDao;
import com.selmevia.insight.core.dao.MediaCollectionDao;
import com.selmevia.insight.core.dao.MediaDao;
import com.selmevia.insight.core.dao.MediaFieldDao;
import com.selmevia.insight.core.domain.Authenticable;
import com.selmevia.security.IpAddressUsernamePasswordToken;

import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * Base of the insight logic: logs accounts in and holds the DAOs that serve the media collections.
 */
public abstract class StandardInsight {

	/** field DAOs by collection type */
	protected Map<String, MediaFieldDao> mediaFieldDao;

	/** media DAOs by collection type */
	protected Map<String, MediaDao> mediaDao;

	/**
	 * Holds all collections, read once from the data file, with a filter for the local ones.
	 */
	protected MediaCollectionDao mediaCollectionDao;

	/**
	 * A single MediaDao kept apart from the per-type map.
	 */
	protected MediaDao legacyAnnotationDao;

	protected ContentDistributionDao contentDistributionDao;

	/**
	 * Logs the account in from the given address.
	 * 
	 * @return the account, or null when the login fails
	 */
	public abstract Authenticable authenticate(String ipAddress, String username, String password)
			throws DataAccessException;

	/**
	 * Logs the account of the token in.
	 * 
	 * @return the account, or null when the login fails
	 */
	public abstract Authenticable authenticate(IpAddressUsernamePasswordToken token) throws DataAccessException;

	/**
	 * Hands the media collections to the DAOs.
	 */
	abstract void initialize();

	/**
	 * Setters replace the reference without copying; the map passed in is the one later lookups
	 * read.
	 */
	public void setMediaFieldDao(Map<String, MediaFieldDao> mediaFieldDao) {
		this.mediaFieldDao = mediaFieldDao;
	}

	public void setMediaDao(Map<String, MediaDao> mediaDao) {
		this.mediaDao = mediaDao;
	}

	public void setMediaCollectionDao(MediaCollectionDao mediaCollectionDao) {
		this.mediaCollectionDao = mediaCollectionDao;
	}

	public void setLegacyAnnotationDao(MediaDao legacyAnnotationDao) {
		this.legacyAnnotationDao = legacyAnnotationDao;
	}

	public void setContentDistributionDao(ContentDistributionDao contentDistributionDao) {
		this.contentDistributionDao = contentDistributionDao;
	}

}
