/*
 * Runs DownloadStrategy.download against a local HttpServer that answers every path with status
 * 200 and a JSON echo of the request's method, raw query, body and Cookie header. Three paths
 * differ: /login echoes but also sets a session cookie, /tv returns a template-1 series, and /fail
 * returns an error envelope. The tests read the echo back to check how parameters were encoded,
 * how the type argument chose the result, how an error envelope became an exception, and how the
 * session cookie is carried from one call to the next. The static
 * SuperVodHDApplication.http_session_id is cleared before each test and restored after it, so the
 * cookie state starts empty and does not leak into other tests.
 */
package com.quadatec.hd.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quadatec.hd.AppTestRunner;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.error.ErrorCodeException;
import com.quadatec.hd.model.MediaAsset;
import com.quadatec.hd.model.TvAsset;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

/** DownloadStrategy over HttpRequest against a server that echoes what it got: method, query, form and cookie. */
@RunWith(AppTestRunner.class) // DownloadStrategy logs through android.util.Log and reads org.json
public class DownloadStrategyTest {

	/**
	 * This Gson type decodes the echo into a map of strings. It is either passed to download as
	 * the type to parse into, or used here directly on a raw body.
	 */
	private static final Type ECHO = new TypeToken<Map<String, String>>() {}.getType();
	private HttpServer server;
	private String url;
	private String keptSession;

	@Before
	public void startEchoServer() throws Exception {
		// Cleared so that no cookie from earlier tests is sent; the cookie test relies on the
		// first request going out without one.
		keptSession = SuperVodHDApplication.http_session_id;
		SuperVodHDApplication.http_session_id = null;
		// Port 0 binds a free port, and url is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			JsonObject echo = new JsonObject();
			echo.addProperty("method", exchange.getRequestMethod());
			// A request without a query gives null here, and the POST check expects null back for
			// it.
			echo.addProperty("query", exchange.getRequestURI().getRawQuery());
			echo.addProperty("form", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			echo.addProperty("cookie", exchange.getRequestHeaders().getFirst("Cookie"));
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/login")) {
				exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s1; Path=/");
			} else if (path.equals("/tv")) {
				echo = new Gson().fromJson("{\"template\":1,\"title\":\"越狱\",\"episode\":[{\"assetId\":\"E1\",\"episodeIndex\":1,\"runTime\":2700}]}", JsonObject.class);
			} else if (path.equals("/fail")) {
				echo = new JsonObject();
				echo.addProperty("error", "20102");
				echo.addProperty("errorMsg", "密码错误");
			}
			byte[] bytes = echo.toString().getBytes(StandardCharsets.UTF_8);
			// The status is always 200, even for /fail, so the exception in the error test comes
			// from the body alone.
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopEchoServer() {
		server.stop(0);
		SuperVodHDApplication.http_session_id = keptSession;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void getSendsParamsAsQueryAndParsesTheTypePostSendsAFormAndNullTypeGivesTheBody() throws Exception {
		// LinkedHashMap keeps insertion order, which fixes the order of pairs in the expected
		// query string. The integer 2 is sent as "2", and 片名 as its UTF-8 bytes percent-encoded.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("keyword", "片名");
		params.put("page", 2);
		Map<String, String> got = (Map<String, String>) new DownloadStrategy().download(url + "/search", params, HttpRequestType.Get, ECHO);
		assertEquals("GET", got.get("method"));
		assertEquals("keyword=%E7%89%87%E5%90%8D&page=2", got.get("query"));

		// With a null type, download returns the body unparsed, so the echo is decoded here. For
		// POST, the same encoding moves from the query into the form body.
		String body = (String) new DownloadStrategy().download(url + "/search", params, HttpRequestType.Post, null);
		got = new Gson().fromJson(body, ECHO);
		assertEquals("POST", got.get("method"));
		assertNull(got.get("query"));
		assertEquals("keyword=%E7%89%87%E5%90%8D&page=2", got.get("form"));
	}

	@Test
	public void anAssetIsParsedByItsTemplateOrAsItsOwnClassAndEpisodesShowTheirRuntime() throws Exception {
		// A MediaAsset instance as the type lets the body's template pick the class: the /tv body
		// has template 1 and comes back as a TvAsset.
		TvAsset tv = (TvAsset) new DownloadStrategy().download(url + "/tv", null, HttpRequestType.Get, new MediaAsset());
		TimeZone zone = TimeZone.getDefault();
		// A runTime of 2700 seconds is 45 minutes, shown as 00:45:00. The check runs under a fixed
		// default time zone, which is restored in finally so other tests keep theirs.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			assertEquals("00:45:00", tv.getEpisodeList().get(0).getRunTimeForString());
		} finally {
			TimeZone.setDefault(zone);
		}
		// a body without a template
		Object asset = new DownloadStrategy().download(url + "/search", null, HttpRequestType.Get, new MediaAsset());
		assertEquals(MediaAsset.class, asset.getClass());
	}

	@Test
	public void errorEnvelopeThrowsErrorCodeExceptionWithTheServersMessage() throws Exception {
		try {
			new DownloadStrategy().download(url + "/fail", null, HttpRequestType.Post, ECHO);
			fail("no ErrorCodeException");
		} catch (ErrorCodeException e) {
			// The exception's message carries the server's error code, and its model carries
			// errorMsg.
			assertEquals("20102", e.getMessage());
			assertEquals("密码错误", e.model.errorMsg);
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void sessionCookieSetByOneResponseIsSentOnTheNext() throws Exception {
		Map<String, String> got = (Map<String, String>) new DownloadStrategy().download(url + "/login", null, HttpRequestType.Post, ECHO);
		assertNull(got.get("cookie"));
		// The stored session keeps only the name=value part of Set-Cookie, without the Path
		// attribute.
		assertEquals("JSESSIONID=s1", SuperVodHDApplication.http_session_id);
		got = (Map<String, String>) new DownloadStrategy().download(url + "/favourites", null, HttpRequestType.Get, ECHO);
		assertEquals("JSESSIONID=s1", got.get("cookie"));
	}
}
