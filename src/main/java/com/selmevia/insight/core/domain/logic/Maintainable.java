/*
 * Lets a bean drop its caches when maintenance starts and resume when it ends; callers pair the
 * two calls.
 */
package com.selmevia.insight.core.domain.logic;

/**
 * A bean whose caches are rebuilt around a maintenance window.
 */
public interface Maintainable {

	void startMaintenance() throws Exception;

	void endMaintenance() throws Exception;

}
