/*
 * Holds one page of publish entities plus the count of the whole activity, so a request with page
 * size 0 still yields the total.
 */
package com.selmevia.insight.core.domain;

import com.selmevia.inscribe.domain.PublishEntity;

import java.util.List;

/**
 * One page of publish activity from the library server, with the total of the activity it was taken
 * from.
 */
public class ActivityResult {

	private List<PublishEntity> entities;

	private int total;

	public List<PublishEntity> getEntities() {
		return entities;
	}

	public int getTotal() {
		return total;
	}

}
