/*
 * Back-office stand-in: billing. /asset/auth answers each id's price from the data file (0 once
 * paid) with the play address when nothing is owed; /asset/pay is the billing stand-in and
 * answers unpaid unless a test's own call to markPaid marked that asset paid.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PlayApi {

	/** Assets a test marked paid; nothing else marks them. */
	private static final Set<String> PAID = ConcurrentHashMap.newKeySet();

	public static void markPaid(String assetId) {
		PAID.add(assetId);
	}

	public static void clearPaid() {
		PAID.clear();
	}

	PlayApi(final BackOffice bo) {
		bo.route("/asset/auth", request -> {
			bo.signedIn(request);
			JsonArray result = new JsonArray();
			for (String id : String.valueOf(request.param("assetId")).split(",")) {
				JsonObject item = bo.playable(id);
				JsonObject auth = new JsonObject();
				if (item == null) {
					auth.addProperty("stateCode", "20104");
					auth.addProperty("stateMsg", "节目不存在");
				} else {
					int price = PAID.contains(id) ? 0 : item.has("price") ? item.get("price").getAsInt() : 0;
					auth.addProperty("stateCode", "");
					auth.addProperty("stateMsg", "");
					auth.addProperty("price", price);
					if (price == 0) {
						auth.addProperty("hls", bo.hls(id));
					}
					auth.add("videoTypes", item.get("videoTypes"));
				}
				result.add(auth);
			}
			return result;
		});
		bo.route("/asset/pay", request -> {
			bo.signedIn(request);
			JsonArray result = new JsonArray();
			for (String id : String.valueOf(request.param("assetId")).split(",")) {
				JsonObject item = bo.playable(id);
				JsonObject pay = new JsonObject();
				if (item != null && PAID.contains(id)) {
					pay.addProperty("stateCode", "");
					pay.addProperty("stateMsg", "");
					pay.addProperty("status", 1);
					pay.addProperty("hls", bo.hls(id));
					pay.add("videoTypes", item.get("videoTypes"));
				} else {
					pay.addProperty("stateCode", "20105");
					pay.addProperty("stateMsg", "账户余额不足，支付失败");
					pay.addProperty("status", 0);
				}
				result.add(pay);
			}
			return result;
		});
	}
}
