// Part of the app's stand-in backend (not the real server; see StubServer and stubs/server/README.md).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 班车 (bustrip area, bus gateway): lines and stations, single-ride tickets and their orders, boarding
 * checks, trips, notices and the demand survey. Replies are flat JSON objects; a success has no "code",
 * a business failure is {"success":false,"errorMsg":...}.
 *
 * <p>State: seed/bus.json, {"uploadUrl", "pageSize", "payMinutes", "seq":{order, ticket}, "lines":[{lineId, ...,
 * seatNum, ticketPrice, stations:[StationInfo]}], "tickets":[{ticketId, userId, orderId, lineId, stationId,
 * stationName, takeDay, onOffWork, isChecked, takeCaptcha, checkTime}], "orders":[{orderId, userId, productMode,
 * lineId, stationId, stationName, takeTime, onOffWork, orderAmount, orderTime, payExpiry, payStatus, payMode}]
 * (times "yyyy-MM-dd HH:mm:ss"; an unpaid order past its payExpiry is expired, "3"),
 * "trips":[{userId, certificateType, lineId, startStationName, endStationName, tripTime}], "notices":{positionId:
 * FocusInfo}, "surveys":{userId: SurveyInfo}}. Dates in the seed are written relative to the day the state is
 * loaded: "@d+1" is tomorrow ("@d-2 07:30" two days ago at 07:30), "@m+15" is fifteen minutes from now.
 *
 * <p>The other bus modules (passes, ferry) keep their data in the same state and call {@link #bus},
 * {@link #user}, {@link #page}, {@link #ok}, {@link #fail}, {@link #line}, {@link #station}, {@link #order},
 * {@link #nextId} and {@link #markPaid}; every order kind lives in "orders" (productMode "1" ticket, "2" pass,
 * "3" ferry), so the order screens list, show, cancel and confirm them all.
 */
final class BusApi {

	private BusApi() {
	}

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Pattern RELATIVE = Pattern.compile("@([dm])([+-]\\d+)(.*)");
	/** Lines "near" a place have a station within this distance of it (metres). */
	static final double NEAR = 3000;
	private static final Random RANDOM = new Random();

	static void register(StubServer s) {
		s.onBus("yybus.line.queryLineByName", BusApi::linesByName);
		s.onBus("yybus.line.queryLineByPOI", BusApi::linesByPlace);
		s.onBus("yybus.line.lineInfo", BusApi::lineInfo);
		s.onBus("yybus.order.addOrder", user(BusApi::addOrder));
		s.onBus("yybus.order.getOrderInfo", user(BusApi::orderInfo));
		s.onBus("yybus.order.findOrders", user(BusApi::orders));
		s.onBus("yybus.order.cancelOrder", user(BusApi::cancelOrder));
		s.onBus("yybus.order.cancelCardOrder", user(BusApi::cancelOrder));
		s.onBus("yybus.order.payOrderSuccess", user(BusApi::payOrderSuccess));
		s.onBus("yybus.ferryOrder.payOrderSuccess", user(BusApi::payOrderSuccess));
		s.onBus("yybus.ticket.findTickets", user(BusApi::tickets));
		s.onBus("yybus.buscard.isAllowCheck", user(BusApi::isAllowCheck));
		s.onBus("yybus.ticket.checkTicket", user(BusApi::checkTicket));
		s.onBus("yybus.ticket.myTrip", user(BusApi::trips));
		s.onBus("yybus.index.getAppNotice", BusApi::notice);
		s.onBus("yybus.survey.planDemand", user(BusApi::survey));
		s.onBus("yybus.survey.savePlanDemand", user(BusApi::saveSurvey));
		s.onPaid("BM00050001", (userId, orderNum, money) -> markPaid(s, userId, orderNum, money, "1", "3") != null);
		s.onPaid("BM00050002", (userId, orderNum, money) -> BusCardApi.paid(s, markPaid(s, userId, orderNum, money, "2", "3")));
	}

	// ---- helpers for every bus module ----

	/** A bus call of a logged-in user. */
	interface UserHandler {
		Reply handle(Request req, int userId) throws Exception;
	}

	/** The session check: the handler runs for the user of sysSid; an unknown session answers code 21. */
	static Handler user(UserHandler handler) {
		return req -> {
			Integer userId = req.userId();
			return userId == null ? req.badToken() : handler.handle(req, userId);
		};
	}

	/** The live bus state, its seed's relative dates made real on first use. */
	static JsonObject bus(StubServer s) {
		JsonObject bus = s.data("bus");
		if (!bus.has("datesResolved")) {
			resolveDates(bus);
			bus.addProperty("datesResolved", true);
		}
		return bus;
	}

	/** The array under key in the bus state (made when missing). */
	static JsonArray list(StubServer s, String key) {
		JsonObject bus = bus(s);
		if (!bus.has(key)) {
			bus.add(key, new JsonArray());
		}
		return bus.getAsJsonArray(key);
	}

	/** The page envelope: {listKey:[the page's items], "page":{pageNo, pageSize, totalCount, totalPages >= 1}}. */
	static JsonObject page(StubServer s, List<JsonObject> all, int pageNo, String listKey) {
		int size = bus(s).get("pageSize").getAsInt();
		int no = Math.max(pageNo, 1);
		JsonArray items = new JsonArray();
		for (int i = (no - 1) * size; i < Math.min(all.size(), no * size); i++) {
			items.add(all.get(i));
		}
		JsonObject page = new JsonObject();
		page.addProperty("pageNo", no);
		page.addProperty("pageSize", size);
		page.addProperty("totalCount", all.size());
		page.addProperty("totalPages", Math.max(1, (all.size() + size - 1) / size));
		JsonObject out = new JsonObject();
		out.add(listKey, items);
		out.add("page", page);
		return out;
	}

	static Reply ok() {
		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		return Reply.json(o);
	}

	/** A business failure: {"success":false,"errorMsg":msg} (no "code"). */
	static JsonObject failure(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("success", false);
		o.addProperty("errorMsg", msg);
		return o;
	}

	static Reply fail(String msg) {
		return Reply.json(failure(msg));
	}

	static JsonObject line(StubServer s, String lineId) {
		return find(objects(list(s, "lines")), "lineId", lineId);
	}

	static JsonObject station(JsonObject line, String stationId) {
		return find(objects(line.getAsJsonArray("stations")), "stationId", stationId);
	}

	/** The user's order with this id (any product mode), unpaid ones past their deadline marked expired ("3"). */
	static JsonObject order(StubServer s, int userId, String orderId) {
		for (JsonObject o : userItems(list(s, "orders"), userId)) {
			if (str(o, "orderId").equals(orderId)) {
				return o;
			}
		}
		return null;
	}

	/** A new id: prefix + the next number of the counter "seq".kind. */
	static String nextId(StubServer s, String kind, String prefix, int digits) {
		JsonObject seq = bus(s).getAsJsonObject("seq");
		int n = seq.has(kind) ? seq.get(kind).getAsInt() : 1;
		seq.addProperty(kind, n + 1);
		return prefix + String.format(Locale.US, "%0" + digits + "d", n);
	}

	/**
	 * Marks the user's unpaid order of this product mode paid with the given amount and pay mode (a ticket
	 * order gets its ticket; what a pass or ferry order brings is for its module to add); null when there is
	 * no such order or the amount is not the order's.
	 */
	static JsonObject markPaid(StubServer s, int userId, String orderId, double money, String productMode, String payMode) {
		JsonObject o = order(s, userId, orderId);
		if (o == null || !productMode.equals(str(o, "productMode")) || !"0".equals(str(o, "payStatus"))
				|| Math.abs(Double.parseDouble(str(o, "orderAmount")) - money) > 0.005) {
			return null;
		}
		o.addProperty("payStatus", "1");
		o.addProperty("payMode", payMode);
		o.addProperty("payTime", LocalDateTime.now().format(SECOND));
		if ("1".equals(productMode)) {
			issueTicket(s, o);
		}
		return o;
	}

	// ---- lines ----

	/** Search mode: every line, or those whose name or a station's name holds searchKey. */
	static Reply linesByName(Request req) {
		String key = req.param("searchKey");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject line : objects(list(req.server(), "lines"))) {
			String match = "";
			for (JsonObject station : objects(line.getAsJsonArray("stations"))) {
				if (key != null && match.isEmpty() && str(station, "stationName").contains(key)) {
					match = str(station, "stationName");
				}
			}
			if (key == null || str(line, "lineName").contains(key) || !match.isEmpty()) {
				rows.add(lineRow(line, match));
			}
		}
		return Reply.json(page(req.server(), rows, req.intParam("pageNo", 1), "lines"));
	}

	/**
	 * Place mode: the lines with a station within 3 km of lat/lon, nearest first, that station as the
	 * match; with no point, the lines with a station named in the address; with neither, every line.
	 */
	static Reply linesByPlace(Request req) {
		String address = req.param("address");
		boolean hasPoint = req.param("lat") != null && req.param("lon") != null;
		double lat = hasPoint ? Double.parseDouble(req.param("lat")) : 0;
		double lon = hasPoint ? Double.parseDouble(req.param("lon")) : 0;
		Map<JsonObject, Double> found = new LinkedHashMap<JsonObject, Double>();
		for (JsonObject line : objects(list(req.server(), "lines"))) {
			JsonObject best = null;
			double bestDistance = Double.MAX_VALUE;
			for (JsonObject station : objects(line.getAsJsonArray("stations"))) {
				double d = hasPoint ? distance(lat, lon, station)
						: address != null && address.contains(str(station, "stationName")) ? 0 : Double.MAX_VALUE;
				if (d < bestDistance) {
					best = station;
					bestDistance = d;
				}
			}
			if (!hasPoint && address == null) {
				found.put(lineRow(line, ""), 0d);
			} else if (bestDistance <= NEAR) {
				found.put(lineRow(line, str(best, "stationName")), bestDistance);
			}
		}
		List<JsonObject> rows = new ArrayList<JsonObject>(found.keySet());
		rows.sort(Comparator.comparing(found::get));
		return Reply.json(page(req.server(), rows, req.intParam("pageNo", 1), "lines"));
	}

	/** The line with its stations, the station nearest lat/lon, the run on sale and its seats left. */
	static Reply lineInfo(Request req) {
		StubServer s = req.server();
		JsonObject line = line(s, req.param("lineId", ""));
		if (line == null) {
			return req.error("线路不存在");
		}
		String[] run = nextRun(line);
		JsonObject info = new JsonObject();
		for (String k : new String[] {"lineId", "lineName", "amTime", "pmTime", "lineLength", "timeLength",
				"ticketPrice", "busCardPrice", "driverId"}) {
			info.addProperty(k, str(line, k));
		}
		JsonArray stations = new JsonArray();
		String upload = bus(s).get("uploadUrl").getAsString();
		for (JsonObject station : objects(line.getAsJsonArray("stations"))) {
			JsonObject st = station.deepCopy();
			st.addProperty("upPic", upload + str(station, "upPic"));
			st.addProperty("downPic", upload + str(station, "downPic"));
			stations.add(st);
		}
		JsonObject first = first(line);
		JsonObject last = last(line);
		info.addProperty("startStationId", str(first, "stationId"));
		info.addProperty("startStationName", str(first, "stationName"));
		info.addProperty("endStationId", str(last, "stationId"));
		info.addProperty("endStationName", str(last, "stationName"));
		info.addProperty("seatNum", String.valueOf(line.get("seatNum").getAsInt()));
		info.addProperty("seatMargin", String.valueOf(seatMargin(s, line, run[0], run[1])));
		info.addProperty("nextWorkDay", run[0]);
		info.addProperty("onOffWork", run[1]);
		info.addProperty("isHaveBusCard", BusCardApi.hasSeat(s, str(line, "lineId")));
		JsonObject nearest = first;
		if (req.param("lat") != null && req.param("lon") != null) {
			double lat = Double.parseDouble(req.param("lat"));
			double lon = Double.parseDouble(req.param("lon"));
			for (JsonObject station : objects(line.getAsJsonArray("stations"))) {
				nearest = distance(lat, lon, station) < distance(lat, lon, nearest) ? station : nearest;
			}
		}
		info.addProperty("latestStationId", str(nearest, "stationId"));
		info.add("stations", stations);
		JsonArray calendars = new JsonArray();
		for (LocalDate day = LocalDate.now(); day.isBefore(LocalDate.now().plusDays(7)); day = day.plusDays(1)) {
			JsonObject c = new JsonObject();
			c.addProperty("workDay", day.format(DAY));
			c.addProperty("isStop", !workDay(day));
			calendars.add(c);
		}
		JsonObject out = new JsonObject();
		out.add("line", info);
		out.add("lineCalendars", calendars);
		return Reply.json(out);
	}

	/** A LinelistInfo row. */
	private static JsonObject lineRow(JsonObject line, String matchStationName) {
		JsonObject row = new JsonObject();
		for (String k : new String[] {"lineId", "lineName", "lineLength", "timeLength", "amTime", "pmTime"}) {
			row.addProperty(k, str(line, k));
		}
		row.addProperty("seatNum", line.get("seatNum").getAsInt());
		row.addProperty("startStationName", str(first(line), "stationName"));
		row.addProperty("endStationName", str(last(line), "stationName"));
		row.addProperty("upDepartTime", str(first(line), "upDepartTime"));
		row.addProperty("downDepartTime", str(last(line), "downDepartTime"));
		row.addProperty("matchStationName", matchStationName);
		return row;
	}

	/**
	 * The run a line sells now, {day, onOffWork}: today's morning run ("1") before its first departure,
	 * today's evening run ("2") before its departure, else the morning run of the next working day.
	 */
	static String[] nextRun(JsonObject line) {
		LocalDateTime now = LocalDateTime.now();
		LocalDate day = now.toLocalDate();
		if (workDay(day) && now.toLocalTime().isBefore(LocalTime.parse(str(line, "amTime")))) {
			return new String[] {day.format(DAY), "1"};
		}
		if (workDay(day) && now.toLocalTime().isBefore(LocalTime.parse(str(line, "pmTime")))) {
			return new String[] {day.format(DAY), "2"};
		}
		do {
			day = day.plusDays(1);
		} while (!workDay(day));
		return new String[] {day.format(DAY), "1"};
	}

	static boolean workDay(LocalDate day) {
		return day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY;
	}

	/** Seats of a run not yet taken by a ticket or held by an unpaid order. */
	static int seatMargin(StubServer s, JsonObject line, String day, String run) {
		int taken = 0;
		for (JsonObject t : objects(list(s, "tickets"))) {
			taken += sameRun(t, line, day, run, "takeDay") ? 1 : 0;
		}
		for (JsonObject o : objects(list(s, "orders"))) {
			expire(o);
			taken += "1".equals(str(o, "productMode")) && "0".equals(str(o, "payStatus"))
					&& sameRun(o, line, day, run, "takeTime") ? 1 : 0;
		}
		return Math.max(0, line.get("seatNum").getAsInt() - taken);
	}

	private static boolean sameRun(JsonObject o, JsonObject line, String day, String run, String dayKey) {
		return str(o, "lineId").equals(str(line, "lineId")) && day.equals(str(o, dayKey)) && run.equals(str(o, "onOffWork"));
	}

	/** Where a run goes: the morning run from the first station to the last, the evening run back. */
	private static JsonObject runStart(JsonObject line, String run) {
		return "1".equals(run) ? first(line) : last(line);
	}

	private static JsonObject runEnd(JsonObject line, String run) {
		return "1".equals(run) ? last(line) : first(line);
	}

	private static String departTime(JsonObject station, String run) {
		return str(station, "1".equals(run) ? "upDepartTime" : "downDepartTime");
	}

	// ---- orders ----

	/** A ticket order for the run on sale; a free ticket is issued at once. orderId is in every reply. */
	static Reply addOrder(Request req, int userId) {
		StubServer s = req.server();
		JsonObject line = line(s, req.param("lineId", ""));
		if (line == null) {
			return orderFail("", "线路不存在");
		}
		if (line.get("seatNum").getAsInt() == 0) {
			return orderFail("", "该线路正在招募中，暂不售票");
		}
		String[] run = nextRun(line);
		JsonObject station = station(line, req.param("stationId", ""));
		if (station == null || str(station, "stationId").equals(str(runEnd(line, run[1]), "stationId"))) {
			return orderFail("", "请选择正确的上车站点");
		}
		for (JsonObject o : userItems(list(s, "orders"), userId)) {
			if ("1".equals(str(o, "productMode")) && "0".equals(str(o, "payStatus"))) {
				return orderFail(str(o, "orderId"), "您有未支付的订单，请先支付或取消");
			}
		}
		for (JsonObject t : userItems(list(s, "tickets"), userId)) {
			if (sameRun(t, line, run[0], run[1], "takeDay")) {
				return orderFail("", "您已购买该班次的车票");
			}
		}
		if (seatMargin(s, line, run[0], run[1]) <= 0) {
			return orderFail("", "该班次余票不足");
		}
		LocalDateTime now = LocalDateTime.now();
		JsonObject o = new JsonObject();
		o.addProperty("orderId", nextId(s, "order", "BO", 4));
		o.addProperty("userId", userId);
		o.addProperty("productMode", "1");
		o.addProperty("lineId", str(line, "lineId"));
		o.addProperty("stationId", str(station, "stationId"));
		o.addProperty("stationName", str(station, "stationName"));
		o.addProperty("takeTime", run[0]);
		o.addProperty("onOffWork", run[1]);
		o.addProperty("orderAmount", str(line, "ticketPrice"));
		o.addProperty("orderTime", now.format(SECOND));
		o.addProperty("payExpiry", now.plusMinutes(bus(s).get("payMinutes").getAsInt()).format(SECOND));
		o.addProperty("payStatus", "0");
		o.addProperty("payMode", "");
		list(s, "orders").add(o);
		if (Double.parseDouble(str(line, "ticketPrice")) <= 0) {
			o.addProperty("payStatus", "1");
			issueTicket(s, o);
		}
		JsonObject out = new JsonObject();
		out.addProperty("success", true);
		out.addProperty("orderId", str(o, "orderId"));
		out.addProperty("payMent", str(o, "orderAmount"));
		return Reply.json(out);
	}

	private static Reply orderFail(String orderId, String msg) {
		JsonObject out = failure(msg);
		out.addProperty("orderId", orderId);
		return Reply.json(out);
	}

	static Reply orderInfo(Request req, int userId) {
		JsonObject o = order(req.server(), userId, req.param("orderId", ""));
		if (o == null) {
			return req.error("订单不存在");
		}
		JsonObject out = new JsonObject();
		out.add("orderInfo", orderJson(req.server(), o));
		return Reply.json(out);
	}

	/** Every order of the user, newest first. */
	static Reply orders(Request req, int userId) {
		List<JsonObject> mine = userItems(list(req.server(), "orders"), userId);
		mine.sort(Comparator.comparing((JsonObject o) -> str(o, "orderTime")).thenComparing(o -> str(o, "orderId")).reversed());
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject o : mine) {
			rows.add(orderJson(req.server(), o));
		}
		return Reply.json(page(req.server(), rows, req.intParam("pageNo", 1), "orderInfos"));
	}

	/** cancelOrder and cancelCardOrder alike: an unpaid order of any kind becomes cancelled ("2"). */
	static Reply cancelOrder(Request req, int userId) {
		JsonObject o = order(req.server(), userId, req.param("orderId", ""));
		if (o == null) {
			return fail("订单不存在");
		}
		if (!"0".equals(str(o, "payStatus"))) {
			return fail("只有待付款的订单可以取消");
		}
		o.addProperty("payStatus", "2");
		return ok();
	}

	/**
	 * After the pay screen: the order is read back; success only when it has been paid (the pay module
	 * marks it paid through the paid hook when it takes the money).
	 */
	static Reply payOrderSuccess(Request req, int userId) {
		JsonObject o = order(req.server(), userId, req.param("orderId", ""));
		if (o == null) {
			return fail("订单不存在");
		}
		return "1".equals(str(o, "payStatus")) ? ok() : fail("订单尚未支付");
	}

	/** OrderInfo: the stored order (userId left out) with its line block and the seconds left to pay. */
	static JsonObject orderJson(StubServer s, JsonObject order) {
		JsonObject out = order.deepCopy();
		out.remove("userId");
		long left = 0;
		if ("0".equals(str(order, "payStatus")) && order.has("payExpiry")) {
			left = Duration.between(LocalDateTime.now(), LocalDateTime.parse(str(order, "payExpiry"), SECOND)).getSeconds();
		}
		out.addProperty("expirySeconds", String.valueOf(left));
		out.addProperty("payment", "1".equals(str(order, "payStatus")) ? str(order, "orderAmount") : "");
		JsonObject line = order.has("lineId") ? line(s, str(order, "lineId")) : null;
		if (line != null) {
			String run = order.has("onOffWork") ? str(order, "onOffWork") : "1";
			JsonObject start = order.has("stationId") ? station(line, str(order, "stationId")) : runStart(line, run);
			JsonObject end = runEnd(line, run);
			JsonObject info = new JsonObject();
			info.addProperty("lineId", str(line, "lineId"));
			info.addProperty("lineName", str(line, "lineName"));
			info.addProperty("startStationName", str(start, "stationName"));
			info.addProperty("startStationTime", departTime(start, run));
			info.addProperty("endStationName", str(end, "stationName"));
			info.addProperty("endStationTime", departTime(end, run));
			out.add("lineInfo", info);
			out.addProperty("ticketPrice", str(line, "ticketPrice"));
			out.addProperty("endStationId", str(end, "stationId"));
			out.addProperty("endStationName", str(end, "stationName"));
		}
		return out;
	}

	/** An unpaid order past its deadline becomes expired ("3"). */
	private static void expire(JsonObject o) {
		if ("0".equals(str(o, "payStatus")) && o.has("payExpiry")
				&& LocalDateTime.parse(str(o, "payExpiry"), SECOND).isBefore(LocalDateTime.now())) {
			o.addProperty("payStatus", "3");
		}
	}

	// ---- tickets, boarding and trips ----

	private static void issueTicket(StubServer s, JsonObject order) {
		JsonObject t = new JsonObject();
		t.addProperty("ticketId", nextId(s, "ticket", "T", 4));
		t.addProperty("userId", order.get("userId").getAsInt());
		t.addProperty("orderId", str(order, "orderId"));
		for (String k : new String[] {"lineId", "stationId", "stationName", "onOffWork"}) {
			t.addProperty(k, str(order, k));
		}
		t.addProperty("takeDay", str(order, "takeTime"));
		t.addProperty("isChecked", "0");
		list(s, "tickets").add(t);
	}

	/** The user's tickets from today on, by day and run. */
	static Reply tickets(Request req, int userId) {
		String today = LocalDate.now().format(DAY);
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject t : userItems(list(req.server(), "tickets"), userId)) {
			if (str(t, "takeDay").compareTo(today) >= 0) {
				mine.add(t);
			}
		}
		mine.sort(Comparator.comparing((JsonObject t) -> str(t, "takeDay")).thenComparing(t -> str(t, "onOffWork"))
				.thenComparing(t -> str(t, "ticketId")));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject t : mine) {
			rows.add(ticketJson(req.server(), t));
		}
		return Reply.json(page(req.server(), rows, req.intParam("pageNo", 1), "ticketInfos"));
	}

	/** TicketInfo; expireTime is the seconds left until the end of the ticket's day. */
	static JsonObject ticketJson(StubServer s, JsonObject t) {
		JsonObject line = line(s, str(t, "lineId"));
		String run = str(t, "onOffWork");
		JsonObject user = AccountApi.user(s, t.get("userId").getAsInt());
		JsonObject out = new JsonObject();
		for (String k : new String[] {"ticketId", "lineId", "stationName", "takeDay", "onOffWork", "isChecked"}) {
			out.addProperty(k, str(t, k));
		}
		out.addProperty("takeCaptcha", str(t, "takeCaptcha"));
		out.addProperty("lineName", str(line, "lineName"));
		out.addProperty("startStationName", str(runStart(line, run), "stationName"));
		out.addProperty("endStationName", str(runEnd(line, run), "stationName"));
		out.addProperty("startTime", departTime(station(line, str(t, "stationId")), run));
		out.addProperty("price", str(line, "ticketPrice"));
		out.addProperty("userName", str(user, "name"));
		out.addProperty("userMobile", str(user, "phone"));
		out.addProperty("companyName", str(user, "company"));
		LocalDateTime end = LocalDate.parse(str(t, "takeDay"), DAY).plusDays(1).atStartOfDay();
		out.addProperty("expireTime", Math.max(0, Duration.between(LocalDateTime.now(), end).getSeconds()));
		return out;
	}

	/** Why the ticket cannot be used to board now, or null. */
	private static String refuse(JsonObject ticket, String lineId) {
		if (ticket == null) {
			return "车票不存在";
		}
		if (lineId != null && !lineId.equals(str(ticket, "lineId"))) {
			return "车票与线路不符";
		}
		if ("1".equals(str(ticket, "isChecked"))) {
			return "该车票已验证上车";
		}
		if (!LocalDate.now().format(DAY).equals(str(ticket, "takeDay"))) {
			return "该车票乘车日期为" + str(ticket, "takeDay") + "，今天不能验证上车";
		}
		return null;
	}

	/** Boarding, first call, for a ticket (productMode "1"); a pass (productMode "2") is BusCardApi's to check. */
	static Reply isAllowCheck(Request req, int userId) {
		if ("2".equals(req.param("productMode"))) {
			return BusCardApi.isAllowCheck(req, userId);
		}
		if (!"1".equals(req.param("productMode"))) {
			return fail("暂不支持该证件验证上车");
		}
		JsonObject t = find(userItems(list(req.server(), "tickets"), userId), "ticketId", req.param("ticketId", ""));
		String why = refuse(t, req.param("lineId"));
		return why == null ? ok() : fail(why);
	}

	/** Boarding, second call: the ticket is used, gets its boarding digits, and the trip is recorded. */
	static Reply checkTicket(Request req, int userId) {
		StubServer s = req.server();
		JsonObject t = find(userItems(list(s, "tickets"), userId), "ticketId", req.param("ticketId", ""));
		String why = refuse(t, null);
		if (why != null) {
			return fail(why);
		}
		String now = LocalDateTime.now().format(MINUTE);
		t.addProperty("isChecked", "1");
		t.addProperty("takeCaptcha", String.format(Locale.US, "%04d", RANDOM.nextInt(10000)));
		t.addProperty("checkTime", now);
		t.addProperty("checkLat", req.param("checkLat", ""));
		t.addProperty("checkLon", req.param("checkLon", ""));
		t.addProperty("checkAddress", req.param("checkAddress", ""));
		JsonObject line = line(s, str(t, "lineId"));
		JsonObject trip = new JsonObject();
		trip.addProperty("userId", userId);
		trip.addProperty("certificateType", "1");
		trip.addProperty("lineId", str(t, "lineId"));
		trip.addProperty("startStationName", str(t, "stationName"));
		trip.addProperty("endStationName", str(runEnd(line, str(t, "onOffWork")), "stationName"));
		trip.addProperty("tripTime", now);
		list(s, "trips").add(trip);
		JsonObject out = new JsonObject();
		out.add("ticketInfo", ticketJson(s, t));
		return Reply.json(out);
	}

	/** The user's trips of tripMonth (yyyy-MM), in time order. */
	static Reply trips(Request req, int userId) {
		String month = req.param("tripMonth", LocalDate.now().format(DAY).substring(0, 7));
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject trip : userItems(list(req.server(), "trips"), userId)) {
			if (str(trip, "tripTime").startsWith(month)) {
				JsonObject row = new JsonObject();
				for (String k : new String[] {"certificateType", "startStationName", "endStationName", "tripTime"}) {
					row.addProperty(k, str(trip, k));
				}
				mine.add(row);
			}
		}
		mine.sort(Comparator.comparing((JsonObject t) -> str(t, "tripTime")));
		JsonArray rows = new JsonArray();
		mine.forEach(rows::add);
		JsonObject out = new JsonObject();
		out.add("myTrips", rows);
		return Reply.json(out);
	}

	// ---- notices and the survey ----

	/** The notice of positionId as "ticketNotice". */
	static Reply notice(Request req) {
		JsonObject notices = bus(req.server()).getAsJsonObject("notices");
		String id = req.param("positionId", "");
		if (!notices.has(id)) {
			return req.error("没有该公告");
		}
		JsonObject out = new JsonObject();
		out.add("ticketNotice", notices.get(id).deepCopy());
		return Reply.json(out);
	}

	/** The wish the user gave, as "planDemand" (no key when none). */
	static Reply survey(Request req, int userId) {
		JsonObject surveys = bus(req.server()).getAsJsonObject("surveys");
		JsonObject out = new JsonObject();
		if (surveys.has(String.valueOf(userId))) {
			out.add("planDemand", surveys.get(String.valueOf(userId)).deepCopy());
		}
		return Reply.json(out);
	}

	/** Stores the user's wish: where to get on (address, addrLat, addrLon) and when (takeTime, HH:mm). */
	static Reply saveSurvey(Request req, int userId) {
		String address = req.param("address");
		String takeTime = req.param("takeTime");
		if (address == null) {
			return fail("请选择上车地点");
		}
		if (takeTime == null || !takeTime.matches("\\d{2}:\\d{2}")) {
			return fail("请选择乘车时间");
		}
		JsonObject survey = new JsonObject();
		survey.addProperty("address", address);
		survey.addProperty("addrLat", req.param("addrLat", ""));
		survey.addProperty("addrLon", req.param("addrLon", ""));
		survey.addProperty("takeTime", takeTime);
		bus(req.server()).getAsJsonObject("surveys").add(String.valueOf(userId), survey);
		return ok();
	}

	// ---- small things ----

	static String str(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
	}

	static List<JsonObject> objects(JsonArray array) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : array) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	/** The items of the user (key "userId"), unpaid orders past their deadline marked expired. */
	static List<JsonObject> userItems(JsonArray array, int userId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : objects(array)) {
			if (o.has("userId") && o.get("userId").getAsInt() == userId) {
				expire(o);
				out.add(o);
			}
		}
		return out;
	}

	static JsonObject find(List<JsonObject> items, String key, String value) {
		for (JsonObject o : items) {
			if (str(o, key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static JsonObject first(JsonObject line) {
		return line.getAsJsonArray("stations").get(0).getAsJsonObject();
	}

	private static JsonObject last(JsonObject line) {
		JsonArray stations = line.getAsJsonArray("stations");
		return stations.get(stations.size() - 1).getAsJsonObject();
	}

	/** Metres from lat/lon to the station's boarding point (up coordinates); close enough at city scale. */
	static double distance(double lat, double lon, JsonObject station) {
		double sLat = Double.parseDouble(str(station, "upLat"));
		double sLon = Double.parseDouble(str(station, "upLon"));
		double x = Math.toRadians(sLon - lon) * Math.cos(Math.toRadians((sLat + lat) / 2));
		double y = Math.toRadians(sLat - lat);
		return Math.sqrt(x * x + y * y) * 6371000;
	}

	/** Replaces every "@d±N[ rest]" and "@m±N" string in the tree by the date (and rest) or time it means. */
	static void resolveDates(JsonElement e) {
		if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				JsonPrimitive p = relative(a.get(i));
				if (p != null) {
					a.set(i, p);
				} else {
					resolveDates(a.get(i));
				}
			}
		} else if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
				JsonPrimitive p = relative(entry.getValue());
				if (p != null) {
					entry.setValue(p);
				} else {
					resolveDates(entry.getValue());
				}
			}
		}
	}

	private static JsonPrimitive relative(JsonElement e) {
		if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) {
			return null;
		}
		Matcher m = RELATIVE.matcher(e.getAsString());
		if (!m.matches()) {
			return null;
		}
		int n = Integer.parseInt(m.group(2).replace("+", ""));
		if ("m".equals(m.group(1))) {
			return new JsonPrimitive(LocalDateTime.now().plusMinutes(n).format(SECOND));
		}
		return new JsonPrimitive(LocalDate.now().plusDays(n).format(DAY) + m.group(3));
	}
}
