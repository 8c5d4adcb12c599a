/*
 * Stand-in for the licence server, which is the maker's and can't be had here. It always refuses:
 * every request gets a JSON error naming the e-mail address it was asked about (the last part of
 * the path). Run it as: java stubs/LicenseServer.java PORT  (it listens on loopback only).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public final class LicenseServer {

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", LicenseServer::refuse);
		server.start();
		System.out.println("Licence server stand-in listening on port " + port);
	}

	private static void refuse(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		String email = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), StandardCharsets.UTF_8);
		String text = "No license is available for " + email + ".";
		byte[] body = ("{\"error\": \"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
