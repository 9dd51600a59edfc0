/*
 * Collects a search's W4 conditions and sort fields in the order they are added; the getters
 * return the live lists, so changes made through them show in the criteria.
 */
package com.selmevia.insight.core.domain.search;

import com.selmevia.insight.core.domain.MediaField;

import java.util.ArrayList;
import java.util.List;

/**
 * What a media search asks for: its W4 conditions and its sort fields.
 */
public class MediaSearchCriteria {

	private final List<W4SearchFieldValue> w4SearchFieldValue = new ArrayList<W4SearchFieldValue>();

	private final List<MediaField> sortFields = new ArrayList<MediaField>();

	/** true when the W4 conditions came from facets of the request path */
	private boolean w4FilteredSearch;

	/**
	 * Duplicates are kept; nothing checks for a repeated condition.
	 */
	public void add(W4SearchFieldValue value) {
		w4SearchFieldValue.add(value);
	}

	public List<W4SearchFieldValue> getW4SearchFieldValue() {
		return w4SearchFieldValue;
	}

	public void addSortField(MediaField mediaField) {
		sortFields.add(mediaField);
	}

	public List<MediaField> getSortFields() {
		return sortFields;
	}

	public boolean isW4FilteredSearch() {
		return w4FilteredSearch;
	}

	public void setW4FilteredSearch(boolean w4FilteredSearch) {
		this.w4FilteredSearch = w4FilteredSearch;
	}

}
