package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Plumbing shared by the stand-in servers of this folder, which stand in for hosts the back end talks to.
 * Not part of the back end.
 */
public class StubHttp {

	public static JSONObject load(String dataFile) throws IOException {
		return new JSONObject(Files.readString(Path.of(dataFile)));
	}

	static HttpServer server(int port) throws IOException {
		return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
	}

	/** the parameters of a query string or form body, each name with all its values */
	static Map<String, List<String>> params(String raw) {
		Map<String, List<String>> params = new HashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				String[] nameValue = pair.split("=", 2);
				params.computeIfAbsent(decode(nameValue[0]), name -> new ArrayList<>())
						.add(nameValue.length > 1 ? decode(nameValue[1]) : "");
			}
		}
		return params;
	}

	static Map<String, List<String>> query(HttpExchange exchange) {
		return params(exchange.getRequestURI().getRawQuery());
	}

	static String first(Map<String, List<String>> params, String name) {
		List<String> values = params.get(name);
		return values == null ? null : values.get(0);
	}

	static String body(HttpExchange exchange) throws IOException {
		return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	static void send(HttpExchange exchange, int status, Object body) throws IOException {
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String decode(String value) {
		return URLDecoder.decode(value, StandardCharsets.UTF_8);
	}

}
