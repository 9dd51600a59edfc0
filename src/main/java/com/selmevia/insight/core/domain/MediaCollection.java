/*
 * Describes one media collection as read from the data file: its id, short name, type, local flag
 * and field list.
 */
package com.selmevia.insight.core.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * A media collection with its fields. A collection without a type is served by no media DAO.
 */
public class MediaCollection {

	private String collectionId;

	private String abbreviatedName;

	private String collectionType;

	/** true for a collection held on this site, served through content distribution */
	private boolean local;

	/**
	 * Starts empty, so a collection read without fields yields an empty list rather than null.
	 */
	private List<MediaField> fields = new ArrayList<MediaField>();

	public String getCollectionId() {
		return collectionId;
	}

	public String getAbbreviatedName() {
		return abbreviatedName;
	}

	public String getCollectionType() {
		return collectionType;
	}

	public boolean isLocal() {
		return local;
	}

	public List<MediaField> getFields() {
		return fields;
	}

}
