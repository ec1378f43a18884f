// Stand-in for the games' version server (a game's server), on loopback only: answers POST /version with
// the reply given, echoing the caller's device=, and serves the files of a folder with their length.
// Run on its own: java stubs/versionserver/VersionServer.java PORT FOLDER 'codeversion=32&sourceversion=12'
package versionserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class VersionServer {
	public static HttpServer start(int port, final File folder, final String reply) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			File file = new File(folder, path);
			byte[] body;
			if (path.equals("/version")) {
				String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String device = request.replaceFirst("^(?:.*&)?(device=[^&]*).*$", "$1");
				body = (reply + "&" + device).getBytes(StandardCharsets.UTF_8);
			} else if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]), args[2]);
		System.out.println("version server on 127.0.0.1:" + args[0]);
	}
}
