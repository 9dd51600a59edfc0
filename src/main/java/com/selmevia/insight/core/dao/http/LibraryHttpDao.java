/*
 * Wraps a LibraryHttpAdapter for paged activity queries, schemas and totals, and logs in through
 * the adapter before every call. For paging it keeps an LRU cache that maps a page key to the
 * lowest entity id seen on that page. When the next page's id is cached, it asks the adapter for
 * entities before that id instead of paging by number. initialize() rebuilds the cache at
 * maxCacheSize after construction, and again at endMaintenance once startMaintenance has purged it
 * and cleared the flag.
 */
package com.selmevia.insight.core.dao.http;

import com.selmevia.inscribe.domain.PublishEntity;
import com.selmevia.inscribe.domain.SharedSchema;
import com.selmevia.insight.core.domain.ActivityResult;
import com.selmevia.insight.core.domain.cache.LRUCache;
import com.selmevia.insight.core.domain.logic.Maintainable;
import com.selmevia.insight.core.http.LibraryHttpAdapter;
import com.selmevia.orion.editor.domain.Schema;

import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class LibraryHttpDao implements Maintainable {

	protected Log log = LogFactory.getLog(getClass());

	@Autowired
	private LibraryHttpAdapter libraryHttpAdapter;

	/**
	 * Only read when initializeLibraryCache builds a new cache, so a value set through the setter
	 * takes effect at the next rebuild.
	 */
	@Value("${libraryHttpDao.maxCacheSize:5000}")
	protected int maxCacheSize = 5000;

	/**
	 * This default instance only serves until initialize() replaces it with a cache sized by
	 * maxCacheSize.
	 */
	protected LRUCache pageLastIdCache = new LRUCache();

	/**
	 * Guards initialize() so the caches are only set up once until the next maintenance.
	 */
	private boolean initialized = false;

	/**
	 * Purges the page cache and marks this bean for reinitialization.
	 */
	@Override
	public void startMaintenance() throws Exception {
		pageLastIdCache.purge();
		initialized = false;
	}

	/**
	 * At the end of maintenance, call the initialize() method which if this bean hasn't been initialized, will
	 * initialize the caches.
	 */
	@Override
	public void endMaintenance() throws Exception {
		initialize();
	}

	@PostConstruct
	public synchronized void initialize() {
		if (!initialized) {
			log.debug("initializing Cache(s)");
			initializeLibraryCache();

			initialized = true;
		}
	}

	/**
	 * This method can be called multiple times to reset the page last-id cache
	 */
	public void initializeLibraryCache() {
		pageLastIdCache = new LRUCache(maxCacheSize);
	}

	/**
	 * The key is page number, ":", page size, then the collection ids in list order with no
	 * separator. For example, ["a","b"] with page 3 and size 20 gives "3:20ab", and a null list
	 * gives "3:20".
	 */
	private String getKey(List<String> collectionIds, int pageNo, int pageSize) {
		final String SEP = ":";
		String key = pageNo + SEP + pageSize;
		if (collectionIds != null) {
			for (String cid : collectionIds) {
				key += cid;
			}
		}
		return key;
	}

	/**
	 * Get a list of PublishEntities using paging.
	 */
	public ActivityResult getPublishEntities(List<String> collectionIds, int pageNo, int pageSize) {
		long startTime = System.currentTimeMillis();

		libraryHttpAdapter.login();
		List<PublishEntity> entities = null;
		int lowestId = -1;

		// ar is returned unchanged. Afterwards, this page's own key stores the id of its first
		// entity, but only when the key is absent and the id is positive, so an empty page stores
		// nothing.
		ActivityResult ar = null;

		// if the lowest id of the next page is in the cache, fetch the entities before that id; otherwise page normally
		if (pageLastIdCache.contains(getKey(collectionIds, pageNo + 1, pageSize))) {
			ar = libraryHttpAdapter.getPublishEntitiesBeforeLastId(collectionIds, (Integer) pageLastIdCache.get(getKey(collectionIds, pageNo + 1, pageSize)), pageSize);
			entities = ar.getEntities();
		}
		else {
			ar = libraryHttpAdapter.getPublishEntities(collectionIds, pageNo, pageSize);
			entities = ar.getEntities();
		}

		// Put it into our local cache and then return to the UI
		// If we find the page number already in the cache, we don't need to modify the cache. It should still be as
		// valid.
		if (!pageLastIdCache.contains(getKey(collectionIds, pageNo, pageSize))) {
			// the first entity on the list will be the lowest id so it will be used in the next call for pagination
			if (entities != null && entities.size() > 0) lowestId = entities.get(0).getId();

			// don't save if the id is -1 or 0 because this means that there was no activity data
			if (lowestId > 0) pageLastIdCache.put(getKey(collectionIds, pageNo, pageSize), lowestId);
		}
		
		// The timing goes to standard output, not to the log.
		System.out.println("LibraryHttpDao time elapsed: " + (System.currentTimeMillis() - startTime) + "ms");
		return ar;
	}

	/**
	 * Like the other delegating methods below, this logs in first, returns the adapter's answer
	 * unchanged and does not touch the page cache.
	 */
	public int getLastActivityPageNo(List<String> collectionIds, int pageSize) {
		libraryHttpAdapter.login();
		return libraryHttpAdapter.getLastActivityPageNo(collectionIds, pageSize);
	}

	public int getActivityTotal(List<String> collectionIds) {
		libraryHttpAdapter.login();
		return libraryHttpAdapter.getTotal(collectionIds);
	}

	/**
	 * get the CO version of the schema.
	 */
	public Schema getSchema(String collectionId) {
		libraryHttpAdapter.login();
		return libraryHttpAdapter.getSchema(collectionId);
	}

	public SharedSchema getSharedSchema(String collectionId) {
		libraryHttpAdapter.login();
		return libraryHttpAdapter.getSharedSchema(collectionId);
	}

	public void setLibraryHttpAdapter(LibraryHttpAdapter libraryHttpAdapter) {
		this.libraryHttpAdapter = libraryHttpAdapter;
	}

	public void setMaxCacheSize(int maxCacheSize) {
		this.maxCacheSize = maxCacheSize;
	}

}
