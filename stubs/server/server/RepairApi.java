// Part of the app's stand-in backend (not the real server; see StubServer and stubs/server/README.md).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 园区报修 (customerservice area, csm2): areas, item types, repair orders, their attachments and
 * state changes. State: seed/repair.json, {"areas":[{id, name, workerId}],
 * "dataTypes":{"BM0008":[{code, name, describe}]}, "orders":[...], "attachments":[{purchareOrderId,
 * type "1" photo / "2" voice, customType "wantRepair"/"resultReport"/"", fileName "\repair\id\n.ext",
 * length}]}; the seed's files are under seed/upload/repair. A seed order gives its dates as
 * "createDaysAgo"/"createTime" (and "finishDaysAgo"/"finishTime"), turned into dates on first use,
 * so that the week, month and three-month lists keep their meaning.
 *
 * <p>Statuses: 1 submitted, 2 accepted by the desk, 3 cancelled, 4 repairing, 5 finished, 6 checked,
 * 7 dispatched to a worker, 9 sent back. The app has no dispatch screen: a new order goes at once
 * to the worker of its area (status 7, ownId); in an area without a worker it stays submitted.
 */
final class RepairApi {

	private RepairApi() {
	}

	private static final String OK = "YYT00000";
	private static final String DATE = "yyyy/MM/dd HH:mm:ss";
	private static final TimeZone ZONE = TimeZone.getTimeZone("GMT+8");

	static void register(StubServer server) {
		server.onPath("csm2", "yytBuilding/queryByAllforCombobox.shtml", RepairApi::areas);
		server.onPath("csm2", "yytDataType/getChildrenOptionByCodeForApp.do", RepairApi::dataTypes);
		server.onPath("csm2", "yytPurchareOrder/getOrder.do", RepairApi::create);
		server.onPath("csm2", "yytPurchareOrder/getOrderForColumn.do", RepairApi::list);
		server.onPath("csm2", "yytPurchareOrder/getOrderForColumnPurchareOrderFinish.shtml", RepairApi::handled);
		server.onPath("csm2", "yytPurchareOrder/getOrderForSearch.do", RepairApi::detail);
		server.onPath("csm2", "yytAttachmentFile/getAttachmentForApp.do", RepairApi::attachments);
		server.onPath("csm2", "yytPurchareOrder/dealWidthOrderForApp.do", RepairApi::deal);
		server.onPath("csm2", "yytPurchareOrder/dealWidthOrderForApp.shtml", RepairApi::deal);
	}

	private static JsonObject data(Request req) {
		return req.server().data("repair");
	}

	private static JsonArray array(Request req, String key) {
		JsonObject d = data(req);
		if (!d.has(key)) {
			d.add(key, new JsonArray());
		}
		return d.getAsJsonArray(key);
	}

	private static JsonObject byId(JsonArray list, int id) {
		for (JsonElement e : list) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The orders, the seed's relative dates turned into dates. */
	private static JsonArray orders(Request req) {
		JsonArray orders = array(req, "orders");
		for (JsonElement e : orders) {
			JsonObject o = e.getAsJsonObject();
			resolveDate(o, "create");
			resolveDate(o, "finish");
		}
		return orders;
	}

	private static void resolveDate(JsonObject o, String what) {
		if (!o.has(what + "DaysAgo")) {
			return;
		}
		Calendar c = Calendar.getInstance(ZONE);
		c.add(Calendar.DAY_OF_MONTH, -o.remove(what + "DaysAgo").getAsInt());
		String day = format(c.getTime()).substring(0, 10);
		String time = o.has(what + "Time") ? o.remove(what + "Time").getAsString() : "09:00:00";
		o.addProperty(what + "Date", day + " " + time);
	}

	private static String format(Date d) {
		SimpleDateFormat f = new SimpleDateFormat(DATE);
		f.setTimeZone(ZONE);
		return f.format(d);
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static int num(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
	}

	/** A reply {"rvcode":"YYT00000", key: value}. */
	private static Reply ok(String key, JsonElement value) {
		JsonObject out = Reply.rvObject(OK);
		out.add(key, value);
		return Reply.json(out);
	}

	// ---- pickers ----

	/** 报修区域: every area, in top-level "tp". */
	static Reply areas(Request req) {
		if (req.userId() == null) {
			return req.badToken();
		}
		JsonArray tp = new JsonArray();
		for (JsonElement e : array(req, "areas")) {
			JsonObject a = e.getAsJsonObject();
			JsonObject row = new JsonObject();
			row.addProperty("id", a.get("id").getAsInt());
			row.addProperty("name", str(a, "name"));
			tp.add(row);
		}
		return ok("tp", tp);
	}

	/** The options under a dictionary code ("BM0008": repair item types), in top-level "tp". */
	static Reply dataTypes(Request req) {
		if (req.userId() == null) {
			return req.badToken();
		}
		JsonObject types = data(req).has("dataTypes") ? data(req).getAsJsonObject("dataTypes") : new JsonObject();
		String code = req.param("code", "");
		return ok("tp", types.has(code) ? types.getAsJsonArray(code).deepCopy() : new JsonArray());
	}

	// ---- orders ----

	/**
	 * 我要报修: a new order with its photos and voice note (yytAttachmentFile[i].*, Base64 in
	 * fileName), given to its area's worker at once when the area has one.
	 */
	static Reply create(Request req) throws Exception {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		JsonObject area = byId(array(req, "areas"), req.intParam("repareArea", 0));
		String type = req.param("repareType");
		if (area == null || type == null || typeName(req, type) == null || req.param("contantPerson") == null
				|| req.param("contantPhone") == null) {
			return req.error("报修信息不完整");
		}
		JsonArray orders = orders(req);
		int id = 100;
		for (JsonElement e : orders) {
			id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
		}
		id++;
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("repareOrder", String.format("BX%04d", id));
		o.addProperty("createId", userId);
		o.addProperty("contantPerson", req.param("contantPerson"));
		o.addProperty("contantPhone", req.param("contantPhone"));
		o.addProperty("repareArea", area.get("id").getAsInt());
		o.addProperty("repareLocation", req.param("repareLocation", ""));
		o.addProperty("repareType", type);
		o.addProperty("repareItems", req.param("repareItems", ""));
		o.addProperty("demo", req.param("demo", ""));
		o.addProperty("createDate", format(new Date()));
		o.addProperty("tempId", userId);
		o.addProperty("opertId", 0);
		int worker = num(area, "workerId");
		o.addProperty("status", worker > 0 ? 7 : 1);
		o.addProperty("ownId", worker);
		saveAttachments(req, id, "wantRepair");
		orders.add(o);
		return Reply.rv(OK);
	}

	/**
	 * Stores the attachments yytAttachmentFile[0..]: the Base64 in fileName decoded into
	 * upload/repair/&lt;order&gt;/&lt;n&gt;&lt;endName&gt;; a photo gets the call's customType, a voice
	 * note (type 2) its length in whole seconds.
	 */
	private static void saveAttachments(Request req, int orderId, String customType) throws Exception {
		JsonArray attachments = array(req, "attachments");
		int n = 0;
		for (JsonElement e : attachments) {
			if (e.getAsJsonObject().get("purchareOrderId").getAsInt() == orderId) {
				n++;
			}
		}
		for (int i = 0; req.raw("yytAttachmentFile[" + i + "].type") != null; i++) {
			String key = "yytAttachmentFile[" + i + "].";
			String type = req.param(key + "type", "1");
			String base64 = req.raw(key + "fileName");
			byte[] bytes = base64 == null || "null".equals(base64) ? new byte[0] : Base64.getMimeDecoder().decode(base64);
			String name = "repair/" + orderId + "/" + (++n) + req.param(key + "endName", "2".equals(type) ? ".amr" : ".jpg");
			req.server().uploads().save(name, bytes);
			JsonObject a = new JsonObject();
			a.addProperty("purchareOrderId", orderId);
			a.addProperty("type", type);
			a.addProperty("customType", "2".equals(type) ? "" : customType);
			a.addProperty("fileName", "\\" + name.replace('/', '\\'));
			a.addProperty("length", (int) Double.parseDouble(req.param(key + "length", "0")));
			attachments.add(a);
		}
	}

	private static String typeName(Request req, String code) {
		JsonObject types = data(req).getAsJsonObject("dataTypes");
		for (JsonElement e : types.getAsJsonArray("BM0008")) {
			if (code.equals(str(e.getAsJsonObject(), "code"))) {
				return str(e.getAsJsonObject(), "name");
			}
		}
		return null;
	}

	private static String areaName(Request req, int id) {
		JsonObject a = byId(array(req, "areas"), id);
		return a == null ? "" : str(a, "name");
	}

	/** One list row, as every getOrderForColumn variant sends it. */
	private static JsonObject row(Request req, JsonObject o) {
		JsonObject r = new JsonObject();
		r.addProperty("id", o.get("id").getAsInt());
		r.addProperty("status", o.get("status").getAsInt());
		r.addProperty("repareTypeName", typeName(req, str(o, "repareType")));
		r.addProperty("repareItems", str(o, "repareItems"));
		r.addProperty("repareAreaName", areaName(req, num(o, "repareArea")));
		r.addProperty("repareLocation", str(o, "repareLocation"));
		r.addProperty("createDate", str(o, "createDate"));
		r.addProperty("createId", num(o, "createId"));
		return r;
	}

	/**
	 * 报修单列表: the reporter's orders (createId) or, without createId, the orders given to a worker
	 * (ownId); "types" the statuses; "type" 1 this week, 2 this month, 3 the last three months (by
	 * creation); newest first.
	 */
	static Reply list(Request req) throws Exception {
		if (req.userId() == null) {
			return req.badToken();
		}
		String createId = req.param("createId");
		String ownId = req.param("ownId");
		JsonArray rows = new JsonArray();
		for (JsonObject o : newestFirst(orders(req))) {
			boolean mine = createId != null ? createId.equals(String.valueOf(num(o, "createId")))
					: ownId != null && ownId.equals(String.valueOf(num(o, "ownId")));
			if (mine && inStatuses(req, o) && inPeriod(req, o)) {
				rows.add(row(req, o));
			}
		}
		return ok("rvjson", rows);
	}

	/** 历史工单: the orders a worker was given (ownId) or acted on (opertId), by statuses and period. */
	static Reply handled(Request req) throws Exception {
		if (req.userId() == null) {
			return req.badToken();
		}
		String ownId = req.param("ownId");
		String opertId = req.param("opertId");
		JsonArray rows = new JsonArray();
		for (JsonObject o : newestFirst(orders(req))) {
			boolean his = String.valueOf(num(o, "ownId")).equals(ownId) || String.valueOf(num(o, "opertId")).equals(opertId);
			if (his && inStatuses(req, o) && inPeriod(req, o)) {
				rows.add(row(req, o));
			}
		}
		return ok("rvjson", rows);
	}

	private static List<JsonObject> newestFirst(JsonArray orders) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : orders) {
			list.add(e.getAsJsonObject());
		}
		list.sort((a, b) -> {
			int c = str(b, "createDate").compareTo(str(a, "createDate"));
			return c != 0 ? c : b.get("id").getAsInt() - a.get("id").getAsInt();
		});
		return list;
	}

	private static boolean inStatuses(Request req, JsonObject o) {
		String types = req.param("types");
		return types == null || Arrays.asList(types.split(",")).contains(String.valueOf(num(o, "status")));
	}

	private static boolean inPeriod(Request req, JsonObject o) throws ParseException {
		int type = req.intParam("type", 0);
		if (type < 1 || type > 3) {
			return true;
		}
		Calendar from = Calendar.getInstance(ZONE);
		from.set(Calendar.HOUR_OF_DAY, 0);
		from.set(Calendar.MINUTE, 0);
		from.set(Calendar.SECOND, 0);
		from.set(Calendar.MILLISECOND, 0);
		if (type == 1) {
			from.add(Calendar.DAY_OF_MONTH, -((from.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		} else if (type == 2) {
			from.set(Calendar.DAY_OF_MONTH, 1);
		} else {
			from.add(Calendar.MONTH, -3);
		}
		SimpleDateFormat f = new SimpleDateFormat(DATE);
		f.setTimeZone(ZONE);
		return !f.parse(str(o, "createDate")).before(from.getTime());
	}

	/** 报修单详情: the whole order with the names of its area and item type; the contact phone as "phone". */
	static Reply detail(Request req) {
		if (req.userId() == null) {
			return req.badToken();
		}
		orders(req);
		JsonObject o = byId(array(req, "orders"), req.intParam("id", 0));
		if (o == null) {
			return req.error("没有该报修单");
		}
		JsonObject r = row(req, o);
		for (String k : new String[] {"finishDate", "contantPerson", "customMemo", "repareOrder", "demo", "result",
				"recordMemo"}) {
			r.addProperty(k, str(o, k));
		}
		r.addProperty("phone", str(o, "contantPhone"));
		for (String k : new String[] {"tempId", "ownId", "opertId", "purchareResult", "purchareAttive"}) {
			r.addProperty(k, num(o, k));
		}
		return ok("rvjson", r);
	}

	/** The attachments of an order: photos (type "1") and the voice note (type "2"). */
	static Reply attachments(Request req) {
		if (req.userId() == null) {
			return req.badToken();
		}
		int orderId = req.intParam("purchareOrderId", 0);
		JsonArray rows = new JsonArray();
		for (JsonElement e : array(req, "attachments")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("purchareOrderId").getAsInt() == orderId) {
				JsonObject r = a.deepCopy();
				r.remove("purchareOrderId");
				rows.add(r);
			}
		}
		return ok("rvjson", rows);
	}

	/**
	 * The state changes, by "action": 6 the reporter cancels a submitted order (1 → 3); 2 the worker
	 * accepts (7 → 4); 3 the worker reports the result with photos (4 → 5); 7 the worker sends it
	 * back (4 or 7 → 9); 4 the reporter checks and rates it (5 → 6). "status" must be the target.
	 */
	static Reply deal(Request req) throws Exception {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		orders(req);
		JsonObject o = byId(array(req, "orders"), req.intParam("id", 0));
		int action = req.intParam("action", 0);
		int[] from;
		int to;
		boolean byWorker;
		switch (action) {
			case 6: from = new int[] {1}; to = 3; byWorker = false; break;
			case 2: from = new int[] {7}; to = 4; byWorker = true; break;
			case 3: from = new int[] {4}; to = 5; byWorker = true; break;
			case 7: from = new int[] {4, 7}; to = 9; byWorker = true; break;
			case 4: from = new int[] {5}; to = 6; byWorker = false; break;
			default: return req.error("未知操作");
		}
		if (o == null || req.intParam("status", 0) != to
				|| num(o, byWorker ? "ownId" : "createId") != userId
				|| Arrays.stream(from).noneMatch(s -> s == num(o, "status"))) {
			return req.error("报修单状态已变化");
		}
		o.addProperty("status", to);
		o.addProperty("tempId", req.intParam("tempId", num(o, "tempId")));
		if (byWorker) {
			o.addProperty("opertId", userId);
		}
		if (action == 3) {
			o.addProperty("finishDate", req.param("finishDate", format(new Date())));
			o.addProperty("result", req.param("result", ""));
			o.addProperty("recordMemo", req.param("recordMemo", ""));
			saveAttachments(req, o.get("id").getAsInt(), "resultReport");
		} else if (action == 7) {
			o.addProperty("recordMemo", req.param("recordMemo", ""));
		} else if (action == 4) {
			o.addProperty("purchareResult", req.intParam("purchareResult", 0));
			o.addProperty("purchareAttive", req.intParam("purchareAttive", 0));
		}
		return Reply.rv(OK);
	}
}
