/*
 * Back-office stand-in: the catalogue (home page, posters) over the data file's assets.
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
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

class CatalogueApi {

	CatalogueApi(final BackOffice bo) {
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
		// 海报：每个路径一张纯色图，颜色由路径定
		bo.route("/img/", request -> poster(request.path));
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
