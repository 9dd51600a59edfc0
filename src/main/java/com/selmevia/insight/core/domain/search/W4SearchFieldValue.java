/*
 * Adds to a search condition the W4 type whose fields it applies to; the rest comes from
 * SearchFieldValue.
 */
package com.selmevia.insight.core.domain.search;

import com.selmevia.insight.core.domain.MediaField.W4Type;

/**
 * A search condition on the fields of one W4 type.
 */
public class W4SearchFieldValue extends SearchFieldValue {

	private final W4Type w4Type;

	public W4SearchFieldValue(W4Type w4Type, SearchValue searchValue, Operator operator, Condition condition) {
		super(searchValue, operator, condition);
		this.w4Type = w4Type;
	}

	public W4Type getW4Type() {
		return w4Type;
	}

}
