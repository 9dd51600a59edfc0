/*
 * Search text that parse trims and marks as a phrase or as word by word.
 */
package com.selmevia.insight.core.domain.search;

import org.apache.commons.lang.StringUtils;

/**
 * A text searched for, either as one phrase or word by word.
 */
public class SearchStringValue implements SearchValue {

	private String value;

	private boolean phrase;

	public SearchStringValue(String value) {
		this.value = value;
	}

	/**
	 * Trims the value. A blank value gives false.
	 */
	@Override
	public boolean parse(boolean phrase) {
		// Null, empty or whitespace-only text returns false and leaves value and phrase as they
		// were; otherwise " harbor " becomes "harbor".
		if (StringUtils.isBlank(value)) {
			return false;
		}
		value = value.trim();
		this.phrase = phrase;
		return true;
	}

	public String getValue() {
		return value;
	}

	public boolean isPhrase() {
		return phrase;
	}

	public void setPhrase(boolean phrase) {
		this.phrase = phrase;
	}

}
