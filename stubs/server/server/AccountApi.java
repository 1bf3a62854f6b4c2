package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 账户 (basis area, btp): log in (A1), guide and home images (A10, A11). State: seed/account.json,
 * {"users":[{userId, phone, password, type, the profile keys of A1}], "guideImages":[...],
 * "bannerImages":[...], "bottomImages":[...]}; the image files are under seed/upload.
 */
final class AccountApi {

	private AccountApi() {
	}

	/** The A1 rvjson keys that are ints or numbers; every other A1 key is a string ("" when unset). */
	private static final String[] INT_KEYS = {"userId", "type", "sex", "orgId"};
	private static final String[] NUMBER_KEYS = {"money"};
	private static final String[] STRING_KEYS = {"name", "job", "email", "orgType", "company", "carded", "number",
			"age", "nickName", "theTitle", "jobs", "qq", "hobby", "lifeMotto", "cheadUrl"};

	static void register(StubServer server) {
		server.onPath("btp", "tPersonUser/appLogin.shtml", AccountApi::login);
		server.onPath("btp", "yytSysImage/getPathImage.do", AccountApi::pathImage);
	}

	/** Every user record of the seed (live state). */
	static JsonArray users(StubServer server) {
		JsonObject account = server.data("account");
		if (!account.has("users")) {
			account.add("users", new JsonArray());
		}
		return account.getAsJsonArray("users");
	}

	/** The user record with this id, or null. */
	static JsonObject user(StubServer server, int userId) {
		for (JsonElement e : users(server)) {
			JsonObject u = e.getAsJsonObject();
			if (u.get("userId").getAsInt() == userId) {
				return u;
			}
		}
		return null;
	}

	/** The user record with this phone (login account), or null. */
	static JsonObject userByPhone(StubServer server, String phone) {
		for (JsonElement e : users(server)) {
			JsonObject u = e.getAsJsonObject();
			if (u.get("phone").getAsString().equals(phone)) {
				return u;
			}
		}
		return null;
	}

	/** The profile as the login reply's rvjson carries it: every A1 key, typed, strings never null. */
	static JsonObject profile(JsonObject user) {
		JsonObject p = new JsonObject();
		for (String k : INT_KEYS) {
			p.addProperty(k, has(user, k) ? user.get(k).getAsInt() : 0);
		}
		for (String k : NUMBER_KEYS) {
			p.addProperty(k, has(user, k) ? user.get(k).getAsDouble() : 0);
		}
		for (String k : STRING_KEYS) {
			p.addProperty(k, has(user, k) ? user.get(k).getAsString() : "");
		}
		return p;
	}

	private static boolean has(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull();
	}

	/** A1: phone + password; a fresh token and the profile, or YYT10801 / YYT10802. */
	static Reply login(Request req) {
		String phone = req.param("phone");
		JsonObject user = phone == null ? null : userByPhone(req.server(), phone);
		if (user == null) {
			return Reply.rv("YYT10801");
		}
		if (!user.get("password").getAsString().equals(req.raw("password"))) {
			return Reply.rv("YYT10802");
		}
		JsonObject out = Reply.rvObject("YYT00000");
		out.addProperty("token", req.server().tokens().issue(user.get("userId").getAsInt()));
		out.add("rvjson", profile(user));
		return Reply.json(out);
	}

	/** A10 (code SYS002, guide pages, no token) and A11 (code SYS001, home banner and bottom ad, token checked). */
	static Reply pathImage(Request req) {
		JsonObject account = req.server().data("account");
		String code = req.param("code");
		if ("SYS002".equals(code)) {
			JsonObject out = Reply.rvObject("YYT00000");
			out.add("rvjson", account.getAsJsonArray("guideImages").deepCopy());
			return Reply.json(out);
		}
		if ("SYS001".equals(code)) {
			if (req.userId() == null) {
				return req.badToken();
			}
			JsonObject out = Reply.rvObject("YYT00000");
			out.add("rvjson1", account.getAsJsonArray("bannerImages").deepCopy());
			out.add("rvjson2", account.getAsJsonArray("bottomImages").deepCopy());
			return Reply.json(out);
		}
		return req.error("未知图片类别: " + code);
	}
}
