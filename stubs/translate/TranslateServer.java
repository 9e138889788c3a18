/*
 * Stand-in for the translation server behind MainActivity's nUrl(), which can't be had. It is no
 * translator: it answers GET /google_trans/make.php?text=...&from=..&to=.. with the text marked
 * with the target language, e.g. "[en] hello", on loopback at the port given on the command line.
 * Start it with: java stubs/translate/TranslateServer.java 8080
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TranslateServer {
	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/google_trans/make.php", TranslateServer::translate);
		server.start();
		System.out.println("Translation stand-in on http://127.0.0.1:" + port + "/google_trans/make.php");
	}

	private static void translate(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String text = query.get("text");
		int status = text == null || text.isEmpty() ? 400 : 200;
		String answer = status == 400 ? "no text" : "[" + query.getOrDefault("to", "?") + "] " + text;
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		// The page is a file page, so its requests come from another origin.
		exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
