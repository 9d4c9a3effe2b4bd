package stubs.http;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

/**
 * Stand-in for every HTTP server the app talks to: the mall server, the CAS login server, the
 * mobile-bank servlets and the IM HTTP servlet. One server on 127.0.0.1, on the port of
 * server_url in src/main/assets/config.properties (the app's own setting that points all of its
 * servers here). Each server area is one class (MallArea, CasArea, ...) that registers its paths
 * with route(); replies are computed from the request and from the data files in stubs/data.
 */
public class StandInServer {

	/** A new captcha of four digits, kept for {@code key} until a check spends it; gives the code. */
	String newCaptcha(String key) {
		String code = String.format("%04d", random.nextInt(10000));
		captchas.put(key, code);
		return code;
	}

	/** A route's reply: a String (text), byte[] (set contentType), or a JSON object/array. */
	public interface Route {
		Object reply(Request request) throws Exception;
	}

	public final Data data;
	/** Mall sessions (JSESSIONID), CAS tickets and CAS ticket-granting cookies: session key -> user id. */
	public final Map<String, String> sessions = new HashMap<String, String>();
	/** Captchas: seckill cookie uuid or union-login randomId -> code its image shows. */
	public final Map<String, String> captchas = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final HttpServer server;

	private StandInServer(Data data, int port) throws IOException, InterruptedException {
		this.data = data;
		new MallArea(this);
		new CasArea(this);
		new ProductArea(this);
		new SearchArea(this);
		new MobileBankArea(this);
		new WebBridgeArea(this);
		new FeedbackArea(this);
		new ImHttpArea(this);
		server = bind(port);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** Starts the stand-in on the configured port with the data of stubs/data. */
	public static StandInServer start() throws IOException, InterruptedException {
		return new StandInServer(new Data("stubs/data"), URI.create(serverUrl()).getPort());
	}

	public void stop() {
		server.stop(0);
	}

	/** The server_url setting the app ships with. */
	public static String serverUrl() throws IOException {
		Properties config = new Properties();
		try (InputStream in = new FileInputStream("src/main/assets/config.properties")) {
			config.load(in);
		}
		return config.getProperty("server_url");
	}

	public void route(String path, Route route) {
		routes.put(path, route);
	}

	/** Other test runs may hold the port for a while: wait up to a minute for it. */
	private static HttpServer bind(int port) throws IOException, InterruptedException {
		for (int i = 0;; i++) {
			try {
				return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			} catch (BindException e) {
				if (i == 120) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		Request request = new Request(exchange);
		Route route = routes.get(request.path);
		int status = 200;
		Object reply;
		if (route == null) {
			status = 404;
			reply = "no stand-in route for " + request.path;
			System.err.println("[stand-in] " + reply);
		} else {
			try {
				synchronized (this) {
					reply = route.reply(request);
				}
			} catch (Exception e) {
				e.printStackTrace();
				status = 500;
				reply = String.valueOf(e);
			}
		}
		byte[] body;
		if (reply instanceof byte[]) {
			body = (byte[]) reply;
		} else if (reply instanceof String) {
			body = ((String) reply).getBytes(StandardCharsets.UTF_8);
			request.contentType = "text/plain;charset=UTF-8";
		} else {
			body = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
			request.contentType = "application/json;charset=UTF-8";
		}
		exchange.getResponseHeaders().set("Content-Type", request.contentType);
		exchange.sendResponseHeaders(request.status != 0 ? request.status : status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** One request: path, query and form parameters, cookies, and what the reply sets. */
	public static class Request {
		public final String method;
		public final String path;
		/** "http://host:port" as the client addressed this server. */
		public final String base;
		private final Map<String, String> params = new HashMap<String, String>();
		private final Map<String, String> cookies = new HashMap<String, String>();
		private final HttpExchange exchange;
		/** The raw request body (a multipart body is left to its area to read). */
		public final byte[] body;
		public String contentType = "application/octet-stream";
		public int status;

		Request(HttpExchange exchange) throws IOException {
			this.exchange = exchange;
			method = exchange.getRequestMethod();
			path = exchange.getRequestURI().getPath();
			base = "http://" + exchange.getRequestHeaders().getFirst("Host");
			parse(exchange.getRequestURI().getRawQuery());
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			exchange.getRequestBody().transferTo(body);
			this.body = body.toByteArray();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
				parse(body.toString(StandardCharsets.UTF_8));
			}
			for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", java.util.List.of())) {
				for (String cookie : header.split(";")) {
					int eq = cookie.indexOf('=');
					if (eq > 0) {
						cookies.put(cookie.substring(0, eq).trim(), cookie.substring(eq + 1).trim());
					}
				}
			}
		}

		private void parse(String query) {
			if (query == null || query.isEmpty()) {
				return;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}

		public String param(String name) {
			return params.get(name);
		}

		public String cookie(String name) {
			return cookies.get(name);
		}

		public void setCookie(String name, String value) {
			exchange.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/");
		}
	}
}
