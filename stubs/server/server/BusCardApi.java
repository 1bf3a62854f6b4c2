// Part of the app's stand-in backend (not the real server; see StubServer and stubs/server/README.md).
package server;

import static server.BusApi.DAY;
import static server.BusApi.MINUTE;
import static server.BusApi.SECOND;
import static server.BusApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 包月车证 (bustrip area, bus gateway): the monthly bus pass, "busCard" on the server and "license" in the
 * app: applying (an order to pay, a seat queue, or an application under review), the overview card and the
 * list of passes and tickets, boarding, renewal, deregistering and switching to personal payment, line
 * changes and their history, temporary transfers and their history, and released seats. Replies follow
 * {@link BusApi}'s envelope; pass orders (productMode "2") live in BusApi's "orders", and paying one
 * ({@link #paid}) brings what it was for: a new pass, a renewal or the switch to personal payment.
 *
 * <p>State: seed/buscard.json (its "@d±N" dates read as in bus.json), {"seats":{lineId: pass seats of the
 * line, taken by its passes and unpaid pass orders (4号线 has none left for the seed's users)}, "renewDays": days before the end of a personal pass
 * that it can be renewed, "busCards":[{busCardId, userId, lineId, stationId, paymentMode ("1" personal,
 * "2" enterprise), effectiveDate, maturityDate, state ("1" in use, "0" deregistered), isArrears, released:[days
 * whose seat is given up], checkRun (day and run of the last boarding), captcher, checkTime}],
 * "applications":[{applyId, userId, lineId, stationId, paymentMode, applyTime, dealStatus ("0" under
 * review, "2" refused)}], "queue":[{applyId, userId, lineId, stationId, paymentMode, busCardId (the pass to
 * change; "" for a new pass), queueTime}] in queue order, "changes":[{busCardId, fromLineId, toLineId,
 * changeDay}], "transfers":[{busCardId, fromLineId, lineId, stationId, onOffWork, transferDay, createTime}]}.
 * A personal pass past its end is deregistered by itself; an enterprise one stays, expired, until the user
 * deregisters it.
 */
final class BusCardApi {

	private BusCardApi() {
	}

	private static final Random RANDOM = new Random();

	static void register(StubServer s) {
		s.onBus("yybus.buscard.indexBusCard", BusApi.user(BusCardApi::indexBusCard));
		s.onBus("yybus.buscard.getAllTickets", BusApi.user(BusCardApi::allTickets));
		s.onBus("yybus.buscard.checkBusCard", BusApi.user(BusCardApi::checkBusCard));
		s.onBus("yybus.buscard.myBusCard", BusApi.user(BusCardApi::myBusCard));
		s.onBus("yybus.buscard.selfPayApplication", BusApi.user(BusCardApi::apply));
		s.onBus("yybus.buscard.toQueuingBusCard", BusApi.user(BusCardApi::toQueue));
		s.onBus("yybus.buscard.cancelQueuing", BusApi.user(BusCardApi::cancelQueuing));
		s.onBus("yybus.buscard.application", BusApi.user(BusCardApi::application));
		s.onBus("yybus.buscard.cancelApplication", BusApi.user(BusCardApi::cancelApplication));
		s.onBus("yybus.order.createRenewOrder", BusApi.user(BusCardApi::renewOrder));
		s.onBus("yybus.buscard.cancelBusCard", BusApi.user(BusCardApi::cancelBusCard));
		s.onBus("yybus.buscard.changePaymentMode", BusApi.user(BusCardApi::changePaymentMode));
		s.onBus("yybus.buscard.inChangingBusCard", BusApi.user(BusCardApi::inChanging));
		s.onBus("yybus.buscard.changeLine", BusApi.user(BusCardApi::changeLine));
		s.onBus("yybus.buscard.changeHistory", BusApi.user(BusCardApi::changeHistory));
		s.onBus("yybus.buscard.avaliableTransfer", BusApi.user(BusCardApi::transferNow));
		s.onBus("yybus.buscard.unAvaliableTransfer", BusApi.user(BusCardApi::transferHistory));
		s.onBus("yybus.buscard.transferLine", BusApi.user(BusCardApi::transferLine));
		s.onBus("yybus.buscard.releaseSeatDetails", BusApi.user(BusCardApi::releaseDetails));
		s.onBus("yybus.buscard.releaseSeat", BusApi.user(BusCardApi::releaseSeat));
	}

	// ---- state ----

	/** The live pass state, its seed's relative dates made real on first use. */
	private static JsonObject state(StubServer s) {
		JsonObject card = s.data("buscard");
		if (!card.has("datesResolved")) {
			BusApi.resolveDates(card);
			card.addProperty("datesResolved", true);
		}
		return card;
	}

	private static List<JsonObject> items(StubServer s, String key) {
		JsonObject card = state(s);
		if (!card.has(key)) {
			card.add(key, new JsonArray());
		}
		return BusApi.objects(card.getAsJsonArray(key));
	}

	private static JsonArray array(StubServer s, String key) {
		items(s, key);
		return state(s).getAsJsonArray(key);
	}

	private static String today() {
		return LocalDate.now().format(DAY);
	}

	private static boolean mine(JsonObject o, int userId) {
		return o.get("userId").getAsInt() == userId;
	}

	/** The user's passes in use (a personal pass past its end is no longer one). */
	private static List<JsonObject> passes(StubServer s, int userId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject p : items(s, "busCards")) {
			if (mine(p, userId) && "1".equals(str(p, "state"))
					&& !("1".equals(str(p, "paymentMode")) && str(p, "maturityDate").compareTo(today()) < 0)) {
				out.add(p);
			}
		}
		return out;
	}

	private static JsonObject pass(StubServer s, int userId, String busCardId) {
		for (JsonObject p : passes(s, userId)) {
			if (str(p, "busCardId").equals(busCardId)) {
				return p;
			}
		}
		return null;
	}

	/** The user's pass: the one valid today, else the one that ended last; null when none. */
	private static JsonObject current(StubServer s, int userId) {
		JsonObject out = null;
		for (JsonObject p : passes(s, userId)) {
			if (out == null || effective(p) && !effective(out)
					|| effective(p) == effective(out) && str(p, "maturityDate").compareTo(str(out, "maturityDate")) > 0) {
				out = p;
			}
		}
		return out;
	}

	private static boolean effective(JsonObject p) {
		return str(p, "effectiveDate").compareTo(today()) <= 0 && str(p, "maturityDate").compareTo(today()) >= 0;
	}

	/** The pass's transfer of today or later, or null. */
	private static JsonObject transfer(StubServer s, JsonObject p) {
		for (JsonObject t : items(s, "transfers")) {
			if (str(t, "busCardId").equals(str(p, "busCardId")) && str(t, "transferDay").compareTo(today()) >= 0) {
				return t;
			}
		}
		return null;
	}

	/** The queue entry of a change of this pass (busCardId) or, for "", the user's queue for a new pass. */
	private static JsonObject queued(StubServer s, int userId, String busCardId) {
		for (JsonObject q : items(s, "queue")) {
			if (mine(q, userId) && str(q, "busCardId").equals(busCardId)) {
				return q;
			}
		}
		return null;
	}

	private static JsonObject applicationOf(StubServer s, int userId) {
		for (JsonObject a : items(s, "applications")) {
			if (mine(a, userId)) {
				return a;
			}
		}
		return null;
	}

	/** The user's unpaid pass order of this kind ("apply", "renew", "mode"), for the pass when given. */
	private static JsonObject unpaid(StubServer s, int userId, String kind, String busCardId) {
		for (JsonObject o : BusApi.userItems(BusApi.list(s, "orders"), userId)) {
			if ("2".equals(str(o, "productMode")) && "0".equals(str(o, "payStatus")) && kind.equals(str(o, "kind"))
					&& (busCardId == null || busCardId.equals(str(o, "busCardId")))) {
				return o;
			}
		}
		return null;
	}

	/** Whether the line has a pass seat left: its seats less its passes in use and unpaid pass orders. */
	static boolean hasSeat(StubServer s, String lineId) {
		JsonObject seats = state(s).getAsJsonObject("seats");
		String now = LocalDateTime.now().format(SECOND);
		int taken = 0;
		for (JsonObject p : items(s, "busCards")) {
			taken += pass(s, p.get("userId").getAsInt(), str(p, "busCardId")) != null && lineId.equals(str(p, "lineId")) ? 1 : 0;
		}
		for (JsonObject o : BusApi.objects(BusApi.list(s, "orders"))) {
			taken += "apply".equals(str(o, "kind")) && "0".equals(str(o, "payStatus")) && lineId.equals(str(o, "lineId"))
					&& str(o, "payExpiry").compareTo(now) > 0 ? 1 : 0;
		}
		return seats.has(lineId) && seats.get(lineId).getAsInt() > taken;
	}

	/** A station one boards at on the morning run (any but the last). */
	private static JsonObject boarding(JsonObject line, String stationId) {
		JsonArray stations = line.getAsJsonArray("stations");
		JsonObject station = BusApi.station(line, stationId == null ? "" : stationId);
		return station == stations.get(stations.size() - 1) ? null : station;
	}

	/** Where the run ends: the line's last station in the morning ("1"), its first in the evening. */
	private static JsonObject end(JsonObject line, String run) {
		JsonArray stations = line.getAsJsonArray("stations");
		return stations.get("1".equals(run) ? stations.size() - 1 : 0).getAsJsonObject();
	}

	/** The run of now for boarding: today's morning ("1") before noon, else today's evening ("2"). */
	private static String runKey() {
		return today() + (LocalTime.now().getHour() < 12 ? "1" : "2");
	}

	// ---- what the screens show ----

	/** lineId, lineName, stationName and the line's first and last stations. */
	private static void lineBlock(JsonObject out, JsonObject line, String stationId) {
		JsonArray stations = line.getAsJsonArray("stations");
		out.addProperty("lineId", str(line, "lineId"));
		out.addProperty("lineName", str(line, "lineName"));
		out.addProperty("stationName", str(BusApi.station(line, stationId), "stationName"));
		out.addProperty("startStationName", str(stations.get(0).getAsJsonObject(), "stationName"));
		out.addProperty("endStationName", str(stations.get(stations.size() - 1).getAsJsonObject(), "stationName"));
	}

	/** A LinelistInfo (or the lineInfo of a pass) of the line. */
	private static JsonObject lineJson(JsonObject line) {
		JsonObject out = new JsonObject();
		lineBlock(out, line, "");
		out.remove("stationName");
		out.addProperty("amTime", str(line, "amTime"));
		out.addProperty("pmTime", str(line, "pmTime"));
		out.addProperty("busCardPrice", str(line, "busCardPrice"));
		return out;
	}

	/** busCardStatus: "4" out of its validity, "6" transferred, "5" waiting for a change, else "1". */
	private static String status(StubServer s, JsonObject p) {
		if (!effective(p)) {
			return "4";
		}
		return transfer(s, p) != null ? "6" : queued(s, p.get("userId").getAsInt(), str(p, "busCardId")) != null ? "5" : "1";
	}

	/** LicenseInfo: the pass, the line and station ridden now (a transfer's while there is one), its holder. */
	private static JsonObject passJson(StubServer s, JsonObject p) {
		JsonObject line = BusApi.line(s, str(p, "lineId"));
		JsonObject station = BusApi.station(line, str(p, "stationId"));
		JsonObject t = transfer(s, p);
		JsonObject takeLine = t == null ? line : BusApi.line(s, str(t, "lineId"));
		JsonObject takeStation = t == null ? station : BusApi.station(takeLine, str(t, "stationId"));
		String takeTime = t == null ? BusApi.nextRun(line)[0] + " " + str(station, "upDepartTime")
				: str(t, "transferDay") + " " + transferTime(s, t);
		JsonObject user = AccountApi.user(s, p.get("userId").getAsInt());
		LocalDate maturity = LocalDate.parse(str(p, "maturityDate"), DAY);
		JsonObject out = new JsonObject();
		for (String k : new String[] {"busCardId", "lineId", "stationId", "paymentMode", "effectiveDate", "maturityDate", "captcher"}) {
			out.addProperty(k, str(p, k));
		}
		out.addProperty("busCardStatus", status(s, p));
		out.addProperty("lineName", str(line, "lineName"));
		out.add("lineInfo", lineJson(line));
		out.addProperty("stationName", str(station, "stationName"));
		out.addProperty("upDepartTime", str(station, "upDepartTime"));
		out.addProperty("takeLineId", str(takeLine, "lineId"));
		out.addProperty("takeLineName", str(takeLine, "lineName"));
		out.addProperty("takeStationName", str(takeStation, "stationName"));
		out.addProperty("takeTime", takeTime + ":00");
		out.addProperty("userName", str(user, "name"));
		out.addProperty("userMobile", str(user, "phone"));
		out.addProperty("userPhoto", str(user, "cheadUrl").isEmpty() ? "" : BusApi.bus(s).get("uploadUrl").getAsString() + str(user, "cheadUrl"));
		out.addProperty("companyId", str(user, "orgId"));
		out.addProperty("companyName", str(user, "company"));
		out.addProperty("renewStartTime", maturity.plusDays(1).format(DAY));
		out.addProperty("renewEndTime", maturity.plusMonths(1).format(DAY));
		out.addProperty("isEffective", effective(p));
		out.addProperty("toRenew", "1".equals(str(p, "paymentMode")) && effective(p)
				&& !LocalDate.now().isBefore(maturity.minusDays(state(s).get("renewDays").getAsInt())));
		out.addProperty("checked", runKey().equals(str(p, "checkRun")));
		out.addProperty("checkSuccess", false);
		out.addProperty("isArrears", p.has("isArrears") ? p.get("isArrears").getAsInt() : 0);
		return out;
	}

	/**
	 * LicenseListInfo, the one thing the user's pass card shows: an application order to pay ("4"), else
	 * the queue for a seat ("3"), else an application ("2", with the station and time it asks for in a busCard), else the pass ("1"); null when there is none.
	 */
	private static JsonObject overview(StubServer s, int userId) {
		JsonObject out = new JsonObject();
		JsonObject order = unpaid(s, userId, "apply", null);
		JsonObject queue = queued(s, userId, "");
		JsonObject application = applicationOf(s, userId);
		JsonObject p = current(s, userId);
		if (order != null) {
			out.addProperty("infoType", "4");
			lineBlock(out, BusApi.line(s, str(order, "lineId")), str(order, "stationId"));
			for (String k : new String[] {"orderId", "orderAmount", "payExpiry"}) {
				out.addProperty(k, str(order, k));
			}
			out.addProperty("paymentMode", "1");
		} else if (queue != null) {
			int before = 0;
			for (JsonObject q : items(s, "queue")) {
				if (q.equals(queue)) {
					break;
				}
				before += str(q, "lineId").equals(str(queue, "lineId")) ? 1 : 0;
			}
			out.addProperty("infoType", "3");
			lineBlock(out, BusApi.line(s, str(queue, "lineId")), str(queue, "stationId"));
			out.addProperty("applyId", str(queue, "applyId"));
			out.addProperty("queuingBefore", String.valueOf(before));
			out.addProperty("paymentMode", str(queue, "paymentMode"));
		} else if (application != null) {
			JsonObject line = BusApi.line(s, str(application, "lineId"));
			JsonObject station = BusApi.station(line, str(application, "stationId"));
			out.addProperty("infoType", "2");
			lineBlock(out, line, str(application, "stationId"));
			JsonObject card = new JsonObject();
			card.addProperty("takeStationName", str(station, "stationName"));
			card.addProperty("takeTime", BusApi.nextRun(line)[0] + " " + str(station, "upDepartTime") + ":00");
			out.add("busCard", card);
			for (String k : new String[] {"applyId", "dealStatus", "paymentMode"}) {
				out.addProperty(k, str(application, k));
			}
		} else if (p != null) {
			out.addProperty("infoType", "1");
			lineBlock(out, BusApi.line(s, str(p, "lineId")), str(p, "stationId"));
			out.addProperty("busCardId", str(p, "busCardId"));
			out.addProperty("busCardStatus", status(s, p));
			out.addProperty("paymentMode", str(p, "paymentMode"));
			out.add("busCard", passJson(s, p));
		} else {
			return null;
		}
		return out;
	}

	/** The pass card ("resultMap"; no key when the user has nothing). */
	static Reply indexBusCard(Request req, int userId) {
		JsonObject out = new JsonObject();
		JsonObject overview = overview(req.server(), userId);
		if (overview != null) {
			out.add("resultMap", overview);
		}
		return Reply.json(out);
	}

	/**
	 * 我的车证: the pass card, and the tickets from today on. With dataType "checkBusCard" (验证上车):
	 * what can board today, today's tickets and the pass valid today ("testBusCards").
	 */
	static Reply allTickets(Request req, int userId) {
		StubServer s = req.server();
		boolean check = "checkBusCard".equals(req.param("dataType"));
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject t : BusApi.userItems(BusApi.list(s, "tickets"), userId)) {
			int day = str(t, "takeDay").compareTo(today());
			if (check ? day == 0 : day >= 0) {
				mine.add(t);
			}
		}
		mine.sort(Comparator.comparing((JsonObject t) -> str(t, "takeDay")).thenComparing(t -> str(t, "onOffWork"))
				.thenComparing(t -> str(t, "ticketId")));
		JsonArray tickets = new JsonArray();
		for (JsonObject t : mine) {
			tickets.add(BusApi.ticketJson(s, t));
		}
		JsonArray cards = new JsonArray();
		JsonObject out = new JsonObject();
		JsonObject p = current(s, userId);
		if (check && p != null && effective(p)) {
			cards.add(passJson(s, p));
		}
		JsonObject overview = check ? null : overview(s, userId);
		if (overview != null) {
			out.add("resultMap", overview);
		}
		out.add("testBusCards", cards);
		out.add("ticketInfos", tickets);
		return Reply.json(out);
	}

	/** The pass of busCardId ("null" after a change or transfer: the user's pass); no key when none. */
	static Reply myBusCard(Request req, int userId) {
		StubServer s = req.server();
		String id = req.param("busCardId");
		JsonObject p = id == null ? current(s, userId) : pass(s, userId, id);
		JsonObject out = new JsonObject();
		if (p != null) {
			out.add("busCardInfo", passJson(s, p));
		}
		return Reply.json(out);
	}

	// ---- boarding ----

	/** Why the pass cannot board now, or null. */
	private static String refuse(JsonObject p, String lineId, StubServer s) {
		if (p == null) {
			return "车证不存在";
		}
		if (!effective(p)) {
			return "您的车证目前不在有效使用期内";
		}
		JsonObject t = transfer(s, p);
		if (lineId != null && !lineId.equals(str(p, "lineId")) && (t == null || !lineId.equals(str(t, "lineId")))) {
			return "车证与线路不符";
		}
		return released(p, today()) ? "您已释放今天的座位，今天不能验证上车" : null;
	}

	/** Boarding, first call, for a pass (productMode "2", ticketId = busCardId); BusApi.isAllowCheck hands it here. */
	static Reply isAllowCheck(Request req, int userId) {
		String why = refuse(pass(req.server(), userId, req.param("ticketId", "")), req.param("lineId"), req.server());
		return why == null ? BusApi.ok() : BusApi.fail(why);
	}

	/** Boarding, second call: the pass boards this run, gets its digits, and the trip is recorded. */
	static Reply checkBusCard(Request req, int userId) {
		StubServer s = req.server();
		JsonObject p = pass(s, userId, req.param("busCardId", ""));
		String why = refuse(p, null, s);
		if (why != null) {
			return BusApi.fail(why);
		}
		String now = LocalDateTime.now().format(MINUTE);
		p.addProperty("checkRun", runKey());
		p.addProperty("captcher", String.format(Locale.US, "%04d", RANDOM.nextInt(10000)));
		p.addProperty("checkTime", now);
		JsonObject info = passJson(s, p);
		JsonObject line = BusApi.line(s, str(info, "takeLineId"));
		JsonObject trip = new JsonObject();
		trip.addProperty("userId", userId);
		trip.addProperty("certificateType", "2");
		trip.addProperty("lineId", str(line, "lineId"));
		boolean morning = runKey().endsWith("1");
		String park = str(end(line, "1"), "stationName");
		trip.addProperty("startStationName", morning ? str(info, "takeStationName") : park);
		trip.addProperty("endStationName", morning ? park : str(info, "takeStationName"));
		trip.addProperty("tripTime", now);
		BusApi.list(s, "trips").add(trip);
		info.addProperty("checkSuccess", true);
		JsonObject out = new JsonObject();
		out.add("busCardInfo", info);
		return Reply.json(out);
	}

	// ---- applying ----

	/** A failure of selfPayApplication: the screen reads errorMsg, errorCode and orderid, all of them. */
	private static Reply applyFail(String msg, String errorCode, String orderId) {
		JsonObject out = BusApi.failure(msg);
		out.addProperty("errorCode", errorCode);
		out.addProperty("orderid", orderId);
		return Reply.json(out);
	}

	/** Why the user cannot apply for a new pass (or queue for one), or null. */
	private static String cannotApply(StubServer s, int userId) {
		JsonObject user = AccountApi.user(s, userId);
		if (user == null || user.get("type").getAsInt() != 1) {
			return "包月车证仅限企业认证员工申请";
		}
		JsonObject p = current(s, userId);
		if (p != null && effective(p)) {
			return "您已持有有效车证，如需更换线路请使用车证变更";
		}
		if (unpaid(s, userId, "apply", null) != null) {
			return "您有未支付的车证订单，请先支付或取消";
		}
		if (queued(s, userId, "") != null) {
			return "您正在排队等候车证座位";
		}
		JsonObject application = applicationOf(s, userId);
		return application != null && "0".equals(str(application, "dealStatus")) ? "您的车证申请正在审核中" : null;
	}

	/** A pass order of the kind for the period from start, its amount the line's pass price. */
	private static JsonObject passOrder(StubServer s, int userId, String kind, String lineId, String stationId,
			String busCardId, LocalDate start) {
		JsonObject line = BusApi.line(s, lineId);
		LocalDateTime now = LocalDateTime.now();
		JsonObject o = new JsonObject();
		o.addProperty("orderId", BusApi.nextId(s, "order", "BO", 4));
		o.addProperty("userId", userId);
		o.addProperty("productMode", "2");
		o.addProperty("kind", kind);
		o.addProperty("busCardId", busCardId);
		o.addProperty("lineId", lineId);
		o.addProperty("stationId", stationId);
		o.addProperty("stationName", str(BusApi.station(line, stationId), "stationName"));
		o.addProperty("startTime", start.format(DAY));
		o.addProperty("endTime", start.plusMonths(1).minusDays(1).format(DAY));
		o.addProperty("orderAmount", str(line, "busCardPrice"));
		o.addProperty("orderTime", now.format(SECOND));
		o.addProperty("payExpiry", now.plusMinutes(BusApi.bus(s).get("payMinutes").getAsInt()).format(SECOND));
		o.addProperty("payStatus", "0");
		o.addProperty("payMode", "");
		BusApi.list(s, "orders").add(o);
		return o;
	}

	/**
	 * A personal pass on the line from today: an order to pay (a free pass is in use at once); a line
	 * without a pass seat answers errorCode "10" (the screen offers the queue).
	 */
	static Reply apply(Request req, int userId) {
		StubServer s = req.server();
		JsonObject line = BusApi.line(s, req.param("lineId", ""));
		JsonObject station = line == null ? null : boarding(line, req.param("stationId"));
		if (station == null) {
			return applyFail("请选择正确的上车站点", "1", "");
		}
		String why = cannotApply(s, userId);
		if (why != null) {
			JsonObject order = unpaid(s, userId, "apply", null);
			return applyFail(why, "2", order == null ? "" : str(order, "orderId"));
		}
		if (!hasSeat(s, str(line, "lineId"))) {
			return applyFail("该线路暂无空余车证座位，是否排队等候？", "10", "");
		}
		JsonObject o = passOrder(s, userId, "apply", str(line, "lineId"), str(station, "stationId"), "", LocalDate.now());
		if (Double.parseDouble(str(o, "orderAmount")) <= 0) {
			o.addProperty("payStatus", "1");
			paid(s, o);
		}
		JsonObject out = new JsonObject();
		out.addProperty("success", true);
		out.addProperty("orderAmount", str(o, "orderAmount"));
		out.addProperty("orderid", str(o, "orderId"));
		return Reply.json(out);
	}

	/** A place in the queue of the line, for a new pass (buscardId "null") or a change of a pass. */
	static Reply toQueue(Request req, int userId) {
		StubServer s = req.server();
		JsonObject line = BusApi.line(s, req.param("lineId", ""));
		JsonObject station = line == null ? null : boarding(line, req.param("stationId"));
		String busCardId = req.param("buscardId", "");
		JsonObject p = busCardId.isEmpty() ? null : pass(s, userId, busCardId);
		if (station == null) {
			return BusApi.fail("请选择正确的上车站点");
		}
		String why = busCardId.isEmpty() ? cannotApply(s, userId)
				: p == null || !effective(p) ? "车证不存在" : queued(s, userId, busCardId) != null ? "该车证已在变更排队中" : null;
		if (why != null) {
			return BusApi.fail(why);
		}
		JsonObject q = new JsonObject();
		q.addProperty("applyId", BusApi.nextId(s, "apply", "AP2", 3));
		q.addProperty("userId", userId);
		q.addProperty("lineId", str(line, "lineId"));
		q.addProperty("stationId", str(station, "stationId"));
		q.addProperty("paymentMode", p == null ? "1" : str(p, "paymentMode"));
		q.addProperty("busCardId", busCardId);
		q.addProperty("queueTime", LocalDateTime.now().format(SECOND));
		array(s, "queue").add(q);
		return BusApi.ok();
	}

	/** Leaves the queue (applyId of the place, lineId of its line). */
	static Reply cancelQueuing(Request req, int userId) {
		JsonArray queue = array(req.server(), "queue");
		for (int i = 0; i < queue.size(); i++) {
			JsonObject q = queue.get(i).getAsJsonObject();
			if (mine(q, userId) && str(q, "applyId").equals(req.param("applyId", ""))
					&& str(q, "lineId").equals(req.param("lineId", str(q, "lineId")))) {
				queue.remove(i);
				return BusApi.ok();
			}
		}
		return BusApi.fail("排队记录不存在");
	}

	/** The application (no key when the user has no such one). */
	static Reply application(Request req, int userId) {
		StubServer s = req.server();
		JsonObject out = new JsonObject();
		for (JsonObject a : items(s, "applications")) {
			if (mine(a, userId) && str(a, "applyId").equals(req.param("applyId", ""))) {
				JsonObject user = AccountApi.user(s, userId);
				JsonObject info = new JsonObject();
				for (String k : new String[] {"applyId", "applyTime", "dealStatus", "paymentMode", "stationId"}) {
					info.addProperty(k, str(a, k));
				}
				lineBlock(info, BusApi.line(s, str(a, "lineId")), str(a, "stationId"));
				info.addProperty("userName", str(user, "name"));
				info.addProperty("userMobile", str(user, "phone"));
				info.addProperty("companyId", str(user, "orgId"));
				info.addProperty("companyName", str(user, "company"));
				out.add("busCardApplication", info);
			}
		}
		return Reply.json(out);
	}

	/** Withdraws the application. */
	static Reply cancelApplication(Request req, int userId) {
		JsonArray applications = array(req.server(), "applications");
		for (int i = 0; i < applications.size(); i++) {
			JsonObject a = applications.get(i).getAsJsonObject();
			if (mine(a, userId) && str(a, "applyId").equals(req.param("applyId", ""))) {
				applications.remove(i);
				return BusApi.ok();
			}
		}
		return BusApi.fail("申请不存在");
	}

	/**
	 * What a paid pass order brings (the BM00050002 paid hook, after BusApi.markPaid; false for no order):
	 * a new personal pass for its period, the renewed period, or personal payment from its period on.
	 */
	static boolean paid(StubServer s, JsonObject order) {
		if (order == null) {
			return false;
		}
		String kind = str(order, "kind");
		if ("apply".equals(kind)) {
			JsonObject p = new JsonObject();
			p.addProperty("busCardId", BusApi.nextId(s, "busCard", "BC2", 3));
			p.addProperty("userId", order.get("userId").getAsInt());
			for (String k : new String[] {"lineId", "stationId"}) {
				p.addProperty(k, str(order, k));
			}
			p.addProperty("paymentMode", "1");
			p.addProperty("effectiveDate", str(order, "startTime"));
			p.addProperty("maturityDate", str(order, "endTime"));
			p.addProperty("state", "1");
			p.addProperty("isArrears", 0);
			p.add("released", new JsonArray());
			array(s, "busCards").add(p);
			order.addProperty("busCardId", str(p, "busCardId"));
			return true;
		}
		for (JsonObject p : items(s, "busCards")) {
			if (str(p, "busCardId").equals(str(order, "busCardId"))) {
				if ("mode".equals(kind)) {
					p.addProperty("paymentMode", "1");
					if (!effective(p)) {
						p.addProperty("effectiveDate", str(order, "startTime"));
					}
				}
				p.addProperty("maturityDate", str(order, "endTime"));
			}
		}
		return true;
	}

	// ---- renewal, deregistering, payment mode ----

	private static Reply orderReply(JsonObject order, String msg) {
		JsonObject out = order == null ? BusApi.failure(msg) : new JsonObject();
		if (order != null) {
			out.addProperty("success", true);
		}
		out.addProperty("orderId", order == null ? "" : str(order, "orderId"));
		out.addProperty("orderAmount", order == null ? "0" : str(order, "orderAmount"));
		return Reply.json(out);
	}

	/** An order for the next month of a personal pass in its renewal days (the unpaid one if there is). */
	static Reply renewOrder(Request req, int userId) {
		StubServer s = req.server();
		JsonObject p = pass(s, userId, req.param("busCardId", ""));
		if (p == null || !passJson(s, p).get("toRenew").getAsBoolean()) {
			return orderReply(null, "该车证不能续费");
		}
		JsonObject o = unpaid(s, userId, "renew", str(p, "busCardId"));
		return orderReply(o != null ? o : passOrder(s, userId, "renew", str(p, "lineId"), str(p, "stationId"),
				str(p, "busCardId"), LocalDate.parse(str(p, "maturityDate"), DAY).plusDays(1)), "");
	}

	/** Deregisters an enterprise pass (a personal one ends by itself), with its unpaid orders and queue. */
	static Reply cancelBusCard(Request req, int userId) {
		StubServer s = req.server();
		JsonObject p = pass(s, userId, req.param("busCardId", ""));
		if (p == null || !"2".equals(str(p, "paymentMode"))) {
			return BusApi.fail(p == null ? "车证不存在" : "个人支付车证不能手动注销");
		}
		p.addProperty("state", "0");
		for (JsonObject o : BusApi.userItems(BusApi.list(s, "orders"), userId)) {
			if (str(o, "busCardId").equals(str(p, "busCardId")) && "0".equals(str(o, "payStatus"))) {
				o.addProperty("payStatus", "2");
			}
		}
		JsonObject q = queued(s, userId, str(p, "busCardId"));
		if (q != null) {
			array(s, "queue").remove(q);
		}
		return BusApi.ok();
	}

	/**
	 * The order that makes an enterprise pass personal: the user pays the month after the company's
	 * (from today when it has ended); the unpaid one if there is.
	 */
	static Reply changePaymentMode(Request req, int userId) {
		StubServer s = req.server();
		JsonObject p = pass(s, userId, req.param("busCardId", ""));
		if (p == null || !"2".equals(str(p, "paymentMode")) || !"1".equals(req.param("paymentMode"))) {
			return orderReply(null, "暂不支持该支付方式变更");
		}
		JsonObject o = unpaid(s, userId, "mode", str(p, "busCardId"));
		LocalDate start = effective(p) ? LocalDate.parse(str(p, "maturityDate"), DAY).plusDays(1) : LocalDate.now();
		return orderReply(o != null ? o
				: passOrder(s, userId, "mode", str(p, "lineId"), str(p, "stationId"), str(p, "busCardId"), start), "");
	}

	// ---- line changes ----

	/** The change of the pass waiting for a seat ("busCardQueuing"; no key when none). */
	static Reply inChanging(Request req, int userId) {
		StubServer s = req.server();
		JsonObject q = queued(s, userId, req.param("busCardId", "-"));
		JsonObject out = new JsonObject();
		if (q != null) {
			JsonObject line = BusApi.line(s, str(q, "lineId"));
			JsonObject info = lineJson(line);
			int before = 0;
			for (JsonObject other : items(s, "queue")) {
				if (other.equals(q)) {
					break;
				}
				before += str(other, "lineId").equals(str(q, "lineId")) ? 1 : 0;
			}
			info.addProperty("busCardId", str(q, "busCardId"));
			info.addProperty("busCardApplyId", str(q, "applyId"));
			info.addProperty("stationId", str(q, "stationId"));
			info.addProperty("stationName", str(BusApi.station(line, str(q, "stationId")), "stationName"));
			info.addProperty("paymentMode", str(q, "paymentMode"));
			info.addProperty("beforeQueuing", String.valueOf(before));
			out.add("busCardQueuing", info);
		}
		return Reply.json(out);
	}

	/** The pass moves to the line and station from today; a line without a pass seat answers errorCode "10". */
	static Reply changeLine(Request req, int userId) {
		StubServer s = req.server();
		JsonObject p = pass(s, userId, req.param("busCardId", ""));
		JsonObject line = BusApi.line(s, req.param("lineId", ""));
		JsonObject station = line == null ? null : boarding(line, req.param("stationId"));
		String why = p == null || !effective(p) ? "车证不存在或不在有效期内"
				: station == null ? "请选择正确的上车站点"
				: str(line, "lineId").equals(str(p, "lineId")) ? "您的车证已是该线路"
				: queued(s, userId, str(p, "busCardId")) != null ? "该车证已在变更排队中" : null;
		if (why == null && !hasSeat(s, str(line, "lineId"))) {
			return applyFail("该线路暂无空余车证座位，是否排队等候？", "10", "");
		}
		if (why != null) {
			return applyFail(why, "1", "");
		}
		JsonObject change = new JsonObject();
		change.addProperty("busCardId", str(p, "busCardId"));
		change.addProperty("fromLineId", str(p, "lineId"));
		change.addProperty("toLineId", str(line, "lineId"));
		change.addProperty("changeDay", today());
		array(s, "changes").add(change);
		p.addProperty("lineId", str(line, "lineId"));
		p.addProperty("stationId", str(station, "stationId"));
		return BusApi.ok();
	}

	/** The pass's line changes, newest first, page by page. */
	static Reply changeHistory(Request req, int userId) {
		StubServer s = req.server();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		if (pass(s, userId, req.param("busCardId", "")) != null) {
			for (JsonObject c : items(s, "changes")) {
				if (str(c, "busCardId").equals(req.param("busCardId"))) {
					JsonObject row = new JsonObject();
					row.addProperty("fromLineName", str(BusApi.line(s, str(c, "fromLineId")), "lineName"));
					row.addProperty("toLineName", str(BusApi.line(s, str(c, "toLineId")), "lineName"));
					row.addProperty("maturityDate", str(c, "changeDay"));
					rows.add(0, row);
				}
			}
		}
		return Reply.json(BusApi.page(s, rows, req.intParam("pageNo", 1), "busCardChangeList"));
	}

	// ---- temporary transfers ----

	private static String transferTime(StubServer s, JsonObject t) {
		JsonObject station = BusApi.station(BusApi.line(s, str(t, "lineId")), str(t, "stationId"));
		return str(station, "1".equals(str(t, "onOffWork")) ? "upDepartTime" : "downDepartTime");
	}

	/** The pass's transfer of today or later ("avaliable"; no key when none). */
	static Reply transferNow(Request req, int userId) {
		StubServer s = req.server();
		JsonObject p = pass(s, userId, req.param("busCardId", ""));
		JsonObject t = p == null ? null : transfer(s, p);
		JsonObject out = new JsonObject();
		if (t != null) {
			JsonObject info = new JsonObject();
			info.add("lineInfo", lineJson(BusApi.line(s, str(t, "lineId"))));
			info.addProperty("busCardId", str(t, "busCardId"));
			info.addProperty("transferDay", str(t, "transferDay"));
			info.addProperty("takeTime", str(t, "transferDay") + " " + transferTime(s, t));
			info.addProperty("createTime", str(t, "createTime"));
			out.add("avaliable", info);
		}
		return Reply.json(out);
	}

	/** The pass's transfers of days gone by, newest first, page by page. */
	static Reply transferHistory(Request req, int userId) {
		StubServer s = req.server();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		if (pass(s, userId, req.param("busCardId", "")) != null) {
			for (JsonObject t : items(s, "transfers")) {
				if (str(t, "busCardId").equals(req.param("busCardId")) && str(t, "transferDay").compareTo(today()) < 0) {
					JsonObject row = new JsonObject();
					for (String k : new String[] {"busCardId", "transferDay", "createTime"}) {
						row.addProperty(k, str(t, k));
					}
					row.addProperty("transferTime", transferTime(s, t));
					row.addProperty("fromLineName", str(BusApi.line(s, str(t, "fromLineId")), "lineName"));
					row.addProperty("toLineName", str(BusApi.line(s, str(t, "lineId")), "lineName"));
					rows.add(row);
				}
			}
		}
		rows.sort(Comparator.comparing((JsonObject r) -> str(r, "transferDay")).reversed());
		return Reply.json(BusApi.page(s, rows, req.intParam("pageNo", 1), "tmpTransfers"));
	}

	/** The pass rides the line from the station on the line's next run (one transfer at a time). */
	static Reply transferLine(Request req, int userId) {
		StubServer s = req.server();
		JsonObject p = pass(s, userId, req.param("busCardId", ""));
		JsonObject line = BusApi.line(s, req.param("lineId", ""));
		if (p == null || !effective(p) || line == null) {
			return BusApi.fail(p == null || line == null ? "车证不存在" : "您的车证目前不在有效使用期内");
		}
		String[] run = BusApi.nextRun(line);
		JsonObject station = BusApi.station(line, req.param("stationId", ""));
		String why = transfer(s, p) != null ? "您已有换乘中的线路"
				: str(line, "lineId").equals(str(p, "lineId")) ? "不能换乘车证所在的线路"
				: line.get("seatNum").getAsInt() == 0 ? "该线路正在招募中，暂不能换乘"
				: station == null || station.equals(end(line, run[1])) ? "请选择正确的上车站点"
				: BusApi.seatMargin(s, line, run[0], run[1]) <= 0 ? "该班次座位已满" : null;
		if (why != null) {
			return BusApi.fail(why);
		}
		JsonObject t = new JsonObject();
		t.addProperty("busCardId", str(p, "busCardId"));
		t.addProperty("fromLineId", str(p, "lineId"));
		t.addProperty("lineId", str(line, "lineId"));
		t.addProperty("stationId", str(station, "stationId"));
		t.addProperty("onOffWork", run[1]);
		t.addProperty("transferDay", run[0]);
		t.addProperty("createTime", LocalDateTime.now().format(SECOND));
		array(s, "transfers").add(t);
		return BusApi.ok();
	}

	// ---- released seats ----

	/**
	 * Whether the pass's seat can be given up on the day: a working day of its validity from today on (today
	 * only before it has boarded), not given up yet.
	 */
	private static boolean releasable(JsonObject p, LocalDate day) {
		String d = day.format(DAY);
		return !day.isBefore(LocalDate.now()) && !(d.equals(today()) && str(p, "checkRun").startsWith(d)) && BusApi.workDay(day) && d.compareTo(str(p, "effectiveDate")) >= 0
				&& d.compareTo(str(p, "maturityDate")) <= 0 && !released(p, d);
	}

	private static boolean released(JsonObject p, String day) {
		for (JsonElement d : p.getAsJsonArray("released")) {
			if (d.getAsString().equals(day)) {
				return true;
			}
		}
		return false;
	}

	/** The days of releaseMonth (yyyy-MM) whose seat can be given up, and those given up. */
	static Reply releaseDetails(Request req, int userId) {
		JsonObject p = pass(req.server(), userId, req.param("busCardId", ""));
		YearMonth month = YearMonth.parse(req.param("releaseMonth", YearMonth.now().toString()));
		JsonArray releasable = new JsonArray();
		JsonArray released = new JsonArray();
		for (LocalDate day = month.atDay(1); p != null && !day.isAfter(month.atEndOfMonth()); day = day.plusDays(1)) {
			if (releasable(p, day)) {
				releasable.add(day.format(DAY));
			} else if (released(p, day.format(DAY))) {
				released.add(day.format(DAY));
			}
		}
		JsonObject out = new JsonObject();
		out.add("releasableList", releasable);
		out.add("releasedList", released);
		return Reply.json(out);
	}

	/** Gives up the pass's seat on releaseDays ("d1,d2"); on those days it cannot board. */
	static Reply releaseSeat(Request req, int userId) {
		JsonObject p = pass(req.server(), userId, req.param("busCardId", ""));
		String days = req.param("releaseDays", "");
		if (p == null || days.isEmpty()) {
			return BusApi.fail(p == null ? "车证不存在" : "请选择释放日期");
		}
		for (String day : days.split(",")) {
			if (!day.matches("\\d{4}-\\d{2}-\\d{2}") || !releasable(p, LocalDate.parse(day, DAY))) {
				return BusApi.fail(day + "的座位不能释放");
			}
		}
		for (String day : days.split(",")) {
			p.getAsJsonArray("released").add(day);
		}
		return BusApi.ok();
	}
}
