/*
 * Back-office stand-in: what the player screens ask besides billing (see BackOffice). The control
 * data of a title (its episode list, whether it can be kept and how this user voted) or of a
 * channel or catch-up programme (itself alone, not kept), the media
 * types of titles, votes (kept per user in memory) and play records (kept with the user centre's,
 * UserCenterApi.played).
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlayerApi {

	/** Votes by card: asset id → isComent (2 up, 1 down). */
	static final Map<String, Map<String, Integer>> VOTES = new ConcurrentHashMap<String, Map<String, Integer>>();

	PlayerApi(final BackOffice bo) {
		// 播控信息：电视剧的一集给出整部剧（剧集列表），影片给出只含它自己的列表
		bo.route("/asset/getcondition", request -> {
			String card = bo.signedIn(request).get("user").getAsString();
			String id = String.valueOf(request.param("assetId"));
			JsonObject asset = bo.title(id);
			if (asset == null) {
				// 频道和回看节目：只含它自己的列表，不能收藏
				JsonObject item = bo.playables.get(id);
				if (item == null) {
					throw new BackOffice.ApiError("20104", "节目不存在");
				}
				String title = item.get("title").getAsString();
				JsonObject result = new JsonObject();
				result.addProperty("title", title);
				result.addProperty("assetId", id);
				result.addProperty("collectable", 0);
				JsonArray episodes = new JsonArray();
				episodes.add(episode(id, title, 1, item.has("runTime") ? item.get("runTime").getAsInt() : 0, item));
				result.add("episode", episodes);
				return result;
			}
			String assetId = asset.get("assetId").getAsString();
			JsonObject result = new JsonObject();
			result.addProperty("title", asset.get("title").getAsString());
			result.addProperty("assetId", assetId);
			result.addProperty("type", asset.get("template").getAsInt());
			result.addProperty("isRecommend", asset.get("recommendRank").getAsDouble() >= 8 ? 1 : 0);
			result.addProperty("isComent", votes(card).getOrDefault(assetId, 0));
			result.addProperty("collectable", 1);
			JsonArray episodes = new JsonArray();
			if (asset.has("episode")) {
				for (JsonElement e : asset.getAsJsonArray("episode")) {
					JsonObject ep = e.getAsJsonObject();
					episodes.add(episode(ep.get("assetId").getAsString(), ep.get("name").getAsString(),
							ep.get("episodeIndex").getAsInt(), ep.get("runTime").getAsInt(), ep));
				}
			} else {
				episodes.add(episode(assetId, asset.get("title").getAsString(), 1, asset.get("runtime").getAsInt(), asset));
			}
			result.add("episode", episodes);
			return result;
		});
		// 媒体类型：每个认得的 id 一项
		bo.route("/types/getTypes", request -> {
			JsonArray result = new JsonArray();
			for (String id : String.valueOf(request.param("assetIds")).split(",")) {
				JsonObject item = bo.playable(id);
				if (item != null) {
					JsonObject type = new JsonObject();
					type.addProperty("assetId", id);
					type.add("videoTypes", item.get("videoTypes"));
					result.add(type);
				}
			}
			return result;
		});
		// 顶（10）或踩（1），每人每部一次
		bo.route("/myvod/coment", request -> {
			String card = bo.signedIn(request).get("user").getAsString();
			String id = String.valueOf(request.param("assetId"));
			String coment = String.valueOf(request.param("coment"));
			JsonObject asset = bo.title(id);
			if (asset == null) {
				throw new BackOffice.ApiError("20104", "节目不存在");
			}
			if (!coment.equals("10") && !coment.equals("1")) {
				throw new BackOffice.ApiError("20106", "评价无效");
			}
			if (votes(card).putIfAbsent(asset.get("assetId").getAsString(), coment.equals("10") ? 2 : 1) != null) {
				throw new BackOffice.ApiError("20107", "您已评价过");
			}
			String count = coment.equals("10") ? "up" : "down";
			if (asset.has(count)) {
				asset.addProperty(count, asset.get(count).getAsInt() + 1);
			}
			return ok();
		});
		// 播放记录：同一节目只留最近一条
		bo.route("/myvod/addPlayRecord", request -> {
			String card = bo.signedIn(request).get("user").getAsString();
			String id = String.valueOf(request.param("assetId"));
			if (bo.playable(id) == null) {
				throw new BackOffice.ApiError("20104", "节目不存在");
			}
			int time;
			try {
				time = Integer.parseInt(String.valueOf(request.param("time")));
			} catch (NumberFormatException e) {
				throw new BackOffice.ApiError("20108", "播放时间无效");
			}
			// 3：平板，只有平板播放器记录
			UserCenterApi.played(bo, card, id, time, 3);
			return ok();
		});
	}

	private static Map<String, Integer> votes(String card) {
		return VOTES.computeIfAbsent(card, c -> new ConcurrentHashMap<String, Integer>());
	}

	private static JsonObject episode(String id, String name, int index, int runTime, JsonObject of) {
		JsonObject ep = new JsonObject();
		ep.addProperty("assetId", id);
		ep.addProperty("name", name);
		ep.addProperty("episodeIndex", index);
		ep.addProperty("runTime", runTime);
		ep.add("videoTypes", of.get("videoTypes"));
		return ep;
	}

	private static JsonObject ok() {
		JsonObject result = new JsonObject();
		result.addProperty("result", "ok");
		return result;
	}
}
