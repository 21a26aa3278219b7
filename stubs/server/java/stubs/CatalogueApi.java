/*
 * Back-office stand-in: the catalogue over the data files' assets (home page, class lists with
 * filters, sorting and pages, details, hot keywords, title search, posters) and each signed-in
 * user's favourites, kept in memory.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

class CatalogueApi {

	/** 收藏：卡号 -> (assetId -> 收藏项)，按收藏先后 */
	private final Map<String, LinkedHashMap<String, JsonObject>> favourites = new HashMap<String, LinkedHashMap<String, JsonObject>>();

	CatalogueApi(final BackOffice bo) {
		// 纪录片栏目的其余节目在 catalogue.json 里
		if (bo.data.has("docAssets")) {
			bo.table("assets").addAll(bo.table("docAssets"));
		}
		// 首页：第 0 项是宣传片（最热的 5 部），其后每个栏目一行
		bo.route("/home/assets", request -> {
			JsonArray home = new JsonArray();
			List<JsonObject> hottest = new ArrayList<JsonObject>();
			for (JsonElement e : bo.table("assets")) {
				hottest.add(e.getAsJsonObject());
			}
			hottest.sort((a, b) -> b.get("hot").getAsInt() - a.get("hot").getAsInt());
			home.add(row("精彩推荐", hottest.subList(0, Math.min(5, hottest.size()))));
			for (JsonElement c : bo.table("classes")) {
				for (java.util.Map.Entry<String, JsonElement> cls : c.getAsJsonObject().entrySet()) {
					List<JsonObject> assets = new ArrayList<JsonObject>();
					for (JsonElement e : bo.table("assets")) {
						if (e.getAsJsonObject().get("classId").getAsString().equals(cls.getKey())) {
							assets.add(e.getAsJsonObject());
						}
					}
					home.add(row(cls.getValue().getAsJsonObject().get("name").getAsString(), assets));
				}
			}
			return home;
		});
		// 栏目列表：/list/<classId>?category=a,b&videoType=HD&sortKey=01..05&sortType=1|0&ps=20&p=1
		bo.route("/list/", request -> {
			String classId = request.path.substring("/list/".length());
			if (!classExists(bo, classId)) {
				throw new BackOffice.ApiError("20106", "栏目不存在");
			}
			List<String> wanted = new ArrayList<String>();
			for (String value : String.valueOf(request.param("category")).split(",")) {
				if (!value.isEmpty() && !value.equals("null")) {
					wanted.add(value);
				}
			}
			String videoType = request.param("videoType");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : bo.table("assets")) {
				JsonObject asset = e.getAsJsonObject();
				if (!asset.get("classId").getAsString().equals(classId)) {
					continue;
				}
				List<String> categories = new ArrayList<String>();
				for (JsonElement c : asset.getAsJsonArray("category")) {
					categories.add(c.getAsString());
				}
				if (!categories.containsAll(wanted)) {
					continue;
				}
				if (videoType != null && !videoType.isEmpty()) {
					JsonElement flag = asset.getAsJsonObject("videoTypes").get("has" + videoType.toUpperCase(Locale.ROOT));
					if (flag == null || flag.getAsInt() != 1) {
						continue;
					}
				}
				found.add(asset);
			}
			found.sort(order(bo, request.param("sortKey"), request.param("sortType")));
			JsonObject result = new JsonObject();
			result.addProperty("totalNum", found.size());
			result.add("assets", page(found, request));
			return result;
		});
		// 详情：template 0 电影，1 电视剧，2 音乐；剧集按 episodeIndex 排好
		bo.route("/detail", request -> {
			JsonObject asset = asset(bo, request.param("assetId"));
			JsonObject detail = asset.deepCopy();
			if (detail.has("episode")) {
				List<JsonElement> episodes = new ArrayList<JsonElement>();
				detail.getAsJsonArray("episode").forEach(episodes::add);
				episodes.sort(Comparator.comparingInt(ep -> ep.getAsJsonObject().get("episodeIndex").getAsInt()));
				JsonArray sorted = new JsonArray();
				episodes.forEach(sorted::add);
				detail.add("episode", sorted);
			}
			return detail;
		});
		// 热门关键字：每个栏目（至多 classSize 个）最热的 keywordSize 个片名
		bo.route("/search/keywords", request -> {
			int classSize = number(request.param("classSize"), 10);
			int keywordSize = number(request.param("keywordSize"), 5);
			JsonArray result = new JsonArray();
			for (JsonElement c : bo.table("classes")) {
				for (String classId : c.getAsJsonObject().keySet()) {
					List<JsonObject> assets = new ArrayList<JsonObject>();
					for (JsonElement e : bo.table("assets")) {
						if (e.getAsJsonObject().get("classId").getAsString().equals(classId)) {
							assets.add(e.getAsJsonObject());
						}
					}
					if (assets.isEmpty() || result.size() >= classSize) {
						continue;
					}
					assets.sort(order(bo, "03", "1"));
					JsonArray keywords = new JsonArray();
					for (JsonObject asset : assets.subList(0, Math.min(keywordSize, assets.size()))) {
						keywords.add(asset.get("title").getAsString());
					}
					JsonObject entry = new JsonObject();
					entry.add(classId, keywords);
					result.add(entry);
				}
			}
			return result;
		});
		// 搜索：片名含关键字（不分大小写），给了 classId 只在该栏目里找；没有结果 success 为 0
		bo.route("/search/assets", request -> {
			String keyword = String.valueOf(request.param("keyword")).trim().toLowerCase(Locale.ROOT);
			String classId = request.param("classId");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : bo.table("assets")) {
				JsonObject asset = e.getAsJsonObject();
				if (!keyword.isEmpty() && asset.get("title").getAsString().toLowerCase(Locale.ROOT).contains(keyword)
						&& (classId == null || classId.isEmpty() || asset.get("classId").getAsString().equals(classId))) {
					found.add(asset);
				}
			}
			found.sort(order(bo, "03", "1"));
			JsonArray assets = new JsonArray();
			for (JsonElement e : page(found, request)) {
				JsonObject asset = e.getAsJsonObject().deepCopy();
				JsonArray classIds = new JsonArray();
				classIds.add(asset.get("classId").getAsString());
				asset.add("classId", classIds);
				asset.remove("episode");
				assets.add(asset);
			}
			JsonObject result = new JsonObject();
			result.addProperty("success", found.isEmpty() ? 0 : 1);
			result.addProperty("totalNum", found.size());
			result.add("assets", assets);
			return result;
		});
		// 收藏：按登录用户保存；getFav 给了 assetId 时只看这一个
		bo.route("/myvod/getFav", request -> {
			LinkedHashMap<String, JsonObject> mine = favouritesOf(bo.signedIn(request));
			String assetId = request.param("assetId");
			List<JsonObject> list = new ArrayList<JsonObject>(mine.values());
			java.util.Collections.reverse(list);
			JsonArray result = new JsonArray();
			for (JsonObject fav : list) {
				if (assetId == null || assetId.isEmpty() || fav.get("assetId").getAsString().equals(assetId)) {
					result.add(fav);
				}
			}
			return result;
		});
		bo.route("/myvod/addFav", request -> {
			LinkedHashMap<String, JsonObject> mine = favouritesOf(bo.signedIn(request));
			JsonObject asset = asset(bo, request.param("assetId"));
			JsonObject fav = new JsonObject();
			for (String key : new String[] { "assetId", "title", "poster", "info" }) {
				fav.add(key, asset.get(key));
			}
			fav.addProperty("recommendRank", asset.get("recommendRank").getAsString());
			synchronized (mine) {
				mine.put(asset.get("assetId").getAsString(), fav);
			}
			return ok();
		});
		bo.route("/myvod/delFav", request -> {
			LinkedHashMap<String, JsonObject> mine = favouritesOf(bo.signedIn(request));
			synchronized (mine) {
				for (String id : String.valueOf(request.param("assetIds")).split(",")) {
					mine.remove(id.trim());
				}
			}
			return ok();
		});
		// 海报：每个路径一张纯色图，颜色由路径定
		bo.route("/img/", request -> poster(request.path));
	}

	private synchronized LinkedHashMap<String, JsonObject> favouritesOf(JsonObject user) {
		return favourites.computeIfAbsent(user.get("user").getAsString(), k -> new LinkedHashMap<String, JsonObject>());
	}

	private static JsonObject ok() {
		JsonObject result = new JsonObject();
		result.addProperty("result", "ok");
		return result;
	}

	private static boolean classExists(BackOffice bo, String classId) {
		for (JsonElement c : bo.table("classes")) {
			if (c.getAsJsonObject().has(classId)) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject asset(BackOffice bo, String assetId) throws BackOffice.ApiError {
		for (JsonElement e : bo.table("assets")) {
			if (e.getAsJsonObject().get("assetId").getAsString().equals(assetId)) {
				return e.getAsJsonObject();
			}
		}
		throw new BackOffice.ApiError("20104", "节目不存在");
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** sortKey 01 编排顺序，02 最新，03 最热，04 评分，05 片名；sortType 1 降序，0 升序 */
	private static Comparator<JsonObject> order(BackOffice bo, String sortKey, String sortType) {
		final List<JsonElement> all = new ArrayList<JsonElement>();
		bo.table("assets").forEach(all::add);
		final Collator collator = Collator.getInstance(Locale.CHINA);
		Comparator<JsonObject> ascending;
		switch (String.valueOf(sortKey)) {
		case "02":
			ascending = Comparator.comparing(a -> a.get("date").getAsString());
			break;
		case "03":
			ascending = Comparator.comparingInt(a -> a.get("hot").getAsInt());
			break;
		case "04":
			ascending = Comparator.comparingDouble(a -> a.get("recommendRank").getAsDouble());
			break;
		case "05":
			ascending = (a, b) -> collator.compare(a.get("title").getAsString(), b.get("title").getAsString());
			break;
		default:
			// 编排顺序：数据文件里靠前的排在前面（降序时）
			ascending = Comparator.comparingInt(a -> -all.indexOf(a));
			break;
		}
		return "0".equals(sortType) ? ascending : ascending.reversed();
	}

	/** 第 p 页（从 1 起），每页 ps 个 */
	private static JsonArray page(List<JsonObject> all, BackOffice.Request request) {
		int ps = Math.max(1, number(request.param("ps"), 20));
		int p = Math.max(1, number(request.param("p"), 1));
		JsonArray page = new JsonArray();
		for (int i = (p - 1) * ps; i < Math.min(all.size(), p * ps); i++) {
			page.add(all.get(i));
		}
		return page;
	}

	private static JsonObject row(String name, List<JsonObject> assets) {
		JsonObject row = new JsonObject();
		row.addProperty("name", name);
		JsonArray list = new JsonArray();
		for (JsonObject asset : assets) {
			list.add(asset);
		}
		row.add("assets", list);
		return row;
	}

	static byte[] poster(String path) {
		boolean wide = path.contains("class");
		BufferedImage image = new BufferedImage(wide ? 48 : 120, wide ? 48 : 180, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
