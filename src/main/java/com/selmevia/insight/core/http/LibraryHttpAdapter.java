/*
 * Talks to a remote library service through a LibraryHttpClient, joining the configured library
 * URL with fixed activity and schema paths. Settings come from Spring property placeholders, the
 * three-argument constructor or the setters, and the factory is autowired or set. login() must run
 * first, as it is the only place the client field is assigned, and every data method calls through
 * that field.
 */
package com.selmevia.insight.core.http;

import com.selmevia.inscribe.domain.SharedSchema;
import com.selmevia.insight.core.domain.ActivityResult;
import com.selmevia.orion.editor.domain.Schema;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class LibraryHttpAdapter {

	@Value("${libraryHttpAdapter.username}")
	private String username;
	@Value("${libraryHttpAdapter.password}")
	private String password;
	@Value("${libraryHttpAdapter.loginUrl}")
	private String loginUrl;
	
	@Autowired
	private LibraryHttpClientFactory libraryHttpClientFactory;
	private LibraryHttpClient libraryHttpClient;

	@Value("${libraryHttpAdapter.libraryUrl}")
	private String libraryUrl;

	private static final String ACTIVITY_PATH = "/activities";
	private static final String SCHEMA_PATH = "/schema";

	private final Log logger = LogFactory.getLog(getClass());

	public LibraryHttpAdapter() {
		
	}
	
	/**
	 * Sets only the login settings; the factory and library URL still have to come from injection
	 * or the setters before login and the data calls.
	 */
	public LibraryHttpAdapter(String username, String password, String loginUrl) {
		this.username = username;
		this.password = password;
		this.loginUrl = loginUrl;
	}

	public boolean login() {

		// Each call makes a new client and replaces the old one, so later data calls use the
		// session of the latest login.
		this.libraryHttpClient = libraryHttpClientFactory.newInstance();

		boolean loggedIn = this.libraryHttpClient.login(loginUrl, username, password);
		// A failed login is logged and reported through the return value, not thrown.
		if(loggedIn == false)
			logger.error("loggedIn = "+loggedIn);

		return loggedIn;
	}

	public ActivityResult getPublishEntities(List<String> collectionIds, int pageNo, final int pageSize) {
		return this.libraryHttpClient
				.getActivity(libraryUrl + ACTIVITY_PATH, collectionIds, pageNo, pageSize);
	}
	
	public ActivityResult getPublishEntitiesBeforeLastId(List<String> collectionIds, int lastId, final int pageSize) {
		return this.libraryHttpClient
				.getActivityBeforeLastId(libraryUrl + ACTIVITY_PATH, collectionIds, lastId, pageSize);
	}
	
	public int getTotal(List<String> collectionIds){
		return this.libraryHttpClient.getTotal(libraryUrl + ACTIVITY_PATH, collectionIds);
	}
	
	/**
	 * Pages are numbered from 0, for example total 45 with pageSize 20 gives 2, and total 40 gives 1.
	 * A pageSize of 0 with a positive total throws ArithmeticException.
	 */
	public int getLastActivityPageNo(List<String> collectionIds, final int pageSize){
		int total = getTotal(collectionIds);
		// Zero or negative totals return page 0 before the division, so pageSize is not used in
		// that case.
		if(total <= 0){
			return 0;
		}
		
		// With total 1 and pageSize 20 this gives 0, the first page.
		return (total - 1) / pageSize;
	}

	public Schema getSchema(String cid) {
		return this.libraryHttpClient.getSchema(libraryUrl + SCHEMA_PATH, cid);
	}

	public SharedSchema getSharedSchema(String cid) {
		return this.libraryHttpClient.getSharedSchema(libraryUrl + SCHEMA_PATH, cid);
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public LibraryHttpClientFactory getLibraryHttpClientFactory() {
		return libraryHttpClientFactory;
	}

	public void setLibraryHttpClientFactory(
			LibraryHttpClientFactory libraryHttpClientFactory) {
		this.libraryHttpClientFactory = libraryHttpClientFactory;
	}

	/**
	 * Alias for the library URL, so setActivityUrl and setLibraryUrl write the same field.
	 */
	public String getActivityUrl() {
		return libraryUrl;
	}

	public void setActivityUrl(String activityUrl) {
		this.libraryUrl = activityUrl;
	}

	public String getLibraryUrl() {
		return libraryUrl;
	}

	public void setLibraryUrl(String libraryUrl) {
		this.libraryUrl = libraryUrl;
	}
}
