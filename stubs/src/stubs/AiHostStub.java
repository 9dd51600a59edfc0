package stubs;

import static stubs.StubHttp.first;
import static stubs.StubHttp.send;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the AI host, for the tests and the example: not the real host. On 127.0.0.1 it
 * summarizes the media records of the data file it is given and fills cataloging templates from the
 * image URL.
 * <ul>
 * <li>GET /media-summaries, keyword, or collectionId and mediaId: a JSON array of {collectionId, mediaId,
 * summary} for the records whose title or description holds the keyword, or for that record.</li>
 * <li>POST /openai-cataloger-chat, imageUrl, body {"jsonData": template}: fenced in ```json, an object
 * whose member json is the template with its title, format and source filled from the image URL.</li>
 * </ul>
 * Run: AiHostStub PORT DATA_FILE
 */
public class AiHostStub {

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), StubHttp.load(args[1]));
	}

	public static HttpServer start(int port, JSONObject data) throws IOException {
		HttpServer server = StubHttp.server(port);
		server.createContext("/media-summaries", exchange -> {
			Map<String, List<String>> query = StubHttp.query(exchange);
			String keyword = first(query, "keyword");
			JSONArray summaries = new JSONArray();
			for (Object record : data.getJSONArray("media")) {
				JSONObject media = (JSONObject) record;
				String title = media.getString("title");
				String description = media.getString("description");
				boolean match = keyword != null
						? (title + " " + description).toLowerCase().contains(keyword.toLowerCase())
						: media.getString("collectionId").equals(first(query, "collectionId"))
								&& String.valueOf(media.getInt("mediaId")).equals(first(query, "mediaId"));
				if (match) {
					// the title with the first sentence of the description
					int end = description.indexOf('.');
					summaries.put(new JSONObject().put("collectionId", media.getString("collectionId"))
							.put("mediaId", media.getInt("mediaId"))
							.put("summary", title + ": " + (end < 0 ? description : description.substring(0, end + 1))));
				}
			}
			send(exchange, 200, summaries);
		});
		server.createContext("/openai-cataloger-chat", exchange -> {
			String imageUrl = first(StubHttp.query(exchange), "imageUrl");
			JSONObject catalog = new JSONObject(new JSONObject(StubHttp.body(exchange)).getString("jsonData"));
			String file = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
			int dot = file.lastIndexOf('.') < 0 ? file.length() : file.lastIndexOf('.');
			if (catalog.has("title")) {
				catalog.put("title", file.substring(0, dot).replaceAll("[_-]+", " "));
			}
			if (catalog.has("format")) {
				catalog.put("format", file.substring(Math.min(dot + 1, file.length())).toUpperCase());
			}
			if (catalog.has("source")) {
				catalog.put("source", imageUrl);
			}
			send(exchange, 200, "```json\n" + new JSONObject().put("json", catalog.toString()) + "\n```");
		});
		server.start();
		return server;
	}

}
