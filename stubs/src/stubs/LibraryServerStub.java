package stubs;

import static stubs.StubHttp.first;
import static stubs.StubHttp.send;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the library server, for the tests and the example: not the real server. On 127.0.0.1
 * it holds the one account, the publish entities and the schemas of the data file it is given.
 * <ul>
 * <li>POST /login, form username and password: a session cookie, or 401.</li>
 * <li>GET /activities, collectionId (repeated), pageSize, then pageNo or lastId: {entities, total}, the
 * entities of those collections in ascending id order, page 0 the oldest; with lastId, the pageSize
 * entities with the highest ids below it.</li>
 * <li>GET /schema, collectionId, shared=true for the shared fields: {collectionId, fields}.</li>
 * </ul>
 * Calls without a session get 401. Run: LibraryServerStub PORT DATA_FILE
 */
public class LibraryServerStub {

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), StubHttp.load(args[1]));
	}

	public static HttpServer start(int port, JSONObject data) throws IOException {
		JSONObject account = data.getJSONObject("account");
		Set<String> sessions = ConcurrentHashMap.newKeySet();
		HttpServer server = StubHttp.server(port);
		server.createContext("/login", exchange -> {
			Map<String, List<String>> form = StubHttp.params(StubHttp.body(exchange));
			if (account.getString("username").equals(first(form, "username"))
					&& account.getString("password").equals(first(form, "password"))) {
				String session = UUID.randomUUID().toString();
				sessions.add(session);
				exchange.getResponseHeaders().add("Set-Cookie", "session=" + session + "; HttpOnly");
				send(exchange, 200, "{}");
			} else {
				send(exchange, 401, "{}");
			}
		});
		server.createContext("/activities", exchange -> {
			if (refused(exchange, sessions)) {
				return;
			}
			Map<String, List<String>> query = StubHttp.query(exchange);
			List<String> collectionIds = query.getOrDefault("collectionId", List.of());
			List<JSONObject> entities = new ArrayList<>();
			for (Object entity : data.getJSONArray("entities")) {
				if (collectionIds.contains(((JSONObject) entity).getString("collectionId"))) {
					entities.add((JSONObject) entity);
				}
			}
			entities.sort(Comparator.comparingInt(entity -> entity.getInt("id")));
			int pageSize = Integer.parseInt(first(query, "pageSize"));
			int from;
			int to;
			if (query.containsKey("lastId")) {
				int lastId = Integer.parseInt(first(query, "lastId"));
				to = (int) entities.stream().filter(entity -> entity.getInt("id") < lastId).count();
				from = Math.max(0, to - pageSize);
			} else {
				from = Math.min(Integer.parseInt(first(query, "pageNo")) * pageSize, entities.size());
				to = Math.min(from + pageSize, entities.size());
			}
			send(exchange, 200, new JSONObject().put("entities", entities.subList(from, to)).put("total", entities.size()));
		});
		server.createContext("/schema", exchange -> {
			if (refused(exchange, sessions)) {
				return;
			}
			Map<String, List<String>> query = StubHttp.query(exchange);
			String collectionId = first(query, "collectionId");
			JSONObject schema = data.getJSONObject("schemas").optJSONObject(collectionId);
			if (schema == null) {
				send(exchange, 404, "{}");
				return;
			}
			String fields = "true".equals(first(query, "shared")) ? "sharedFields" : "fields";
			send(exchange, 200, new JSONObject().put("collectionId", collectionId).put("fields", schema.getJSONArray(fields)));
		});
		server.start();
		return server;
	}

	/** answers 401 to a call without a session */
	private static boolean refused(HttpExchange exchange, Set<String> sessions) throws IOException {
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookie != null && cookie.startsWith("session=") && sessions.contains(cookie.substring(8))) {
			return false;
		}
		send(exchange, 401, "{}");
		return true;
	}

}
