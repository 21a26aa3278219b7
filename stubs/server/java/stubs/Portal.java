/*
 * Stand-in for the service's portal, which the app reaches at fixed host names
 * (www.media-portal.example, vod-portal.example, www.vod-portal.example; stubs/hosts maps them to
 * 127.0.0.1) on port 80: the version (/asset/getversion.jsp), the city list whose addresses point
 * at the back office and RC stand-ins on this machine (/asset/getcity.jsp), and the APK that a
 * newer version names (/download/SuperVod.apk).
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class Portal {

	/** What getversion.jsp announces; a test may raise verCode above the app's versionCode. */
	public volatile String verCode = "1";
	public volatile String verName = "1.0";
	public volatile String state = "1";
	public volatile String cityVersion = "1";
	/** The cities served, each with one address entry per net type; a test may set null for an empty answer. */
	public volatile String[] cities = { "北京", "上海" };

	private final HttpServer server;
	private final int boPort;
	private final int rcPort;

	public Portal(int port, int boPort, int rcPort) throws IOException {
		this.boPort = boPort;
		this.rcPort = rcPort;
		server = HttpServer.create(new InetSocketAddress(System.getProperty("stubs.portal.ip", "127.0.0.1"), port), 0);
		server.createContext("/asset/getversion.jsp", e -> send(e, version().toString().getBytes(StandardCharsets.UTF_8)));
		server.createContext("/asset/getcity.jsp", e -> send(e, cities == null ? new byte[0] : cities().toString().getBytes(StandardCharsets.UTF_8)));
		server.createContext("/download/SuperVod.apk", e -> send(e, apk()));
	}

	public Portal start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	private JsonObject version() {
		JsonObject v = new JsonObject();
		v.addProperty("verCode", verCode);
		v.addProperty("verName", verName);
		v.addProperty("content", "版本 " + verName + " 更新说明");
		v.addProperty("url", "http://www.media-portal.example:" + port() + "/download/SuperVod.apk");
		v.addProperty("cityVersion", cityVersion);
		v.addProperty("state", state);
		return v;
	}

	private JsonObject cities() {
		JsonArray list = new JsonArray();
		for (String name : cities) {
			JsonArray ips = new JsonArray();
			for (String nettype : new String[] { "cu", "ct", "cm" }) {
				JsonObject ip = new JsonObject();
				ip.addProperty("boip", "127.0.0.1");
				ip.addProperty("boport", String.valueOf(boPort));
				ip.addProperty("rcip", "127.0.0.1");
				ip.addProperty("rcport", String.valueOf(rcPort));
				ip.addProperty("nettype", nettype);
				ips.add(ip);
			}
			JsonObject iplist = new JsonObject();
			iplist.add("ip", ips);
			JsonArray iplists = new JsonArray();
			iplists.add(iplist);
			JsonObject city = new JsonObject();
			city.addProperty("city", name);
			city.add("iplist", iplists);
			list.add(city);
		}
		JsonObject info = new JsonObject();
		info.add("cityIpInfo", list);
		info.addProperty("appType", "client");
		return info;
	}

	/** A package of version verCode: a zip holding only its version text, enough to download and hand on. */
	private byte[] apk() throws IOException {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes);
		zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
		zip.write((verCode + " " + verName).getBytes(StandardCharsets.UTF_8));
		zip.close();
		return bytes.toByteArray();
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** java [-Dstubs.portal.version=2 -Dstubs.portal.state=0] stubs.Portal [port] [back-office port] [RC port] */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		Portal portal = new Portal(port, args.length > 1 ? Integer.parseInt(args[1]) : 8081,
				args.length > 2 ? Integer.parseInt(args[2]) : 9000);
		// stubs/start's PORTAL_VERSION and PORTAL_STATE: the version announced (and its APK), 1 optional, else forced
		portal.verCode = System.getProperty("stubs.portal.version", portal.verCode);
		portal.verName = portal.verCode + ".0";
		portal.state = System.getProperty("stubs.portal.state", portal.state);
		portal.start();
		System.out.println("portal on " + portal.server.getAddress().getHostString() + ":" + portal.port());
	}
}
