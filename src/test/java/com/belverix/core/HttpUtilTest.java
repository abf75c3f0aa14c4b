/*
 * Exercises HttpUtil against three local HttpServer instances. One plays the game server, one
 * plays the HTTP DNS lookup service, and one listens on port 80 so requests for the reserved host
 * game.test can land somewhere. The servers are shared by all tests and the request lists only
 * grow, so checks count matching entries.
 */
package com.belverix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** HttpUtil against servers on loopback: the game's server, the HTTP DNS service and port 80. */
public class HttpUtilTest {
	private static final List<String> GAME = new ArrayList<String>();
	private static final List<String> DNS = new ArrayList<String>();
	private static final List<String> PORT_80 = new ArrayList<String>();
	private static HttpServer game, dns, port80;

	/** A server that keeps "METHOD uri body" for each request and answers 200 with that line, or 404 under /missing. */
	private static HttpServer serve(int port, List<String> requests) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String line = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			requests.add(line);
			String host = line.contains("host=game.test") ? "[\"127.0.0.1\"]" : "[]";
			byte[] answer = (requests == DNS ? "{\"ips\":" + host + "}" : line).getBytes(StandardCharsets.UTF_8);
			// Any request whose line contains /missing is answered with 404.
			exchange.sendResponseHeaders(line.contains("/missing") ? 404 : 200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		return server;
	}

	@BeforeClass
	public static void startServers() throws Exception {
		game = serve(0, GAME);
		dns = serve(0, DNS);
		// Binding port 80 needs a host that allows it, since ports below 1024 are privileged on
		// Linux.
		port80 = serve(80, PORT_80);
		// HttpUtil is expected to read its DNS lookup URL from this property and append the host
		// name after host=.
		System.setProperty("belverix.httpdns.url", "http://127.0.0.1:" + dns.getAddress().getPort() + "/d?host=");
	}

	@AfterClass
	public static void stopServers() {
		game.stop(0);
		dns.stop(0);
		port80.stop(0);
	}

	private static String gameUrl(String path) {
		return "http://127.0.0.1:" + game.getAddress().getPort() + path;
	}

	@Test
	public void getSendsParametersInTheQueryAndPostInTheBody() {
		Map<String, String> data = new LinkedHashMap<String, String>();
		data.put("gameId", "gm mx");
		data.put("build", "745");
		// Parameters keep LinkedHashMap order, and the space is form-encoded as +. GET puts them
		// in the query and POST in the body; the echoed line comes back with a trailing newline.
		assertEquals("GET /notice?gameId=gm+mx&build=745 \n", HttpUtil.sendRequest(gameUrl("/notice"), "GET", false, data));
		assertEquals("POST /notice gameId=gm+mx&build=745\n", HttpUtil.sendRequest(gameUrl("/notice"), "POST", false, data));
	}

	@Test
	public void non200GivesNullAndRefusedConnectionGivesEmpty() throws Exception {
		// A 404 answers null, while a refused connection answers an empty string.
		assertNull(HttpUtil.sendRequest(gameUrl("/missing"), "GET", false, null));
		int closedPort;
		// Opening and then closing a socket yields a port on which nothing listens.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		assertEquals("", HttpUtil.sendRequest("http://127.0.0.1:" + closedPort + "/x", "GET", false, null));
	}

	@Test
	public void dnsStepResolvesOnceThenGoesThroughThatAddress() {
		assertEquals("GET http://game.test/notice?v=1 \n", HttpUtil.sendRequest("http://game.test/notice?v=1", "GET"));
		assertEquals(1, PORT_80.size());
		HttpUtil.sendRequest("http://game.test/again", "GET");
		assertEquals(2, PORT_80.size());
		// The second request reuses the resolved address: port 80 sees it, but the DNS server was
		// asked only once.
		assertEquals(1, DNS.stream().filter(r -> r.contains("host=game.test")).count());
	}

	@Test
	public void noAddressFromDnsMeansADirectRequest() {
		String url = "http://localhost:" + game.getAddress().getPort() + "/direct";
		// The DNS answer for localhost has no address, so the request goes straight to the given
		// URL and port.
		assertEquals("GET /direct \n", HttpUtil.sendRequest(url, "GET"));
		assertEquals(1, DNS.stream().filter(r -> r.contains("host=localhost")).count());
	}
}
