/*
 * Holds one AI-generated summary text together with the collection and media id it describes.
 */
package com.selmevia.insight.core.domain;

/**
 * One summary of a media item, as the AI host generates it.
 */
public class GeneratedSummary {

	private String collectionId;

	private int mediaId;

	private String summary;

	public String getCollectionId() {
		return collectionId;
	}

	public int getMediaId() {
		return mediaId;
	}

	public String getSummary() {
		return summary;
	}

}
