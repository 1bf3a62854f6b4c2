// Part of the app's stand-in backend (not the real server; see StubServer and stubs/server/README.md).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.TimeZone;

/**
 * 园区寻物 (lost-and-found, router family): the square and my posts, publishing and editing a post with
 * its photo, clues and closing, the post's picture (router/image), the publishing tips
 * (router/searchTips), and the poster's card (btp tPersonUser/findUserByUserId.do). State: seed/search.json,
 * {"posts":[{id, user_id, describing, Lost_items, Lost_place, Lost_time (ms digits or ""), create_time,
 * state "00"/"01", is_closed "0"/"1", have_new_clues, photo (upload path or "")}],
 * "clues":[{id, search_id, user_id, cheadUrl, create_time}]}; the poster's and the clue giver's name,
 * phone and e-mail come from the user records. Seed photos are under seed/upload/search.
 */
final class SearchApi {

	private SearchApi() {
	}

	static void register(StubServer server) {
		server.onRouter("yytPark.SearchForThings.searchForThingsList", SearchApi::list);
		server.onRouter("yytPark.SearchForThings.release", SearchApi::release);
		server.onRouter("yytPark.SearchForThings.saveTytSearchClues", SearchApi::saveClue);
		server.onRouter("yytPark.SearchForThings.searchCluesListBySearchId", SearchApi::clues);
		server.onRouter("yytPark.SearchForThings.searchForThingState", SearchApi::state);
		server.onRouterPath("image", SearchApi::image);
		server.onRouterPath("searchTips", SearchApi::tips);
		server.onPath("btp", "tPersonUser/findUserByUserId.do", SearchApi::poster);
	}

	private static JsonArray array(StubServer server, String name) {
		JsonObject search = server.data("search");
		if (!search.has(name)) {
			search.add(name, new JsonArray());
		}
		return search.getAsJsonArray(name);
	}

	private static JsonObject post(StubServer server, long id) {
		for (JsonElement e : array(server, "posts")) {
			if (e.getAsJsonObject().get("id").getAsLong() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static long nextId(JsonArray items) {
		long max = 0;
		for (JsonElement e : items) {
			max = Math.max(max, e.getAsJsonObject().get("id").getAsLong());
		}
		return max + 1;
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim() : "";
	}

	private static String userText(JsonObject user, String key) {
		return user == null ? "" : text(user, key);
	}

	/** A post as the app's SearchBean reads it; NAME is the poster's name. */
	private static JsonObject bean(StubServer server, JsonObject p) {
		JsonObject b = new JsonObject();
		b.addProperty("id", p.get("id").getAsLong());
		b.addProperty("user_id", p.get("user_id").getAsLong());
		b.addProperty("NAME", userText(AccountApi.user(server, p.get("user_id").getAsInt()), "name"));
		b.addProperty("create_time", p.get("create_time").getAsLong());
		for (String k : new String[] {"describing", "Lost_items", "Lost_place", "Lost_time", "state", "is_closed"}) {
			b.addProperty(k, text(p, k));
		}
		b.addProperty("have_new_clues", p.get("have_new_clues").getAsInt());
		b.addProperty("randomRes", 0);
		return b;
	}

	/** Posts newest first, all or one user's, optionally of one state; page and rows; total = the page count. */
	static Reply list(Request req) {
		if (req.userId() == null) {
			return req.badToken();
		}
		JsonObject biz = req.biz();
		String state = text(biz, "state");
		String owner = text(biz, "user_id");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : array(req.server(), "posts")) {
			JsonObject p = e.getAsJsonObject();
			if ((state.isEmpty() || state.equals(text(p, "state")))
					&& (owner.isEmpty() || p.get("user_id").getAsLong() == Long.parseLong(owner))) {
				found.add(p);
			}
		}
		found.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
		int page = Math.max(1, biz.has("page") ? biz.get("page").getAsInt() : 1);
		int rows = Math.max(1, biz.has("rows") ? biz.get("rows").getAsInt() : 10);
		JsonArray data = new JsonArray();
		for (int i = (page - 1) * rows; i < Math.min(found.size(), page * rows); i++) {
			data.add(bean(req.server(), found.get(i)));
		}
		JsonObject result = Reply.routerResult(true, "");
		result.addProperty("total", (found.size() + rows - 1) / rows);
		result.add("data", data);
		return Reply.router(result);
	}

	/** Publishes a post, or with "id" edits the caller's own; the photo (Base64 JPEG) replaces the stored one. */
	static Reply release(Request req) throws Exception {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		JsonObject biz = req.biz();
		String describing = text(biz, "describing");
		String items = text(biz, "Lost_items");
		if (describing.isEmpty() || items.isEmpty()) {
			return Reply.routerFail("请填写物品描述和物品标签");
		}
		String lostTime = text(biz, "Lost_time");
		if (!lostTime.isEmpty() && !lostTime.matches("\\d+")) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			format.setLenient(false);
			try {
				lostTime = String.valueOf(format.parse(lostTime).getTime());
			} catch (ParseException e) {
				return Reply.routerFail("丢失时间格式不正确");
			}
		}
		JsonObject p;
		if (biz.has("id")) {
			p = post(req.server(), biz.get("id").getAsLong());
			if (p == null || p.get("user_id").getAsInt() != userId) {
				return Reply.routerFail("没有这条寻物信息");
			}
			if ("1".equals(text(p, "is_closed"))) {
				return Reply.routerFail("该寻物已关闭，不能修改");
			}
		} else {
			JsonArray posts = array(req.server(), "posts");
			p = new JsonObject();
			p.addProperty("id", nextId(posts));
			p.addProperty("user_id", userId);
			p.addProperty("create_time", System.currentTimeMillis());
			p.addProperty("state", "00");
			p.addProperty("is_closed", "0");
			p.addProperty("have_new_clues", 0);
			p.addProperty("photo", "");
			posts.add(p);
		}
		p.addProperty("describing", describing);
		p.addProperty("Lost_items", items);
		p.addProperty("Lost_place", text(biz, "Lost_place"));
		p.addProperty("Lost_time", lostTime);
		String photo = text(biz, "Photo");
		if (!photo.isEmpty()) {
			byte[] jpeg = Base64.getMimeDecoder().decode(photo);
			p.addProperty("photo", req.server().uploads().save("search/" + p.get("id").getAsLong() + ".jpg", jpeg));
		}
		return Reply.router(Reply.routerResult(true, "发布成功"));
	}

	/** A clue: the caller's contact for someone else's open post; the post gets the new-clue mark. */
	static Reply saveClue(Request req) {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		long searchId = req.biz().has("search_id") ? req.biz().get("search_id").getAsLong() : 0;
		JsonObject p = post(req.server(), searchId);
		if (p == null) {
			return Reply.routerFail("没有这条寻物信息");
		}
		if ("1".equals(text(p, "is_closed"))) {
			return Reply.routerFail("该寻物已关闭");
		}
		if (p.get("user_id").getAsInt() == userId) {
			return Reply.routerFail("不能给自己的寻物提供线索");
		}
		JsonArray clues = array(req.server(), "clues");
		for (JsonElement e : clues) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("search_id").getAsLong() == searchId && c.get("user_id").getAsInt() == userId) {
				return Reply.routerFail("您已提供过线索，请等待对方联系");
			}
		}
		JsonObject clue = new JsonObject();
		clue.addProperty("id", nextId(clues));
		clue.addProperty("search_id", searchId);
		clue.addProperty("user_id", userId);
		clue.addProperty("cheadUrl", text(req.biz(), "cheadUrl"));
		clue.addProperty("create_time", System.currentTimeMillis());
		clues.add(clue);
		p.addProperty("have_new_clues", 1);
		return Reply.router(Reply.routerResult(true, "您的联系方式已发送给对方"));
	}

	/** The clues of the caller's own post, newest first, with each giver's name, phone and e-mail; clears the mark. */
	static Reply clues(Request req) {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		long searchId = req.biz().has("search_id") ? req.biz().get("search_id").getAsLong() : 0;
		JsonObject p = post(req.server(), searchId);
		if (p == null || p.get("user_id").getAsInt() != userId) {
			return Reply.routerFail("没有这条寻物信息");
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : array(req.server(), "clues")) {
			if (e.getAsJsonObject().get("search_id").getAsLong() == searchId) {
				found.add(e.getAsJsonObject());
			}
		}
		found.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
		int page = Math.max(1, req.biz().has("page") ? req.biz().get("page").getAsInt() : 1);
		int rows = Math.max(1, req.biz().has("rows") ? req.biz().get("rows").getAsInt() : 100);
		JsonArray data = new JsonArray();
		for (int i = (page - 1) * rows; i < Math.min(found.size(), page * rows); i++) {
			JsonObject c = found.get(i);
			JsonObject giver = AccountApi.user(req.server(), c.get("user_id").getAsInt());
			JsonObject k = new JsonObject();
			k.addProperty("id", c.get("id").getAsLong());
			k.addProperty("search_id", searchId);
			k.addProperty("user_id", c.get("user_id").getAsLong());
			k.addProperty("NAME", userText(giver, "name"));
			k.addProperty("MOBILE", userText(giver, "phone"));
			k.addProperty("EMAIL", userText(giver, "email"));
			k.addProperty("cheadUrl", text(c, "cheadUrl"));
			k.addProperty("create_time", c.get("create_time").getAsLong());
			data.add(k);
		}
		p.addProperty("have_new_clues", 0);
		JsonObject result = Reply.routerResult(true, "");
		result.addProperty("total", (found.size() + rows - 1) / rows);
		result.add("data", data);
		return Reply.router(result);
	}

	/** Sets the state of the caller's own post: found ("01") and closed ("1"), which cannot be undone. */
	static Reply state(Request req) {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		JsonObject biz = req.biz();
		JsonObject p = biz.has("id") ? post(req.server(), biz.get("id").getAsLong()) : null;
		if (p == null || p.get("user_id").getAsInt() != userId) {
			return Reply.routerFail("没有这条寻物信息");
		}
		if ("1".equals(text(p, "is_closed"))) {
			return Reply.routerFail("该寻物已关闭");
		}
		String state = text(biz, "state");
		String closed = text(biz, "is_closed");
		if (!state.matches("0[01]") || !closed.matches("[01]")) {
			return Reply.routerFail("状态不正确");
		}
		p.addProperty("state", state);
		p.addProperty("is_closed", closed);
		return Reply.router(Reply.routerResult(true, "1".equals(closed) ? "关闭成功" : "操作成功"));
	}

	/** router/image?id=..[&amp;key=..]: the post's photo. */
	static Reply image(Request req) throws Exception {
		String id = req.param("id");
		JsonObject p = id != null && id.matches("\\d+") ? post(req.server(), Long.parseLong(id)) : null;
		File f = p == null || text(p, "photo").isEmpty() ? null : req.server().uploads().find(text(p, "photo"));
		if (f == null) {
			return req.error("没有图片");
		}
		return Reply.bytes(Uploads.contentType(f.getName()), Files.readAllBytes(f.toPath()));
	}

	/** router/searchTips?sysSid=..: the publishing notice ("1") for a user who has not published yet. */
	static Reply tips(Request req) {
		Integer userId = req.server().tokens().userId(req.param("sysSid"));
		if (userId == null) {
			return req.badToken();
		}
		boolean published = false;
		for (JsonElement e : array(req.server(), "posts")) {
			published |= e.getAsJsonObject().get("user_id").getAsInt() == userId;
		}
		JsonObject o = new JsonObject();
		o.addProperty("showSearchTips", published ? "0" : "1");
		return Reply.json(o);
	}

	/** btp tPersonUser/findUserByUserId.do?userId=..: a poster's card, {"user":{userId, name, type, cheadUrl}}. */
	static Reply poster(Request req) {
		JsonObject user = AccountApi.user(req.server(), req.intParam("userId", 0));
		if (user == null) {
			return Reply.rv("YYT10801");
		}
		JsonObject card = new JsonObject();
		card.addProperty("userId", user.get("userId").getAsInt());
		card.addProperty("name", text(user, "name"));
		card.addProperty("type", user.get("type").getAsInt());
		card.addProperty("cheadUrl", text(user, "cheadUrl"));
		JsonObject o = new JsonObject();
		o.add("user", card);
		return Reply.json(o);
	}
}
