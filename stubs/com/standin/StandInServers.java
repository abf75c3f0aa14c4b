/*
 * Stand-in servers (stubs/) for HttpUtil, on this machine only, running until stopped:
 * the HTTP DNS service on 127.0.0.1:<first argument, default 8053>, which answers
 * {"ips":["127.0.0.1"]} for <path>?host=NAME whatever the name, and the game's notice server on
 * 127.0.0.1:80 (where HttpUtil's proxy step connects), whose notice is made from the request's
 * parameters. Point HttpUtil at the DNS service with
 * -Dbelverix.httpdns.url=http://127.0.0.1:8053/d?host=
 */
package com.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class StandInServers {
	private StandInServers() {
	}

	public static void main(String[] args) throws IOException {
		int dnsPort = args.length > 0 ? Integer.parseInt(args[0]) : 8053;
		HttpServer dns = HttpServer.create(new InetSocketAddress("127.0.0.1", dnsPort), 0);
		dns.createContext("/", exchange -> {
			String host = params(exchange.getRequestURI().getRawQuery(), "").get("host");
			if (host == null) {
				answer(exchange, 400, "{\"error\":\"no host\"}");
			} else {
				answer(exchange, 200, "{\"host\":" + JSONObject.quote(host) + ",\"ips\":[\"127.0.0.1\"]}");
			}
		});
		HttpServer notice = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		notice.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> request = params(exchange.getRequestURI().getRawQuery(), body);
			answer(exchange, 200, "{\"code\":0,\"notice\":" + JSONObject.quote("Notice for game "
					+ request.get("gameId") + " on channel " + request.get("channelId") + " ("
					+ request.get("yxSource") + ", build " + request.get("buildNo") + "): the servers are open.")
					+ "}");
		});
		dns.start();
		notice.start();
		System.out.println("HTTP DNS on 127.0.0.1:" + dnsPort + ", notice server on 127.0.0.1:80");
	}

	/** The form parameters of a query and a body together. */
	private static Map<String, String> params(String query, String body) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
