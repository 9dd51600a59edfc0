/*
 * Talks to the library server over a shared RestTemplate: login posts a form and keeps the
 * name=value part of the returned Set-Cookie, and every later GET goes through get, which sends
 * that cookie. The activity calls build one query with a repeated collectionId parameter and a
 * page size, then add either a page number or a lastId. Call login first; the cookie belongs to
 * this client instance and is replaced on each login.
 */
package com.selmevia.insight.core.http;

import com.selmevia.inscribe.domain.SharedSchema;
import com.selmevia.insight.core.domain.ActivityResult;
import com.selmevia.orion.editor.domain.Schema;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * HTTP client of the library server. login() keeps the session cookie that the server hands back and
 * every later call sends it.
 */
public class LibraryHttpClient {

	private final Log log = LogFactory.getLog(getClass());

	private final RestTemplate restTemplate;

	/**
	 * Null before login and after a failed one.
	 */
	private String sessionCookie;

	public LibraryHttpClient(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
	}

	/**
	 * Posts the credentials as a form.
	 * 
	 * @return false when the server refuses them or can't be reached
	 */
	public boolean login(String loginUrl, String username, String password) {
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("username", username);
		form.add("password", password);
		try {
			// Only the first Set-Cookie header is read; when the server sends none,
			// substringBefore gives null and login returns false.
			String cookie = restTemplate.postForEntity(loginUrl, form, String.class).getHeaders()
					.getFirst(HttpHeaders.SET_COOKIE);
			// "id=abc; Path=/" becomes "id=abc", the form a Cookie request header takes.
			sessionCookie = StringUtils.substringBefore(cookie, ";");
		} catch (RestClientException e) {
			log.error("Login refused at " + loginUrl, e);
			sessionCookie = null;
		}
		return sessionCookie != null;
	}

	/**
	 * A page of the activity of the collections, in ascending id order; page 0 is the oldest.
	 */
	public ActivityResult getActivity(String url, List<String> collectionIds, int pageNo, int pageSize) {
		return get(activity(url, collectionIds, pageSize).queryParam("pageNo", pageNo), ActivityResult.class);
	}

	/**
	 * The pageSize entities with the highest ids below lastId, in ascending id order.
	 */
	public ActivityResult getActivityBeforeLastId(String url, List<String> collectionIds, int lastId, int pageSize) {
		return get(activity(url, collectionIds, pageSize).queryParam("lastId", lastId), ActivityResult.class);
	}

	public int getTotal(String url, List<String> collectionIds) {
		// A page of size 0 carries no entities but still carries the activity total.
		return getActivity(url, collectionIds, 0, 0).getTotal();
	}

	public Schema getSchema(String url, String collectionId) {
		return get(UriComponentsBuilder.fromHttpUrl(url).queryParam("collectionId", collectionId), Schema.class);
	}

	public SharedSchema getSharedSchema(String url, String collectionId) {
		return get(UriComponentsBuilder.fromHttpUrl(url).queryParam("collectionId", collectionId)
				.queryParam("shared", true), SharedSchema.class);
	}

	private UriComponentsBuilder activity(String url, List<String> collectionIds, int pageSize) {
		// The array makes one collectionId parameter per id: A and B with page size 20 give
		// collectionId=A&collectionId=B&pageSize=20.
		return UriComponentsBuilder.fromHttpUrl(url).queryParam("collectionId", collectionIds.toArray())
				.queryParam("pageSize", pageSize);
	}

	private <T> T get(UriComponentsBuilder uri, Class<T> type) {
		HttpHeaders headers = new HttpHeaders();
		headers.add(HttpHeaders.COOKIE, sessionCookie);
		// encode() escapes the query values before the URI is built.
		return restTemplate.exchange(uri.build().encode().toUri(), HttpMethod.GET, new HttpEntity<Void>(headers), type)
				.getBody();
	}

}
