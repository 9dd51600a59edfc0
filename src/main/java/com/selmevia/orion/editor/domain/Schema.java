/*
 * Holds a collection id and its field names as the library server returns them.
 */
package com.selmevia.orion.editor.domain;

import java.util.List;

/**
 * The fields of a collection, as the library server sends them.
 */
public class Schema {

	private String collectionId;

	private List<String> fields;

	public String getCollectionId() {
		return collectionId;
	}

	public List<String> getFields() {
		return fields;
	}

}
