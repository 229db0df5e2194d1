/*
 * Stand-in for the SDK vendor's platform server, on loopback. The app reaches it because
 * http.proxyHost/http.proxyPort point at it, so the URLs on http://sdk.vendor.example/ (Url.java
 * and assets/ema_config.xml) all land here. It knows one app: the id and key of the shipped config.
 */
package cn.velrorex.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class PlatformServer {

	/** The app that the platform knows: by default the id and key of the shipped config. */
	public volatile String appId = "20001";
	public volatile String appKey = "5f2b8c1e9a7d4036b1e4c8a2d9f06e17";

	/** Every request that arrived, as "path {params}". */
	public final BlockingQueue<String> received = new LinkedBlockingQueue<>();
	/** The latest version code that the version path names. */
	public volatile int latestVersion;

	/**
	 * Starts the server on a free loopback port and points the JVM's HTTP proxy at it. The latest
	 * version is the setting platform.latestVersion, by default the app's own (1).
	 */
	public static PlatformServer start() throws IOException {
		PlatformServer platform = new PlatformServer();
		platform.latestVersion = Integer.getInteger("platform.latestVersion", 1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/user/verify", platform.handler(params -> "{\"status\":"
				+ (platform.appId.equals(params.get("ema_app_id")) && !isEmpty(params.get("request_code"))
						&& !isEmpty(params.get("uid")) ? 0 : 1) + "}"));
		server.createContext("/pay/order", platform.handler(params -> platform.signMatches(params)
				? "{\"status\":\"ok\",\"data\":{\"OrderId\":\"" + UUID.randomUUID().toString().replace("-", "") + "\"}}"
				: "{\"status\":\"sign_error\"}"));
		server.createContext("/gather", platform.handler(params -> "{\"status\":0,\"msg\":\"taken\"}"));
		server.createContext("/sys/version", platform.handler(params -> "{\"version_code\":" + platform.latestVersion
				+ ",\"url\":\"http://sdk.vendor.example/download/xycq.apk\"}"));
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return platform;
	}

	interface Answer {
		String answer(Map<String, String> params) throws Exception;
	}

	private HttpHandler handler(Answer answer) {
		return (HttpExchange exchange) -> {
			byte[] body;
			try {
				Map<String, String> params = new TreeMap<>();
				String query = exchange.getRequestURI().getRawQuery();
				for (String pair : query == null ? new String[0] : query.split("&")) {
					int eq = pair.indexOf('=');
					params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
							eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
				String line = exchange.getRequestURI().getPath() + " " + params;
				System.out.println("platform received: " + line);
				received.add(line);
				body = answer.answer(params).getBytes(StandardCharsets.UTF_8);
			} catch (Exception e) {
				body = ("{\"status\":\"error\",\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
			}
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		};
	}

	/** sign = MD5 of channel_id + ema_app_id + product_data + the time cut to the hour + the app key. */
	boolean signMatches(Map<String, String> params) throws Exception {
		if (!appId.equals(params.get("ema_app_id")) || isEmpty(params.get("sign"))) {
			return false;
		}
		long hour = System.currentTimeMillis() / 1000 / 3600 * 3600;
		for (long time : new long[] {hour, hour - 3600}) {
			String source = params.get("channel_id") + appId + params.get("product_data") + time + appKey;
			byte[] md5 = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
			if (new BigInteger(1, md5).equals(new BigInteger(params.get("sign"), 16))) {
				return true;
			}
		}
		return false;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
