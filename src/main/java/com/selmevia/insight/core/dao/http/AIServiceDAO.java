/*
 * Makes HTTP calls to a configured AI host and turns the replies into domain objects. The two
 * fetchMediaSummariesFromEndpoint overloads send GET requests to the host's /media-summaries path,
 * one by keyword and one by collection and media id, and return the decoded array as a list, or
 * null after logging a RestClientException. catalogerChat posts a JSON template for an image URL,
 * strips a Markdown code fence from the reply, and parses the string held under its "json" key.
 * All calls share the injected RestTemplate and the host address, which must be an absolute http
 * or https URL.
 */
package com.selmevia.insight.core.dao.http;

import com.selmevia.insight.core.domain.GeneratedSummary;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * DAO class for AI service operations.
 *
 */
@Service
public class AIServiceDAO {

	protected Log log = LogFactory.getLog(getClass());

	@Autowired
	@Lazy
	private RestTemplate restTemplate;

	/**
	 * Defaults to empty, and then fromHttpUrl rejects the built URL, so this must be configured or
	 * set through the setter before any call.
	 */
	@Value("${aiServiceDao.lunaAiHostAddress:}")
	private String lunaAiHostAddress;
	
	/**
	 * Under Spring the property default of true overrides the false initializer; the false only
	 * holds for instances built outside the container.
	 */
	@Value("${aiServiceDao.prioritizedMediaSummary:true}")
	private boolean prioritizedMediaSummary = false;

	/**
	 * Default constructor.
	 */
	public AIServiceDAO() {
	}

	/**
	 * Constructor with RestTemplate.
	 * @param restTemplate RestTemplate instance
	 */
	public AIServiceDAO(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
	}

	/**
	 * Fetches generated media summaries for a keyword from the endpoint.
	 * @param keyword Search keyword
	 * @return Generated summaries, or null if the request failed
	 */
	public List<GeneratedSummary> fetchMediaSummariesFromEndpoint(String keyword) {
		// The URL is built before the try, so a bad host address throws instead of returning null.
		// A null keyword is sent as an empty parameter and others are trimmed, e.g. " cats " is
		// sent as keyword=cats.
		String url = UriComponentsBuilder.fromHttpUrl(lunaAiHostAddress + "/media-summaries")
				.queryParam("json", "true")
				.queryParam("keyword", keyword != null ? keyword.trim() : "")
				.toUriString();

		// ResourceAccessException is a subclass of RestClientException, so its handler must come
		// first to be reached; both handlers log and fall through to return null.
		try {
			ResponseEntity<GeneratedSummary[]> response = restTemplate.getForEntity(url, GeneratedSummary[].class);
			// Arrays.asList wraps the array in a fixed-size list, so callers cannot add or remove
			// elements.
			return Arrays.asList(response.getBody());
		} catch (ResourceAccessException re) {
			log.error("ResourceAccessException. Could not fetch summary for: " + keyword + " url: " + url, re);
		} catch (RestClientException e) {
			log.error("Could not fetch summary for: " + keyword + " url: " + url, e);
		}

		return null;
	}
	
	public List<GeneratedSummary> fetchMediaSummariesFromEndpoint(String collectionId, int mediaId) {
		// Builds the same request as the keyword overload but filters by collection and media id.
		// A null collectionId is sent as an empty parameter, and failures are logged by mediaId.
		String url = UriComponentsBuilder.fromHttpUrl(lunaAiHostAddress + "/media-summaries")
				.queryParam("json", "true")
				.queryParam("collectionId", collectionId != null ? collectionId.trim() : "")
				.queryParam("mediaId", mediaId)
				.toUriString();

		try {
			ResponseEntity<GeneratedSummary[]> response = restTemplate.getForEntity(url, GeneratedSummary[].class);
			return Arrays.asList(response.getBody());
		} catch (ResourceAccessException re) {
			log.error("ResourceAccessException. Could not fetch summary for: " + mediaId + " url: " + url, re);
		} catch (RestClientException e) {
			log.error("Could not fetch summary for: " + mediaId + " url: " + url, e);
		}

		return null;
	}
	
	
	public JSONObject catalogerChat(String imageUrl, String jsonTemplate) {
	    // URL building and JSON parsing are both inside this try, so any failure is logged and
	    // returns null.
	    try {

	        String url = UriComponentsBuilder.fromHttpUrl(lunaAiHostAddress + "/openai-cataloger-chat")
	                                         .queryParam("imageUrl", imageUrl)
	                                         .toUriString();


	        Map<String, Object> jsonBody = new HashMap<>();
	        jsonBody.put("jsonData", jsonTemplate);

	   
	        HttpHeaders headers = new HttpHeaders();
	        headers.setContentType(MediaType.APPLICATION_JSON);


	        HttpEntity<Map<String, Object>> requestEntity = new HttpEntity<>(jsonBody, headers);


	        ResponseEntity<String> response = restTemplate.postForEntity(url, requestEntity, String.class);

	  
	        String rawJson = response.getBody();
	        // Strips a leading "```json" plus whitespace and a trailing "```", e.g.
	        // "```json\n{\"json\":\"{}\"}\n```" becomes "{\"json\":\"{}\"}". A null body becomes
	        // "{}", which has no "json" key and so ends in the catch.
	        String cleanedJson = (rawJson != null)
	                ? rawJson.replaceAll("(?s)^```json\\s*|\\s*```$", "")
	                : "{}";

	 
	        JSONObject responseObj = new JSONObject(cleanedJson);


	        // The value must be a string that holds JSON; a missing key or a nested object throws
	        // here, and the method then returns null.
	        String catalogData = (String) responseObj.get("json");
	    

	        return new JSONObject(catalogData);

	    } catch (Exception e) {
	        log.error("Failed to catalog image at URL: " + imageUrl, e);
	    }
	    return null;
	}


	/**
	 * Gets the RestTemplate instance.
	 * @return RestTemplate instance
	 */
	public RestTemplate getRestTemplate() {
		return restTemplate;
	}

	/**
	 * Sets the RestTemplate instance.
	 * @param restTemplate RestTemplate instance
	 */
	public void setRestTemplate(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
	}

	/**
	 * Sets the Luna AI host address.
	 * @param lunaAiHostAddress Luna AI host address
	 */
	public void setLunaAiHostAddress(String lunaAiHostAddress) {
		this.lunaAiHostAddress = lunaAiHostAddress;
	}

	/**
	 * Gets the Luna AI host address.
	 * @return Luna AI host address
	 */
	public String getLunaAiHostAddress() {
		return lunaAiHostAddress;
	}

	/**
	 * Checks if prioritized media summary is enabled.
	 * @return True if prioritized, false otherwise
	 */
	public boolean isPrioritizedMediaSummary() {
		return prioritizedMediaSummary;
	}

	/**
	 * Sets the prioritized media summary flag.
	 * @param prioritizedMediaSummary Prioritized media summary flag
	 */
	public void setPrioritizedMediaSummary(boolean prioritizedMediaSummary) {
		this.prioritizedMediaSummary = prioritizedMediaSummary;
	}

}
