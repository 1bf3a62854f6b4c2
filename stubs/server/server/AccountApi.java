// Part of the app's stand-in backend (not the real server; see StubServer and stubs/server/README.md).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.concurrent.ThreadLocalRandom;

/**
 * 账户 (basis area, btp): log in (A1), SMS codes (A2), register (A3), password reset and change (A4),
 * phone change (A5), profile (A6, the company list), avatar (A7), log out (A8), guide and home images
 * (A10, A11), the registration agreement page (A24). State: seed/account.json,
 * {"users":[{userId, phone, password, type, the profile keys of A1}], "companies":[{id, name}],
 * "agreement": html, "guideImages":[...], "bannerImages":[{pathImage, sysUrl: the page a tap opens}],
 * "bottomImages":[...]}; the image files and the banners' pages are under seed/upload; the SMS codes issued at run time are kept under "smsCodes" until used, and
 * under "smsOutbox" as sent (the stand-in's SMS channel: "btp/sms/outbox?phone=" shows them).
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
		server.onPath("btp", "tPersonUser/getCode.do", AccountApi::getCode);
		server.onPath("btp", "tPersonUser/appRegist.shtml", AccountApi::register);
		server.onPath("btp", "tPersonUser/findpassword.do", AccountApi::findPassword);
		server.onPath("btp", "tPersonUser/updatephone.do", AccountApi::updatePhone);
		server.onPath("btp", "tPersonUser/userInformation.do", AccountApi::userInformation);
		server.onPath("btp", "tPersonUser/getCompanyList.do", AccountApi::companyList);
		server.onPath("btp", "tPersonUser/userhead.do", AccountApi::userHead);
		server.onPath("btp", "sysUser/appExit.shtml", AccountApi::logOut);
		server.onPath("btp", "agreement.do", AccountApi::agreement);
		server.onPath("btp", "sms/outbox", AccountApi::smsOutbox);
	}

	/** How long an issued SMS code allows the step that follows it. */
	static final long CODE_MILLIS = 10 * 60 * 1000L;

	/**
	 * A6 request parameter -> the A1 key it is stored and logged in under (the save screen and the
	 * login reply name several fields differently).
	 */
	private static final String[][] PROFILE_PARAMS = {{"realName", "name"}, {"departmentName", "job"},
			{"email", "email"}, {"number", "number"}, {"carded", "carded"}, {"theCompanyOfAffiliation", "company"},
			{"dateOfBirth", "age"}, {"nickname", "nickName"}, {"jobs", "theTitle"}, {"position", "jobs"},
			{"QQno", "qq"}, {"hobby", "hobby"}, {"lifeMotto", "lifeMotto"}};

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

	private static JsonObject smsCodes(StubServer server) {
		JsonObject account = server.data("account");
		if (!account.has("smsCodes")) {
			account.add("smsCodes", new JsonObject());
		}
		return account.getAsJsonObject("smsCodes");
	}

	/** True, once, when a code of this type was issued to the phone within CODE_MILLIS. */
	private static boolean takeCode(StubServer server, String phone, int type) {
		JsonObject issued = smsCodes(server).getAsJsonObject(phone + "/" + type);
		if (issued == null || System.currentTimeMillis() - issued.get("time").getAsLong() > CODE_MILLIS) {
			return false;
		}
		smsCodes(server).remove(phone + "/" + type);
		return true;
	}

	/**
	 * A2: type 1 register (the phone must be free), 2 forgotten password (the phone must exist), 3 phone
	 * change with the token: sort 1 the current phone, sort 2 the new one (must be free). The code goes
	 * back in the reply's "code" (the app compares it itself) and is remembered for the next step.
	 */
	static Reply getCode(Request req) {
		String phone = req.param("phone");
		int type = req.intParam("type", 0);
		if (phone == null || type < 1 || type > 3) {
			return req.error("参数缺失");
		}
		JsonObject owner = userByPhone(req.server(), phone);
		if (type == 3) {
			Integer userId = req.userId();
			if (userId == null) {
				return req.badToken();
			}
			if (req.intParam("sort", 1) == 2) {
				if (owner != null) {
					return Reply.rv("YYT10803");
				}
			} else if (owner == null) {
				return Reply.rv("YYT10804");
			} else if (owner.get("userId").getAsInt() != userId) {
				return req.error("不是当前账号的手机号");
			}
		} else if (type == 2 && req.token() != null && req.userId() == null) {
			// 修改密码 asks logged in, with its token; 忘记密码 asks logged out, with none
			return req.badToken();
		} else if (type == 1 && owner != null) {
			return Reply.rv("YYT10803");
		} else if (type == 2 && owner == null) {
			return Reply.rv("YYT10804");
		}
		String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
		JsonObject issued = new JsonObject();
		issued.addProperty("code", code);
		issued.addProperty("time", System.currentTimeMillis());
		smsCodes(req.server()).add(phone + "/" + type, issued);
		JsonObject account = req.server().data("account");
		if (!account.has("smsOutbox")) {
			account.add("smsOutbox", new JsonArray());
		}
		JsonObject sms = issued.deepCopy();
		sms.addProperty("phone", phone);
		sms.addProperty("type", type);
		account.getAsJsonArray("smsOutbox").add(sms);
		JsonObject out = Reply.rvObject("YYT00000");
		out.addProperty("code", code);
		return Reply.json(out);
	}

	/** A3: a new visitor account for a free phone that was sent a type-1 code. */
	static Reply register(Request req) {
		String phone = req.param("phone");
		String password = req.param("password");
		if (phone == null || password == null || userByPhone(req.server(), phone) != null
				|| !takeCode(req.server(), phone, 1)) {
			return req.error("注册失败");
		}
		int id = 0;
		for (JsonElement e : users(req.server())) {
			id = Math.max(id, e.getAsJsonObject().get("userId").getAsInt());
		}
		JsonObject user = profile(new JsonObject());
		user.addProperty("userId", id + 1);
		user.addProperty("type", 2);
		user.addProperty("phone", phone);
		user.addProperty("password", password);
		users(req.server()).add(user);
		return Reply.rv("YYT00000");
	}

	/**
	 * A4: type 1 (forgotten) sets the password of a phone that was sent a type-2 code; type 2 (change)
	 * sets the password of the token's user, whose phone it must be.
	 */
	static Reply findPassword(Request req) {
		String password = req.param("password");
		JsonObject user = userByPhone(req.server(), req.param("phone", ""));
		if (req.intParam("type", 1) == 2) {
			Integer userId = req.userId();
			if (userId == null) {
				return req.badToken();
			}
			if (user == null || user.get("userId").getAsInt() != userId) {
				return req.error("不是当前账号的手机号");
			}
		} else if (user == null || !takeCode(req.server(), user.get("phone").getAsString(), 2)) {
			return req.error("重置密码失败");
		}
		if (password == null) {
			return req.error("密码为空");
		}
		user.addProperty("password", password);
		return Reply.rv("YYT00000");
	}

	/** A5: the token's user moves from phone to newphone, a free number that was sent a type-3 code. */
	static Reply updatePhone(Request req) {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		JsonObject user = user(req.server(), userId);
		String newPhone = req.param("newphone");
		if (!user.get("phone").getAsString().equals(req.param("phone")) || newPhone == null
				|| userByPhone(req.server(), newPhone) != null || !takeCode(req.server(), newPhone, 3)) {
			return req.error("更换手机号失败");
		}
		user.addProperty("phone", newPhone);
		return Reply.rv("YYT00000");
	}

	/** A6: stores the token user's profile under the A1 keys; the e-mail is required and unique. */
	static Reply userInformation(Request req) {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		String email = req.param("email");
		if (email == null) {
			return Reply.rv("YYT10807");
		}
		for (JsonElement e : users(req.server())) {
			JsonObject other = e.getAsJsonObject();
			if (other.get("userId").getAsInt() != userId && email.equalsIgnoreCase(other.get("email").getAsString())) {
				return Reply.rv("YYT10806");
			}
		}
		JsonObject user = user(req.server(), userId);
		for (String[] p : PROFILE_PARAMS) {
			user.addProperty(p[1], req.param(p[0], ""));
		}
		user.addProperty("sex", req.intParam("gender", 0));
		user.addProperty("orgId", req.intParam("orgId", 0));
		return Reply.rv("YYT00000");
	}

	/** The park's companies for the profile's company picker: rvjson [{id, name}]. */
	static Reply companyList(Request req) {
		if (req.userId() == null) {
			return req.badToken();
		}
		JsonObject out = Reply.rvObject("YYT00000");
		out.add("rvjson", req.server().data("account").getAsJsonArray("companies").deepCopy());
		return Reply.json(out);
	}

	/**
	 * A7: the Base64 photo becomes a file of the upload store; its path (under upload/) is the user's
	 * avatar from now on and goes back as cHeadUrl.
	 */
	static Reply userHead(Request req) throws Exception {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		byte[] photo;
		try {
			photo = Base64.getMimeDecoder().decode(req.param("photo", ""));
		} catch (IllegalArgumentException e) {
			photo = new byte[0];
		}
		if (photo.length == 0) {
			return req.error("上传失败");
		}
		String path = req.server().uploads().save("head/" + userId + "-" + System.currentTimeMillis() + ".jpg", photo);
		user(req.server(), userId).addProperty("cheadUrl", path);
		JsonObject out = Reply.rvObject("YYT00000");
		out.addProperty("cHeadUrl", path);
		return Reply.json(out);
	}

	/** A8: the token is forgotten. */
	static Reply logOut(Request req) {
		req.server().tokens().revoke(req.token());
		return Reply.rv("YYT00000");
	}

	/**
	 * Not an app call: the SMS messages the stand-in "sent" to a phone, oldest first, as the phone's
	 * owner reads them ({"rvcode", "rvjson":[{phone, type, code, time}]}).
	 */
	static Reply smsOutbox(Request req) {
		JsonArray sent = new JsonArray();
		JsonArray outbox = req.server().data("account").getAsJsonArray("smsOutbox");
		for (JsonElement e : outbox == null ? new JsonArray() : outbox) {
			if (e.getAsJsonObject().get("phone").getAsString().equals(req.param("phone"))) {
				sent.add(e.deepCopy());
			}
		}
		JsonObject out = Reply.rvObject("YYT00000");
		out.add("rvjson", sent);
		return Reply.json(out);
	}

	/** A24: the registration agreement, an HTML page. */
	static Reply agreement(Request req) {
		return Reply.html(req.server().data("account").get("agreement").getAsString());
	}
}
