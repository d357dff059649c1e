/*
 * Stand-in for the ad server that AdService asks at AdService.URL, which can't be had here: a
 * small HTTP server on this machine that answers the ad page with the value it is started with
 * ("1" switches the ad overlay on, "0" off). The URL in the app stays; the JVM's proxy settings
 * point it here: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 *
 * Start: java stubs/adserver/AdServer.java ANSWER [PORT]
 */
package adserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class AdServer {
	private final HttpServer server;

	public AdServer(String answer, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/ad.html", exchange -> {
			byte[] body = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		AdServer server = new AdServer(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 8089);
		System.out.println("Ad server stand-in answering " + args[0] + " on 127.0.0.1:" + server.port());
	}
}
