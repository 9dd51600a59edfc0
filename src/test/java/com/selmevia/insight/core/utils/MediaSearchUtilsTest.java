/*
 * Checks the static helpers of MediaSearchUtils that fill a MediaSearchCriteria. They read W4
 * facets from a URL path or a servlet request, pick sort fields from a collection's field list,
 * and look for an operator among W4 values. Each test builds a fresh criteria. The values helper
 * turns the W4 values into strings, so one assertion covers type, text, order and phrase flag.
 */
package com.selmevia.insight.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selmevia.insight.core.dao.MediaCollectionDao;
import com.selmevia.insight.core.domain.MediaField;
import com.selmevia.insight.core.domain.MediaField.W4Type;
import com.selmevia.insight.core.domain.search.MediaSearchCriteria;
import com.selmevia.insight.core.domain.search.SearchFieldValue.Condition;
import com.selmevia.insight.core.domain.search.SearchFieldValue.Operator;
import com.selmevia.insight.core.domain.search.SearchStringValue;
import com.selmevia.insight.core.domain.search.W4SearchFieldValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.mock.web.MockHttpServletRequest;

public class MediaSearchUtilsTest {

	/** each W4 value as type:value, with * for a phrase */
	private static List<String> values(MediaSearchCriteria criteria) {
		List<String> values = new ArrayList<String>();
		for (W4SearchFieldValue value : criteria.getW4SearchFieldValue()) {
			// Only the first search value of each W4 value is read, and the cast requires it to be
			// a SearchStringValue.
			SearchStringValue ssv = (SearchStringValue) value.getSearchValues().get(0);
			values.add(value.getW4Type() + ":" + ssv.getValue() + (ssv.isPhrase() ? "*" : ""));
		}
		return values;
	}

	@Test
	public void addsTheFacetsOfAPath() {
		MediaSearchCriteria criteria = new MediaSearchCriteria();
		// Traced: values are percent-decoded, so Ann%20Lee gives Ann Lee. Four underscores become
		// a slash, the empty when facet adds nothing and the ?who=Eve query is ignored. The
		// expected list also puts both WHO values ahead of WHAT rather than in path order.
		MediaSearchUtils.addFacetsToSeachCriteria(
				"/search/who/Ann%20Lee/what/maps____charts/who/Bob/where/Oslo%2C%20Norway/when/?who=Eve", criteria);
		assertTrue(criteria.isW4FilteredSearch());
		assertEquals(Arrays.asList("WHO:Ann Lee*", "WHO:Bob*", "WHAT:maps/charts*", "WHERE:Oslo, Norway*"), values(criteria));
		assertEquals(Operator.EQUALS, criteria.getW4SearchFieldValue().get(0).getOperator());
	}

	@Test
	public void addsTheFacetsOfARequest() {
		MediaSearchCriteria criteria = new MediaSearchCriteria();
		MediaSearchUtils.addFacetsToSeachCriteria(new MockHttpServletRequest("GET", "/search/when/1907"), criteria);
		assertEquals(Arrays.asList("WHEN:1907*"), values(criteria));
	}

	@Test
	public void aPathWithoutFacetsTurnsPhrasesOff() {
		MediaSearchCriteria criteria = new MediaSearchCriteria();
		SearchStringValue value = new SearchStringValue("red boat");
		// The value starts as a phrase through parse(true). After a path with no facets it is
		// still there, but the expected string has no phrase mark.
		value.parse(true);
		criteria.add(new W4SearchFieldValue(W4Type.WHAT, value, Operator.EQUALS, Condition.AND));
		MediaSearchUtils.addFacetsToSeachCriteria("/search?who=Eve", criteria);
		assertFalse(criteria.isW4FilteredSearch());
		assertEquals(Arrays.asList("WHAT:red boat"), values(criteria));
	}

	@Test
	public void addsKnownSortFieldsInOrder() throws Exception {
		List<MediaField> photoFields = new MediaCollectionDao(new ClassPathResource("mediaCollections.json"))
				.getAllMediaCollections().get(0).getFields();
		MediaSearchCriteria criteria = new MediaSearchCriteria();
		// DateTaken matches dateTaken regardless of case and surrounding spaces are dropped. The
		// unknown nosuch and the empty entry are skipped, and the fields keep the order of the
		// string.
		MediaSearchUtils.addSortFieldsToSeachCriteria("DateTaken, nosuch,,title ", criteria, photoFields);
		List<String> names = new ArrayList<String>();
		for (MediaField mf : criteria.getSortFields()) {
			names.add(mf.getFieldName());
		}
		assertEquals(Arrays.asList("dateTaken", "title"), names);
	}

	@Test
	public void findsAnOperation() {
		// A null entry in the list is passed over, and a null list gives false rather than an
		// exception.
		List<W4SearchFieldValue> values = Arrays.asList(null,
				new W4SearchFieldValue(W4Type.WHO, new SearchStringValue("Ann"), Operator.EQUALS, Condition.AND));
		assertTrue(MediaSearchUtils.containsOperation(values, Operator.EQUALS));
		assertFalse(MediaSearchUtils.containsOperation(values, Operator.NOT_EQUALS));
		assertFalse(MediaSearchUtils.containsOperation(null, Operator.EQUALS));
	}

}
