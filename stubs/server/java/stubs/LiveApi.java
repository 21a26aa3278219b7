/*
 * Back-office stand-in: live TV (channel groups, a channel's programmes of one day, each user's
 * favourite channels), OTT channels and catch-up TV over the data file live.json. A day's
 * programmes come from the channel's schedule for the date asked; OTT channels and catch-up
 * programmes that have begun are registered in bo.playables (TV only), so /asset/auth prices them
 * and /asset/getcondition answers for them; live channels are registered too.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class LiveApi {

	/** Channels and programmes play on the TV only. */
	private static final JsonObject TV_ONLY = com.google.gson.JsonParser.parseString("{\"hasSD\":1,\"hasHD\":1,\"hasPad\":0,\"hasPhone\":0}").getAsJsonObject();

	/** Favourite channel ids of each card, in the order added. */
	private final Map<String, Set<String>> favourites = new ConcurrentHashMap<String, Set<String>>();

	LiveApi(final BackOffice bo) {
		List<JsonObject> all = channels(bo, "ottlive");
		all.addAll(channels(bo, "livetv"));
		for (JsonObject channel : all) {
			JsonObject item = new JsonObject();
			item.addProperty("assetId", channel.get("channelId").getAsString());
			item.addProperty("title", channel.get("name").getAsString());
			if (channel.has("price")) {
				item.add("price", channel.get("price"));
			}
			item.add("videoTypes", TV_ONLY);
			bo.playables.put(channel.get("channelId").getAsString(), item);
		}
		bo.route("/livetv/channels", request -> {
			bo.signedIn(request);
			return bo.table("livetv");
		});
		bo.route("/livetv/programs", request -> {
			bo.signedIn(request);
			return day(bo, find(bo, "livetv", request.param("channelId")), request.param("date"), false);
		});
		bo.route("/livetv/getFav", request -> collects(bo, bo.signedIn(request)));
		bo.route("/livetv/addFav", request -> {
			JsonObject user = bo.signedIn(request);
			find(bo, "livetv", request.param("channelId"));
			mine(user).add(request.param("channelId"));
			JsonObject result = new JsonObject();
			result.addProperty("result", "ok");
			return result;
		});
		bo.route("/livetv/delFav", request -> {
			JsonObject user = bo.signedIn(request);
			mine(user).remove(request.param("channelId"));
			return collects(bo, user);
		});
		bo.route("/ottlive/channels", request -> {
			bo.signedIn(request);
			return bo.table("ottlive");
		});
		bo.route("/tstv/channels", request -> {
			bo.signedIn(request);
			return bo.table("tstv");
		});
		bo.route("/tstv/programs", request -> {
			bo.signedIn(request);
			return day(bo, find(bo, "tstv", request.param("channelId")), request.param("date"), true);
		});
	}

	private Set<String> mine(JsonObject user) {
		return favourites.computeIfAbsent(user.get("user").getAsString(), c -> Collections.synchronizedSet(new LinkedHashSet<String>()));
	}

	/** The user's favourites as [{channelId, title, poster}]. */
	private JsonArray collects(BackOffice bo, JsonObject user) throws BackOffice.ApiError {
		JsonArray list = new JsonArray();
		for (String id : new ArrayList<String>(mine(user))) {
			JsonObject channel = find(bo, "livetv", id);
			JsonObject collect = new JsonObject();
			collect.addProperty("channelId", id);
			collect.addProperty("title", channel.get("name").getAsString());
			collect.addProperty("poster", channel.get("poster").getAsString());
			list.add(collect);
		}
		return list;
	}

	private static List<JsonObject> channels(BackOffice bo, String table) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement group : bo.table(table)) {
			for (JsonElement channel : group.getAsJsonObject().getAsJsonArray("listchannel")) {
				all.add(channel.getAsJsonObject());
			}
		}
		return all;
	}

	private static JsonObject find(BackOffice bo, String table, String channelId) throws BackOffice.ApiError {
		for (JsonObject channel : channels(bo, table)) {
			if (channel.get("channelId").getAsString().equals(channelId)) {
				return channel;
			}
		}
		throw new BackOffice.ApiError("20104", "频道不存在");
	}

	/**
	 * [Program]: the channel's schedule on the date, each programme from its start to the next
	 * one's, with curAsset the one on air now ("" on other days). Ids: PROG, the channel id's last
	 * four characters, yyyyMMdd, HHmm. A title's {n} is an episode number that grows by day.
	 */
	private static JsonArray day(BackOffice bo, JsonObject channel, String date, boolean catchUp) throws BackOffice.ApiError {
		LocalDate day;
		try {
			day = LocalDate.parse(String.valueOf(date));
		} catch (DateTimeParseException e) {
			throw new BackOffice.ApiError("20003", "日期无效");
		}
		ZoneId zone = ZoneId.systemDefault();
		long now = System.currentTimeMillis() / 1000;
		String id = channel.get("channelId").getAsString();
		JsonArray slots = bo.data.getAsJsonObject("liveSchedules").getAsJsonArray(channel.get("schedule").getAsString());
		JsonObject program = new JsonObject();
		program.addProperty("curAsset", "");
		JsonArray programs = new JsonArray();
		for (int i = 0; i < slots.size(); i++) {
			JsonArray slot = slots.get(i).getAsJsonArray();
			LocalTime at = LocalTime.parse(slot.get(0).getAsString());
			long start = day.atTime(at).atZone(zone).toEpochSecond();
			long end = i + 1 < slots.size()
					? day.atTime(LocalTime.parse(slots.get(i + 1).getAsJsonArray().get(0).getAsString())).atZone(zone).toEpochSecond()
					: day.plusDays(1).atStartOfDay(zone).toEpochSecond();
			JsonObject item = new JsonObject();
			item.addProperty("assetId", "PROG" + id.substring(id.length() - 4) + day.format(DateTimeFormatter.BASIC_ISO_DATE)
					+ at.format(DateTimeFormatter.ofPattern("HHmm")));
			item.addProperty("title", slot.get(1).getAsString().replace("{n}", String.valueOf(day.getDayOfYear())));
			item.addProperty("startTime", start);
			item.addProperty("runTime", end - start);
			item.add("videoTypes", TV_ONLY);
			programs.add(item);
			if (start <= now && now < end) {
				program.add("curAsset", item.get("assetId"));
			}
			// 已开播的节目可以回看
			if (catchUp && start <= now) {
				bo.playables.put(item.get("assetId").getAsString(), item);
			}
		}
		program.add("programs", programs);
		JsonArray result = new JsonArray();
		result.add(program);
		return result;
	}
}
