/*
 * Bounded map kept in access order whose put evicts the least recently used entry once the size
 * passes maxSize, 1000 by default.
 */
package com.selmevia.insight.core.domain.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A least-recently-used cache: once it holds its maximum size, each new entry drops the entry used
 * longest ago.
 */
public class LRUCache extends LinkedHashMap<Object, Object> {

	private static final long serialVersionUID = 1L;

	private final int maxSize;

	public LRUCache() {
		this(1000);
	}

	public LRUCache(int maxSize) {
		// The third argument, true, orders entries by access: with maxSize 2, putting a and b,
		// reading a, then putting c evicts b.
		super(16, 0.75f, true);
		this.maxSize = maxSize;
	}

	/**
	 * containsKey leaves the access order unchanged, so a check alone does not count as a use.
	 */
	public synchronized boolean contains(Object key) {
		return containsKey(key);
	}

	@Override
	public synchronized Object get(Object key) {
		return super.get(key);
	}

	@Override
	public synchronized Object put(Object key, Object value) {
		return super.put(key, value);
	}

	public synchronized void purge() {
		clear();
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
		return size() > maxSize;
	}

}
