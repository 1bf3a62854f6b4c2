// Part of the app's stand-in backend (not the real server; see StubServer and stubs/server/README.md).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 首页 (basis area, btp): messages (A12-A15), the version check (A9), announcements (A19, A26) and the
 * feedback that FeedbackSubmitTask posts. State: seed/home.json, {"messages":[{id, userId, c_TITLE, c_DESC,
 * c_CREATE_TIME, c_RECEPTION_TYPE, c_IFNOT_READ (1 read, 2 unread)}], "announcements":[the A19 record
 * keys], "version":{versionName, minVersion, appMemo}, "feedback":[kept posts]}; the installer of
 * versionName is seed/upload/apk/&lt;versionName&gt;.apk.
 */
final class HomeApi {

	private HomeApi() {
	}

	private static final int READ = 1;
	private static final int UNREAD = 2;
	/** The keys of a message as the app reads it (userId stays on the server). */
	private static final String[] MESSAGE_KEYS = {"id", "c_TITLE", "c_DESC", "c_CREATE_TIME", "c_RECEPTION_TYPE",
			"c_IFNOT_READ"};

	static void register(StubServer server) {
		server.onPath("btp", "yytAppRegist/getAppList.do", HomeApi::unreadMessages);
		server.onPath("btp", "tPersonUser/getmsgReceive.do", HomeApi::messages);
		server.onPath("btp", "tPersonUser/updatemsgState.do", HomeApi::markRead);
		server.onPath("btp", "tPersonUser/deletemsgState.do", HomeApi::delete);
		server.onPath("btp", "tPersonUser/checkVersion.shtml", HomeApi::checkVersion);
		server.onPath("btp", "apartmentApi/apartmentAnnouncement/apartmentAnnouncementList", HomeApi::announcements);
		server.onPath("btp", "apartmen/index.html", HomeApi::noticePage);
		server.onPath("btp", "feedback", HomeApi::feedback);
	}

	private static JsonArray array(StubServer server, String key) {
		JsonObject home = server.data("home");
		if (!home.has(key)) {
			home.add(key, new JsonArray());
		}
		return home.getAsJsonArray(key);
	}

	/** The user's messages, newest first; only the unread ones when unreadOnly. */
	private static List<JsonObject> messagesOf(StubServer server, int userId, boolean unreadOnly) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : array(server, "messages")) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("userId").getAsInt() == userId && (!unreadOnly || m.get("c_IFNOT_READ").getAsInt() == UNREAD)) {
				out.add(m);
			}
		}
		out.sort(Comparator.comparing((JsonObject m) -> m.get("c_CREATE_TIME").getAsString()).reversed());
		return out;
	}

	private static JsonArray shown(List<JsonObject> messages) {
		JsonArray out = new JsonArray();
		for (JsonObject m : messages) {
			JsonObject shown = new JsonObject();
			for (String k : MESSAGE_KEYS) {
				shown.add(k, m.get(k));
			}
			out.add(shown);
		}
		return out;
	}

	/** A12: the token user's unread messages (newest first) and their count. */
	static Reply unreadMessages(Request req) {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		List<JsonObject> unread = messagesOf(req.server(), userId, true);
		JsonObject out = Reply.rvObject("YYT00000");
		out.add("rvjson", shown(unread));
		out.addProperty("rvcount", unread.size());
		return Reply.json(out);
	}

	/** A13: all of the token user's messages with their read flag. */
	static Reply messages(Request req) {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		JsonObject out = Reply.rvObject("YYT00000");
		out.add("rvjson", shown(messagesOf(req.server(), userId, false)));
		return Reply.json(out);
	}

	/** A14: marks one of the token user's messages read. */
	static Reply markRead(Request req) {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		int id = req.intParam("id", -1);
		for (JsonObject m : messagesOf(req.server(), userId, false)) {
			if (m.get("id").getAsInt() == id) {
				m.addProperty("c_IFNOT_READ", READ);
				return Reply.rv("YYT00000");
			}
		}
		return req.error("没有这条消息");
	}

	/** A15: id "3,7," (empties ignored); deletes those of the token user's messages, YYT99999 when none is. */
	static Reply delete(Request req) {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		Set<Integer> ids = new HashSet<Integer>();
		for (String s : req.param("id", "").split(",")) {
			if (!s.trim().isEmpty()) {
				try {
					ids.add(Integer.parseInt(s.trim()));
				} catch (NumberFormatException e) {
					return req.error("消息编号有误: " + s);
				}
			}
		}
		JsonArray messages = array(req.server(), "messages");
		int before = messages.size();
		for (int i = messages.size() - 1; i >= 0; i--) {
			JsonObject m = messages.get(i).getAsJsonObject();
			if (m.get("userId").getAsInt() == userId && ids.contains(m.get("id").getAsInt())) {
				messages.remove(i);
			}
		}
		return messages.size() < before ? Reply.rv("YYT00000") : req.error("没有可删除的消息");
	}

	/**
	 * A9: appVersion against the latest: YYT10503 when up to date, else YYT10501 (optional update) or, below
	 * minVersion, YYT10502 (forced), each with appMemo and versionName.
	 */
	static Reply checkVersion(Request req) {
		JsonObject version = req.server().data("home").getAsJsonObject("version");
		String app = req.param("appVersion", "0");
		String latest = version.get("versionName").getAsString();
		if (compare(app, latest) >= 0) {
			return Reply.rv("YYT10503");
		}
		JsonObject out = Reply.rvObject(compare(app, version.get("minVersion").getAsString()) < 0 ? "YYT10502" : "YYT10501");
		out.addProperty("appMemo", version.get("appMemo").getAsString());
		out.addProperty("versionName", latest);
		return Reply.json(out);
	}

	/** Compares dotted versions part by part as numbers ("1.10" after "1.9"; a missing part is 0). */
	static int compare(String a, String b) {
		String[] x = a.trim().split("\\.");
		String[] y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D.*", "")) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The published (state) announcements of the region, pinned first, then newest first. */
	private static List<JsonObject> announcementsOf(StubServer server, String state, int regionId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : array(server, "announcements")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("state").getAsString().equals(state) && a.get("regionId").getAsInt() == regionId) {
				out.add(a);
			}
		}
		out.sort(Comparator.comparing((JsonObject a) -> a.get("istop").getAsString())
				.thenComparing(a -> a.get("publishTime").getAsString()).reversed());
		return out;
	}

	/** A19 (GET): sysSid = token, state, regionId, optional current/size; a page of announcements. */
	static Reply announcements(Request req) {
		JsonObject out = new JsonObject();
		if (req.server().tokens().userId(req.param("sysSid")) == null) {
			out.addProperty("success", false);
			out.addProperty("code", "YYT10805");
			out.addProperty("message", "登录已失效,请重新登录");
			out.add("resp", null);
			return Reply.json(out);
		}
		List<JsonObject> all = announcementsOf(req.server(), req.param("state", "1"), req.intParam("regionId", 1));
		int size = Math.max(1, req.intParam("size", 10));
		int current = Math.max(1, req.intParam("current", 1));
		JsonArray records = new JsonArray();
		for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) {
			JsonObject r = all.get(i).deepCopy();
			r.add("queryTop", null);
			records.add(r);
		}
		JsonObject resp = new JsonObject();
		resp.add("records", records);
		resp.addProperty("total", all.size());
		resp.addProperty("size", size);
		resp.addProperty("current", current);
		resp.addProperty("searchCount", true);
		resp.addProperty("pages", (all.size() + size - 1) / size);
		out.addProperty("success", true);
		out.add("code", null);
		out.add("message", null);
		out.add("resp", resp);
		return Reply.json(out);
	}

	/** A26: the park notice page that the home's announcement rows open (token, regionId). */
	static Reply noticePage(Request req) {
		if (req.userId() == null) {
			return Reply.html("<html><body><p>登录已失效,请重新登录</p></body></html>");
		}
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>园区公告</title></head><body>");
		for (JsonObject a : announcementsOf(req.server(), "1", req.intParam("regionId", 1))) {
			html.append("<h3>").append(escape(a.get("title").getAsString())).append("</h3><p>")
					.append(escape(a.get("publisher").getAsString())).append(" ")
					.append(escape(a.get("publishTime").getAsString())).append("</p><p>")
					.append(escape(a.get("announcementDescribe").getAsString())).append("</p>");
		}
		return Reply.html(html.append("</body></html>").toString());
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Feedback (FeedbackSubmitTask's multipart post): content, mail, moreParams, "image" parts and an
	 * "audio" part; the files go to the upload store under home/feedback/&lt;n&gt;/. Replies {"code":0}, or
	 * {"code":1,"message":...} without content.
	 */
	static Reply feedback(Request req) throws Exception {
		JsonObject out = new JsonObject();
		String content = req.param("content");
		if (content == null) {
			out.addProperty("code", 1);
			out.addProperty("message", "反馈内容不能为空");
			return Reply.json(out);
		}
		JsonArray kept = array(req.server(), "feedback");
		int n = kept.size() + 1;
		JsonObject post = new JsonObject();
		post.addProperty("id", n);
		post.addProperty("content", content);
		post.addProperty("mail", req.param("mail", ""));
		post.addProperty("moreParams", req.param("moreParams", ""));
		JsonArray images = new JsonArray();
		for (Request.FilePart image : req.files("image")) {
			images.add(req.server().uploads().save("home/feedback/" + n + "/" + images.size() + "-" + image.filename, image.data));
		}
		post.add("images", images);
		Request.FilePart audio = req.file("audio");
		post.addProperty("audio", audio == null ? ""
				: req.server().uploads().save("home/feedback/" + n + "/" + audio.filename, audio.data));
		kept.add(post);
		out.addProperty("code", 0);
		return Reply.json(out);
	}
}
