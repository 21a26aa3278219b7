/*
 * Stand-in for the service's back office (BO), the HTTP server that the app reaches at
 * http://{boip}:{boport}/rs/pad/v1/... once Login has chosen an address. Not the real server:
 * a small JDK HttpServer over the data files stubs/server/data/*.json (users, classes,
 * assets, channels, programmes), keeping passwords, favourites, records, votes and feedback in
 * memory. Each area's paths are in its own class (UserApi, ...), registered in the constructor.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackOffice {

	public static final String PREFIX = "/rs/pad/v1";
	public static final String DATA = "stubs/server/data";

	/** One request: its path, its query and form parameters, and the card of its session. */
	public static class Request {
		public String method;
		public String path;
		public Map<String, String> params = new HashMap<String, String>();
		public String user;
		public String newSession;

		public String param(String name) {
			return params.get(name);
		}
	}

	/** A path's work: returns a JsonElement, a String (sent as is) or a byte[] (an image). */
	public interface Handler {
		Object handle(Request request) throws ApiError;
	}

	/** Answered as the error envelope {"error":code,"errorMsg":msg}. */
	public static class ApiError extends Exception {
		public final String code;

		public ApiError(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	public final JsonObject data;
	public final Gson gson = new Gson();
	private final HttpServer server;
	private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	/** Playable items by id besides the assets and their episodes (channels, programmes). */
	public final Map<String, JsonObject> playables = new ConcurrentHashMap<String, JsonObject>();

	/** Reads every *.json file of the data folder; each adds its top-level keys. */
	public BackOffice(int port, File dataDir) throws IOException {
		data = new JsonObject();
		File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".json"));
		java.util.Arrays.sort(files);
		for (File file : files) {
			JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : part.entrySet()) {
				data.add(e.getKey(), e.getValue());
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		new UserApi(this);
		new PlayApi(this);
		new PlayerApi(this);
		new CatalogueApi(this);
		new LiveApi(this);
		new UserCenterApi(this);
	}

	public void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	public BackOffice start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The user object of a card, or null. */
	public JsonObject user(String card) {
		for (JsonElement e : data.getAsJsonArray("users")) {
			if (e.getAsJsonObject().get("user").getAsString().equals(card)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The user of the request's session; an error when nobody signed in. */
	public JsonObject signedIn(Request request) throws ApiError {
		JsonObject user = request.user == null ? null : user(request.user);
		if (user == null) {
			throw new ApiError("20001", "请先登录");
		}
		return user;
	}

	/** Starts a session for a card; the reply sets its cookie. */
	public void openSession(Request request, String card) {
		request.newSession = UUID.randomUUID().toString();
		sessions.put(request.newSession, card);
		request.user = card;
	}

	/** An asset, an episode of one, or a registered playable item, by id; null when none. */
	public JsonObject playable(String id) {
		JsonObject title = title(id);
		if (title == null) {
			return playables.get(id);
		}
		if (!title.get("assetId").getAsString().equals(id)) {
			for (JsonElement ep : title.getAsJsonArray("episode")) {
				if (ep.getAsJsonObject().get("assetId").getAsString().equals(id)) {
					return ep.getAsJsonObject();
				}
			}
		}
		return title;
	}

	/** The asset an id belongs to: the asset itself, or the series of an episode; null when none. */
	public JsonObject title(String id) {
		for (JsonElement e : table("assets")) {
			JsonObject asset = e.getAsJsonObject();
			if (asset.get("assetId").getAsString().equals(id)) {
				return asset;
			}
			if (asset.has("episode")) {
				for (JsonElement ep : asset.getAsJsonArray("episode")) {
					if (ep.getAsJsonObject().get("assetId").getAsString().equals(id)) {
						return asset;
					}
				}
			}
		}
		return null;
	}

	/** The stream address of a playable item, on this server. */
	public String hls(String id) {
		return "http://127.0.0.1:" + port() + "/media/" + id + ".m3u8";
	}

	/** A list of the data file's array with the given name. */
	public JsonArray table(String name) {
		return data.getAsJsonArray(name);
	}

	private void serve(HttpExchange exchange) throws IOException {
		Request request = new Request();
		request.method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		request.path = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path;
		parse(exchange.getRequestURI().getRawQuery(), request.params);
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		in.transferTo(body);
		parse(body.toString("UTF-8"), request.params);
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
					request.user = sessions.get(kv[1]);
				}
			}
		}
		Object result;
		int status = 200;
		Handler handler = find(request.path);
		try {
			if (handler == null) {
				status = 404;
				throw new ApiError("404", "no such path: " + request.path);
			}
			result = handler.handle(request);
		} catch (ApiError e) {
			JsonObject error = new JsonObject();
			error.addProperty("error", e.code);
			error.addProperty("errorMsg", e.getMessage());
			result = error;
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			result = String.valueOf(e);
		}
		byte[] bytes;
		if (result instanceof byte[]) {
			bytes = (byte[]) result;
			exchange.getResponseHeaders().set("Content-Type", "image/png");
		} else {
			bytes = (result instanceof JsonElement ? gson.toJson((JsonElement) result) : String.valueOf(result))
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		}
		if (request.newSession != null) {
			exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + request.newSession + "; Path=/");
		}
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The handler of a path; "/list/" also serves "/list/<classId>". */
	private Handler find(String path) {
		Handler handler = routes.get(path);
		if (handler == null) {
			for (Map.Entry<String, Handler> e : routes.entrySet()) {
				if (e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
					return e.getValue();
				}
			}
		}
		return handler;
	}

	private static void parse(String text, Map<String, String> into) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			String[] kv = pair.split("=", 2);
			into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
	}

	/** java stubs.BackOffice [port] [data folder] [RC port: the RC stand-in too, checking these users] */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
		BackOffice bo = new BackOffice(port, new File(args.length > 1 ? args[1] : DATA)).start();
		System.out.println("back office on 127.0.0.1:" + bo.port());
		if (args.length > 2) {
			System.out.println("rc server on 127.0.0.1:" + new RcServer(Integer.parseInt(args[2]), bo).start().port());
		}
	}
}
