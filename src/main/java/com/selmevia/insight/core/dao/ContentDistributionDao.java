/*
 * Holds the list of local media collections handed to it through the setter; the field stays null
 * until the setter runs, and the getter returns that same list, not a copy.
 */
package com.selmevia.insight.core.dao;

import com.selmevia.insight.core.domain.MediaCollection;

import java.util.List;

/**
 * Distributes the content of the local media collections.
 */
public class ContentDistributionDao {

	private List<MediaCollection> allLocalMediaCollections;

	public List<MediaCollection> getAllLocalMediaCollections() {
		return allLocalMediaCollections;
	}

	public void setAllLocalMediaCollections(List<MediaCollection> allLocalMediaCollections) {
		this.allLocalMediaCollections = allLocalMediaCollections;
	}

}
