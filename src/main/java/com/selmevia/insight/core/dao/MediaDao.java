/*
 * Keeps the list of media collections given through its setter and hands the same list back; it is
 * null until the setter runs.
 */
package com.selmevia.insight.core.dao;

import com.selmevia.insight.core.domain.MediaCollection;

import java.util.List;

/**
 * Serves the media of the collections it is handed.
 */
public class MediaDao {

	private List<MediaCollection> allMediaCollections;

	public List<MediaCollection> getAllMediaCollections() {
		return allMediaCollections;
	}

	public void setAllMediaCollections(List<MediaCollection> allMediaCollections) {
		this.allMediaCollections = allMediaCollections;
	}

}
