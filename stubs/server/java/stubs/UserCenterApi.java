/*
 * Back-office stand-in: the user centre. Play records per card (seeded from usercenter.json's
 * playRecordSeeds, kept in memory as bo.data's playRecords; played() adds one), and feedback
 * (kept in FEEDBACK).
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCenterApi {

	/** Feedback received, in order. */
	public static final List<JsonObject> FEEDBACK = Collections.synchronizedList(new ArrayList<JsonObject>());

	UserCenterApi(final BackOffice bo) {
		seed(bo);
		bo.route("/myvod/getPlayRecord", request -> records(bo, bo.signedIn(request)));
		bo.route("/myvod/delPlayRecord", request -> {
			remove(records(bo, bo.signedIn(request)), request.param("assetIds"));
			return ok();
		});
		bo.route("/myvod/feedback", request -> {
			bo.signedIn(request);
			JsonObject item = new JsonObject();
			for (String key : new String[] { "type", "content", "telephone", "email" }) {
				item.addProperty(key, request.param(key));
			}
			item.addProperty("user", request.user);
			FEEDBACK.add(item);
			return ok();
		});
	}

	/** Rebuilds every card's records from the data file's seeds (playRecordSeeds). */
	public static void seed(BackOffice bo) {
		JsonObject records = new JsonObject();
		bo.data.add("playRecords", records);
		for (Map.Entry<String, JsonElement> card : bo.data.getAsJsonObject("playRecordSeeds").entrySet()) {
			for (JsonElement e : card.getValue().getAsJsonArray()) {
				JsonObject seed = e.getAsJsonObject();
				played(bo, card.getKey(), seed.get("assetId").getAsString(), seed.get("time").getAsInt(),
						seed.get("clientType").getAsInt());
			}
		}
	}

	/**
	 * Records that a card played an asset or episode up to time (seconds) on a client type (1 TV,
	 * 2 mobile, 3 pad). The record replaces the title's earlier one (any episode of a series) and
	 * comes first; title, lengths, episode and next episode come from the catalogue.
	 */
	public static void played(BackOffice bo, String card, String assetId, int time, int clientType) {
		JsonObject record = new JsonObject();
		record.addProperty("assetId", assetId);
		record.addProperty("time", time);
		record.addProperty("clientType", clientType);
		record.addProperty("nextAsset", "");
		record.addProperty("netxtTitle", "");
		String series = assetId;
		for (JsonElement e : bo.table("assets")) {
			JsonObject asset = e.getAsJsonObject();
			JsonArray episodes = asset.has("episode") ? asset.getAsJsonArray("episode") : new JsonArray();
			for (int i = 0; i < episodes.size(); i++) {
				JsonObject ep = episodes.get(i).getAsJsonObject();
				if (ep.get("assetId").getAsString().equals(assetId)) {
					record.addProperty("title", ep.get("name").getAsString());
					record.addProperty("totalTime", ep.get("runTime").getAsInt());
					record.addProperty("volume", ep.get("episodeIndex").getAsInt());
					record.addProperty("totalVolume", asset.get("totalEpisodes").getAsInt());
					if (i + 1 < episodes.size()) {
						record.addProperty("nextAsset", episodes.get(i + 1).getAsJsonObject().get("assetId").getAsString());
						record.addProperty("netxtTitle", episodes.get(i + 1).getAsJsonObject().get("name").getAsString());
					}
					series = asset.get("assetId").getAsString();
				}
			}
			if (asset.get("assetId").getAsString().equals(assetId)) {
				record.addProperty("title", asset.get("title").getAsString());
				record.addProperty("totalTime", asset.get("runtime").getAsInt());
				record.addProperty("volume", 1);
				record.addProperty("totalVolume", 1);
			}
			if (asset.get("assetId").getAsString().equals(series)) {
				record.addProperty("poster", asset.get("poster").getAsString());
				record.addProperty("info", asset.get("info").getAsString());
				record.addProperty("recommendRank", asset.get("recommendRank").getAsString());
			}
		}
		record.addProperty("series", series);
		JsonObject all = bo.data.getAsJsonObject("playRecords");
		if (!all.has(card)) {
			all.add(card, new JsonArray());
		}
		JsonArray list = all.getAsJsonArray(card);
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getAsJsonObject().get("series").getAsString().equals(series)) {
				list.remove(i);
			}
		}
		// 最近播放的在前
		JsonArray sorted = new JsonArray();
		sorted.add(record);
		sorted.addAll(list);
		all.add(card, sorted);
	}

	private static JsonArray records(BackOffice bo, JsonObject user) {
		JsonObject all = bo.data.getAsJsonObject("playRecords");
		String card = user.get("user").getAsString();
		if (!all.has(card)) {
			all.add(card, new JsonArray());
		}
		return all.getAsJsonArray(card);
	}

	/** Removes the items whose assetId is one of the comma-joined ids. */
	private static void remove(JsonArray items, String ids) {
		List<String> gone = Arrays.asList(String.valueOf(ids).split(","));
		for (int i = items.size() - 1; i >= 0; i--) {
			if (gone.contains(items.get(i).getAsJsonObject().get("assetId").getAsString())) {
				items.remove(i);
			}
		}
	}

	private static JsonObject ok() {
		JsonObject result = new JsonObject();
		result.addProperty("result", "ok");
		return result;
	}
}
