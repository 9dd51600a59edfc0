package com.selmevia.insight.core.domain.search;

/**
 * A value searched for.
 */
public interface SearchValue {

	/**
	 * Makes the value ready to search for.
	 * 
	 * @param phrase true to match the value as one phrase
	 * @return false when there is nothing to search for
	 */
	boolean parse(boolean phrase);

}
