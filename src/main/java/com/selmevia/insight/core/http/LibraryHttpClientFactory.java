/*
 * Hands out a new LibraryHttpClient on every call; all of them share one RestTemplate but each
 * holds its own session cookie, so one client's login never replaces another's.
 */
package com.selmevia.insight.core.http;

import org.springframework.web.client.RestTemplate;

/**
 * Makes library server clients that share one RestTemplate, each with a login session of its own.
 */
public class LibraryHttpClientFactory {

	private final RestTemplate restTemplate;

	public LibraryHttpClientFactory(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
	}

	public LibraryHttpClient newInstance() {
		return new LibraryHttpClient(restTemplate);
	}

}
