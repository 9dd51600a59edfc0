/*
 * Carries the id, collection and title of one published media item, as read from a library
 * activity page.
 */
package com.selmevia.inscribe.domain;

/**
 * A media item published to the library, as its activity lists it.
 */
public class PublishEntity {

	private int id;

	private String collectionId;

	private String title;

	public int getId() {
		return id;
	}

	public String getCollectionId() {
		return collectionId;
	}

	public String getTitle() {
		return title;
	}

}
