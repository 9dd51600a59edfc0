/*
 * Splits a request path on slashes and collects the segment after each facet name; the four public
 * methods differ only in the facet they ask for.
 */
package com.selmevia.insight.core.utils;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * Reads the W4 facets of a request path: each value follows a segment named who, what, where or when.
 */
public class UrlUtils {

	public static ArrayList<String> getWhoListFromURL(String url) {
		return getListFromURL(url, "who");
	}

	public static ArrayList<String> getWhatListFromURL(String url) {
		return getListFromURL(url, "what");
	}

	public static ArrayList<String> getWhereListFromURL(String url) {
		return getListFromURL(url, "where");
	}

	public static ArrayList<String> getWhenListFromURL(String url) {
		return getListFromURL(url, "when");
	}

	/**
	 * The values that follow each segment named facet, still encoded as they stand in the path. The
	 * query string is ignored.
	 */
	private static ArrayList<String> getListFromURL(String url, String facet) {
		ArrayList<String> values = new ArrayList<String>();
		String[] segments = StringUtils.substringBefore(url, "?").split("/");
		// Stops one short of the end, so a facet name in the last segment has no value and is
		// ignored; url must be non-null.
		for (int i = 0; i < segments.length - 1; i++) {
			if (facet.equals(segments[i])) {
				// ++i skips the value, so it is never read as a facet name: "/who/who/x" gives
				// ["who"].
				values.add(segments[++i]);
			}
		}
		return values;
	}

}
