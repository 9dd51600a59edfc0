/*
 * Static helpers that fill a MediaSearchCriteria from request data. Sort fields come from a
 * comma-separated name list matched against known media fields, and who, what, where and when
 * facets come from the URL path. Facet values are URL-decoded, have the slash escape undone, and
 * are parsed before being added as EQUALS, AND conditions. The presence of any facet also sets the
 * W4-filtered flag. containsOperation checks whether any W4 value already uses a given operator.
 */
package com.selmevia.insight.core.utils;

import com.selmevia.insight.core.domain.MediaField;
import com.selmevia.insight.core.domain.search.MediaSearchCriteria;
import com.selmevia.insight.core.domain.search.SearchFieldValue;
import com.selmevia.insight.core.domain.search.SearchStringValue;
import com.selmevia.insight.core.domain.search.SearchValue;
import com.selmevia.insight.core.domain.search.W4SearchFieldValue;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class MediaSearchUtils {

	public static boolean containsOperation(
			List<W4SearchFieldValue> searchFieldValues, SearchFieldValue.Operator op) {
		// A null list or operator gives false, and null entries are skipped rather than failing.
		if (searchFieldValues == null || op == null) {
			return false;
		}

		for (W4SearchFieldValue sfv : searchFieldValues) {
			if (sfv == null) {
				continue;
			}
			if (op.equals(sfv.getOperator())) {
				return true;
			}
		}

		return false;
	}

	public static void addSortFieldsToSeachCriteria(final String fieldNames,
			MediaSearchCriteria searchCriteria,
			Collection<MediaField> mediaFields) {

		if (fieldNames == null) {
			return;
		}

		// split drops empty tokens, so "a,,b" gives [a, b]. Tokens are trimmed, so " b" matches "b".
		String[] split = StringUtils.stripAll(StringUtils.split(fieldNames, ","));

		for (String fieldName : split) {

			// A whitespace-only token, such as the middle of "a, ,b", survives split but is
			// emptied by stripAll, so it is skipped here.
			if (StringUtils.isNotEmpty(fieldName) == false) {
				continue;
			}

			MediaField mf = findMediaField(fieldName, mediaFields);

			// Names with no matching field are dropped silently. Sort fields keep the order they
			// have in the string, and a repeated name calls addSortField again.
			if (mf != null) {
				searchCriteria.addSortField(mf);
			}

		}

	}

	protected static MediaField findMediaField(String fieldName,
			Collection<MediaField> mediaFields) {

		if (mediaFields != null) {
			for (MediaField mf : mediaFields) {
				// Matching ignores case and the first match wins, so "Title" finds a field named
				// "title".
				if (StringUtils.equalsIgnoreCase(mf.getFieldName(), fieldName)) {
					return mf;
				}
			}
		}

		return null;
	}

	/**
	 * Creates SearchStringValues from path while ignoring the query string
	 * parameters.
	 * 
	 * @param request
	 * @param searchCriteria
	 */
	public static void addFacetsToSeachCriteria(HttpServletRequest request,
			MediaSearchCriteria searchCriteria) {
		// getRequestURI excludes the query string and is not decoded by the servlet container,
		// which is why the values are decoded afterwards.
		String url = request.getRequestURI();
		addFacetsToSeachCriteria(url, searchCriteria);
	}

	/**
	 * Creates SearchStringValues from path while ignoring the query string
	 * parameters.
	 * 
	 * @param url
	 * @param searchCriteria
	 */
	public static void addFacetsToSeachCriteria(String url,
			MediaSearchCriteria searchCriteria) {

		ArrayList<String> who = decode(UrlUtils.getWhoListFromURL(url));
		ArrayList<String> what = decode(UrlUtils.getWhatListFromURL(url));
		ArrayList<String> where = decode(UrlUtils.getWhereListFromURL(url));
		ArrayList<String> when = decode(UrlUtils.getWhenListFromURL(url));

		// Any non-empty facet list marks the search as W4-filtered. With none, the phrase flag is
		// cleared on every string value already in the criteria, and the loops below add nothing.
		if (CollectionUtils.isNotEmpty(who) || CollectionUtils.isNotEmpty(what)
				|| CollectionUtils.isNotEmpty(where)
				|| CollectionUtils.isNotEmpty(when)) {
			searchCriteria.setW4FilteredSearch(true);
		} else {
			searchCriteria.setW4FilteredSearch(false);

			List<W4SearchFieldValue> w4SearchFieldValues = searchCriteria
					.getW4SearchFieldValue();
			if (w4SearchFieldValues != null) {
				for (W4SearchFieldValue w4sfv : w4SearchFieldValues) {
					List<SearchValue> svs = w4sfv.getSearchValues();
					if (svs != null) {
						for (SearchValue sv : svs) {
							if (sv instanceof SearchStringValue) {
								((SearchStringValue) sv).setPhrase(false);
							}
						}
					}
				}
			}

		}

		for (String s : who) {
			SearchStringValue searchStringValue = new SearchStringValue(
					unescapeForwardSlashes(s));
			// Only values that parse(true) accepts are added; the rest are dropped without notice.
			// For example, the segment a____b becomes a/b before parsing.
			if (searchStringValue.parse(true)) {
				searchCriteria
						.add(new W4SearchFieldValue(MediaField.W4Type.WHO,
								searchStringValue,
								SearchFieldValue.Operator.EQUALS, SearchFieldValue.Condition.AND));
			}
		}

		for (String s : what) {
			SearchStringValue searchStringValue = new SearchStringValue(
					unescapeForwardSlashes(s));
			if (searchStringValue.parse(true)) {
				searchCriteria
						.add(new W4SearchFieldValue(MediaField.W4Type.WHAT,
								searchStringValue,
								SearchFieldValue.Operator.EQUALS, SearchFieldValue.Condition.AND));
			}
		}

		for (String s : where) {
			SearchStringValue searchStringValue = new SearchStringValue(
					unescapeForwardSlashes(s));
			if (searchStringValue.parse(true)) {
				searchCriteria.add(new W4SearchFieldValue(MediaField.W4Type.WHERE,
						searchStringValue, SearchFieldValue.Operator.EQUALS,
						SearchFieldValue.Condition.AND));
			}
		}

		for (String s : when) {
			SearchStringValue searchStringValue = new SearchStringValue(
					unescapeForwardSlashes(s));
			if (searchStringValue.parse(true)) {
				searchCriteria
						.add(new W4SearchFieldValue(MediaField.W4Type.WHEN,
								searchStringValue,
								SearchFieldValue.Operator.EQUALS, SearchFieldValue.Condition.AND));
			}
		}
	}

	/**
	 * Every run of four underscores becomes one slash, so eight underscores in a row give two
	 * slashes.
	 */
	private static String unescapeForwardSlashes(String value) {
		return StringUtils.replace(value, "____", "/");
	}

	/**
	 * URL-decodes each value as UTF-8; values that cannot be decoded are
	 * kept as they are.
	 * 
	 * @param list
	 * @return
	 */
	public static ArrayList<String> decode(ArrayList<String> list) {
		ArrayList<String> returnList = new ArrayList<String>();
		for (String value : list) {

			try {
				// URLDecoder also turns a plus into a space, so a+b%2Fc becomes "a b/c".
				returnList
						.add(URLDecoder.decode(value, "UTF-8"));

			} catch (UnsupportedEncodingException e) {
				// Not going to happen. UTF-8 is standard
			} catch (IllegalArgumentException iae) {
				// A malformed escape, such as a trailing percent sign, makes URLDecoder throw, so
				// the raw value is kept.
				returnList.add(value);
			}

		}
		return returnList;
	}
}
