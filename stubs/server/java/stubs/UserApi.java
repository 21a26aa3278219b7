/*
 * Back-office stand-in: sign-in, password reset and the class menu (see BackOffice).
 */
package stubs;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

class UserApi {

	UserApi(final BackOffice bo) {
		for (com.google.gson.JsonElement e : bo.table("users")) {
			JsonObject user = e.getAsJsonObject();
			user.addProperty("psd", md5(user.get("password").getAsString()));
		}
		bo.route("/user/login", request -> {
			JsonObject user = bo.user(String.valueOf(request.param("user")));
			if (user == null) {
				throw new BackOffice.ApiError("20101", "用户不存在");
			}
			if (!user.get("psd").getAsString().equalsIgnoreCase(String.valueOf(request.param("psd")))) {
				throw new BackOffice.ApiError("20102", "密码错误");
			}
			bo.openSession(request, user.get("user").getAsString());
			JsonObject result = new JsonObject();
			result.addProperty("livechange", user.get("livechange").getAsInt());
			result.addProperty("seviceVersion", "v1");
			result.addProperty("state", user.get("state").getAsString());
			result.addProperty("stbType", user.get("stbType").getAsString());
			result.addProperty("kVersion", bo.data.get("kVersion").getAsInt());
			return result;
		});
		bo.route("/user/reset", request -> {
			JsonObject user = bo.user(String.valueOf(request.param("user")));
			if (user == null) {
				throw new BackOffice.ApiError("20101", "用户不存在");
			}
			String identity = request.param("identity");
			if (identity == null || !identity.equals(user.get("identity").getAsString())) {
				throw new BackOffice.ApiError("20103", "身份证号不符");
			}
			String psd = request.param("psd");
			if (psd == null || psd.length() != 32) {
				throw new BackOffice.ApiError("20104", "新密码无效");
			}
			user.addProperty("psd", psd);
			JsonObject result = new JsonObject();
			result.addProperty("result", "ok");
			return result;
		});
		bo.route("/myvod/class_type", request -> bo.data.get("classes"));
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
