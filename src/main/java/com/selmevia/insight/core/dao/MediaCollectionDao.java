/*
 * Reads every media collection once, when the bean is built, from a JSON array in the given
 * resource, and then answers from that in-memory list; getLocalMediaCollections filters it by the
 * local flag.
 */
package com.selmevia.insight.core.dao;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.selmevia.insight.core.domain.MediaCollection;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.core.io.Resource;

/**
 * The media collections, with their fields, read from a JSON data file.
 */
public class MediaCollectionDao {

	private final List<MediaCollection> mediaCollections;

	public MediaCollectionDao(Resource dataFile) throws IOException {
		try (InputStream in = dataFile.getInputStream()) {
			// Arrays.asList gives a fixed-size list, so callers can't add or remove collections; a
			// read or parse failure stops construction.
			mediaCollections = Arrays.asList(new ObjectMapper().readValue(in, MediaCollection[].class));
		}
	}

	public List<MediaCollection> getAllMediaCollections() {
		return mediaCollections;
	}

	public List<MediaCollection> getLocalMediaCollections() {
		List<MediaCollection> local = new ArrayList<MediaCollection>();
		for (MediaCollection mc : mediaCollections) {
			if (mc.isLocal()) {
				local.add(mc);
			}
		}
		return local;
	}

}
