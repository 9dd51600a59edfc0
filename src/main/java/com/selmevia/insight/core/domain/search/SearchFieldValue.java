/*
 * Holds one search condition: a list of values that starts with the constructor's value, the
 * operator that compares them and the AND/OR join to its neighbours; operator and join are fixed
 * once built.
 */
package com.selmevia.insight.core.domain.search;

import java.util.ArrayList;
import java.util.List;

/**
 * A condition of a search: values compared with an operator, joined to the other conditions.
 */
public class SearchFieldValue {

	public enum Operator {
		EQUALS, NOT_EQUALS
	}

	public enum Condition {
		AND, OR
	}

	private final List<SearchValue> searchValues = new ArrayList<SearchValue>();

	private final Operator operator;

	private final Condition condition;

	public SearchFieldValue(SearchValue searchValue, Operator operator, Condition condition) {
		searchValues.add(searchValue);
		this.operator = operator;
		this.condition = condition;
	}

	/**
	 * Returns the list itself, so further values are added through it.
	 */
	public List<SearchValue> getSearchValues() {
		return searchValues;
	}

	public Operator getOperator() {
		return operator;
	}

	public Condition getCondition() {
		return condition;
	}

}
