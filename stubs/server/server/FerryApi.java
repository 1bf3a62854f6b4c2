// Part of the app's stand-in backend (not the real server; see StubServer and stubs/server/README.md).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * 摆渡车 (bustrip area, bus gateway yybus.ferry*): ferry lines near a place and one line with its stations,
 * the lines a rider holds count tickets for and checking tickets on one, the rider's QR code
 * and last check, lines and timetables by price, buying count tickets and the paid hook of
 * product code BM00050003, and the ticket records.
 *
 * <p>Count tickets are bought per price and ride any line of that price. State: seed/ferry.json,
 * {"maxHold": the unused tickets of one price a rider may hold, "checkMinutes": how long a check
 * shows as the rider's current one, "seq":{record, code}, "lines":[{lineId (a number, as the records read it),
 * lineName, price, origPrice, departure, amRunTime, pmRunTime, lineDes, timeLength, timeTable:"HH:mm,...",
 * stations:[FerryStationInfo]}], "counts":{userId:{price: unused tickets}}, "records":[{recordId, userId,
 * orderMode "1" (purchase: orderId) or "2" (use: lineId, amount, checkCode, checkLat/Lon/Address),
 * recordTime, recordInfo}]}; relative dates and pages as in BusApi. Ferry orders (productMode "3", "ferryItems":
 * {price: count}) live in the bus state's "orders" with every other order, so the order screens list, show,
 * cancel and confirm them (BusApi).
 */
final class FerryApi {

	private FerryApi() {
	}

	static final String PRODUCT_CODE = "BM00050003";
	private static final Random RANDOM = new Random();

	static void register(StubServer s) {
		s.onBus("yybus.ferry.line.queryLineByPOI", FerryApi::linesByPlace);
		s.onBus("yybus.ferry.line.lineInfo", FerryApi::lineInfo);
		s.onBus("yybus.ferry.findAvailableTicketLines", BusApi.user(FerryApi::ticketLines));
		s.onBus("yybus.ferry.openCheckTicket", BusApi.user(FerryApi::openCheck));
		s.onBus("yybus.ferry.checkTicket", BusApi.user(FerryApi::check));
		s.onBus("yybus.ferry.userQRCode", BusApi.user(FerryApi::qrCode));
		s.onBus("yybus.ferry.ferryTicetRemaining", BusApi.user(FerryApi::remaining));
		s.onBus("yybus.ferry.line.getTicketByPrice", BusApi.user(FerryApi::allowed));
		s.onBus("yybus.ferry.line.queryLineByPrice", FerryApi::linesByPrice);
		s.onBus("yybus.ferry.createOrder", BusApi.user(FerryApi::createOrder));
		s.onBus("yybus.ferry.ferryTicketRecord", BusApi.user(FerryApi::records));
		s.onPaid(PRODUCT_CODE, (userId, orderNum, money) -> paid(s, userId, orderNum, money));
	}

	/** The live ferry state, its seed's relative dates made real on first use. */
	static JsonObject ferry(StubServer s) {
		JsonObject ferry = s.data("ferry");
		if (!ferry.has("datesResolved")) {
			BusApi.resolveDates(ferry);
			ferry.addProperty("datesResolved", true);
		}
		return ferry;
	}

	private static List<JsonObject> lines(StubServer s) {
		return BusApi.objects(ferry(s).getAsJsonArray("lines"));
	}

	private static JsonObject line(StubServer s, String lineId) {
		return BusApi.find(lines(s), "lineId", lineId);
	}

	/** The prices of the lines, cheapest first. */
	private static List<String> prices(StubServer s) {
		TreeMap<Double, String> prices = new TreeMap<Double, String>();
		for (JsonObject line : lines(s)) {
			prices.put(Double.parseDouble(BusApi.str(line, "price")), BusApi.str(line, "price"));
		}
		return new ArrayList<String>(prices.values());
	}

	/** The user's unused count tickets by price (made when missing). */
	private static JsonObject counts(StubServer s, int userId) {
		JsonObject counts = ferry(s).getAsJsonObject("counts");
		if (!counts.has(String.valueOf(userId))) {
			counts.add(String.valueOf(userId), new JsonObject());
		}
		return counts.getAsJsonObject(String.valueOf(userId));
	}

	private static int held(StubServer s, int userId, String price) {
		JsonObject counts = counts(s, userId);
		return counts.has(price) ? counts.get(price).getAsInt() : 0;
	}

	private static List<JsonObject> records(StubServer s, int userId) {
		return BusApi.userItems(ferry(s).getAsJsonArray("records"), userId);
	}

	// ---- lines ----

	/** FerryLineListInfo. */
	private static JsonObject lineRow(JsonObject line) {
		JsonObject row = new JsonObject();
		for (String k : new String[] {"lineId", "lineName", "price", "origPrice", "departure", "amRunTime", "pmRunTime", "lineDes"}) {
			row.addProperty(k, BusApi.str(line, k));
		}
		JsonArray stations = line.getAsJsonArray("stations");
		row.addProperty("startName", BusApi.str(stations.get(0).getAsJsonObject(), "name"));
		row.addProperty("endName", BusApi.str(stations.get(stations.size() - 1).getAsJsonObject(), "name"));
		return row;
	}

	/**
	 * With lat/lon, the lines with a station within 3 km of it, nearest first; else with an address, the
	 * lines with a station named in it; with neither (the search mode), every line.
	 */
	static Reply linesByPlace(Request req) {
		String address = req.param("address");
		boolean hasPoint = req.param("lat") != null && req.param("lon") != null;
		Map<JsonObject, Double> found = new LinkedHashMap<JsonObject, Double>();
		for (JsonObject line : lines(req.server())) {
			double best = hasPoint || address != null ? Double.MAX_VALUE : 0;
			for (JsonObject station : BusApi.objects(line.getAsJsonArray("stations"))) {
				if (hasPoint) {
					best = Math.min(best, BusApi.distance(Double.parseDouble(req.param("lat")),
							Double.parseDouble(req.param("lon")), station));
				} else if (address != null && address.contains(BusApi.str(station, "name"))) {
					best = 0;
				}
			}
			if (best <= BusApi.NEAR) {
				found.put(lineRow(line), best);
			}
		}
		List<JsonObject> rows = new ArrayList<JsonObject>(found.keySet());
		rows.sort(Comparator.comparing(found::get));
		return Reply.json(BusApi.page(req.server(), rows, req.intParam("pageNo", 1), "ferryLines"));
	}

	/** The line with its stations (their pictures as full URLs). */
	static Reply lineInfo(Request req) {
		JsonObject line = line(req.server(), req.param("lineId", ""));
		if (line == null) {
			return req.error("线路不存在");
		}
		JsonObject info = lineRow(line);
		JsonArray stations = new JsonArray();
		String upload = BusApi.bus(req.server()).get("uploadUrl").getAsString();
		for (JsonObject station : BusApi.objects(line.getAsJsonArray("stations"))) {
			JsonObject st = station.deepCopy();
			st.addProperty("upPic", upload + BusApi.str(station, "upPic"));
			st.addProperty("downPic", upload + BusApi.str(station, "downPic"));
			stations.add(st);
		}
		info.add("stations", stations);
		JsonObject out = new JsonObject();
		out.add("ferryLineInfo", info);
		return Reply.json(out);
	}

	/** The lines grouped by price, {"priceList":[...], "lineList":{price:[FerryLineEntity]}}; priceType picks one price. */
	static Reply linesByPrice(Request req) {
		String only = req.param("priceType");
		JsonArray priceList = new JsonArray();
		JsonObject lineList = new JsonObject();
		for (String price : prices(req.server())) {
			if (only != null && !only.equals(price)) {
				continue;
			}
			JsonArray group = new JsonArray();
			for (JsonObject line : lines(req.server())) {
				if (price.equals(BusApi.str(line, "price"))) {
					JsonArray stations = line.getAsJsonArray("stations");
					List<String> middle = new ArrayList<String>();
					for (int i = 1; i < stations.size() - 1; i++) {
						middle.add(BusApi.str(stations.get(i).getAsJsonObject(), "name"));
					}
					JsonObject entity = new JsonObject();
					for (String k : new String[] {"lineId", "lineName", "price", "timeTable", "timeLength"}) {
						entity.addProperty(k, BusApi.str(line, k));
					}
					entity.addProperty("startStationName", BusApi.str(stations.get(0).getAsJsonObject(), "name"));
					entity.addProperty("endStationName", BusApi.str(stations.get(stations.size() - 1).getAsJsonObject(), "name"));
					entity.addProperty("midStation", String.join("、", middle));
					group.add(entity);
				}
			}
			priceList.add(price);
			lineList.add(price, group);
		}
		JsonObject out = new JsonObject();
		out.add("priceList", priceList);
		out.add("lineList", lineList);
		return Reply.json(out);
	}

	// ---- my tickets and checking them, my code ----

	/** The user's newest use of count tickets that is still current (within checkMinutes), on the line if given, or null. */
	private static JsonObject currentCheck(StubServer s, int userId, String lineId) {
		LocalDateTime since = LocalDateTime.now().minusMinutes(ferry(s).get("checkMinutes").getAsInt());
		JsonObject newest = null;
		for (JsonObject r : records(s, userId)) {
			if ("2".equals(BusApi.str(r, "orderMode")) && (lineId == null || lineId.equals(BusApi.str(r, "lineId")))
					&& time(r).isAfter(since) && (newest == null || time(r).isAfter(time(newest)))) {
				newest = r;
			}
		}
		return newest;
	}

	private static LocalDateTime time(JsonObject record) {
		return LocalDateTime.parse(BusApi.str(record, "recordTime"), BusApi.SECOND);
	}

	/** FerryTicketInfo: the line, the user's unused tickets of its price, and whether a current check is on it. */
	private static JsonObject ticket(StubServer s, int userId, JsonObject line) {
		JsonObject t = lineRow(line);
		JsonObject user = AccountApi.user(s, userId);
		JsonObject check = currentCheck(s, userId, BusApi.str(line, "lineId"));
		t.addProperty("ticketAmount", held(s, userId, BusApi.str(line, "price")));
		t.addProperty("isChecked", check == null ? 0 : 1);
		t.addProperty("checkCode", BusApi.str(check, "checkCode"));
		t.addProperty("userName", BusApi.str(user, "name"));
		t.addProperty("userMobile", BusApi.str(user, "phone"));
		t.addProperty("companyName", BusApi.str(user, "company"));
		return t;
	}

	/** The lines of the prices the user holds unused tickets of (key "ferryLines"). */
	static Reply ticketLines(Request req, int userId) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject line : lines(req.server())) {
			if (held(req.server(), userId, BusApi.str(line, "price")) > 0) {
				rows.add(ticket(req.server(), userId, line));
			}
		}
		return Reply.json(BusApi.page(req.server(), rows, req.intParam("pageNo", 1), "ferryLines"));
	}

	/** One line's ticket, flat. */
	static Reply openCheck(Request req, int userId) {
		JsonObject line = line(req.server(), req.param("lineId", ""));
		return line == null ? req.error("线路不存在") : Reply.json(ticket(req.server(), userId, line));
	}

	/**
	 * Uses amount of the user's tickets of the line's price: they are taken off, and a use record with the
	 * boarding digits is written; a refusal is a code 9 message (the screen only reads the code).
	 */
	static Reply check(Request req, int userId) {
		StubServer s = req.server();
		JsonObject line = line(s, req.param("lineId", ""));
		if (line == null) {
			return req.error("线路不存在");
		}
		String price = BusApi.str(line, "price");
		int amount = req.intParam("amount", 0);
		int held = held(s, userId, price);
		if (amount < 1) {
			return req.error("请选择验票张数");
		}
		if (amount > held) {
			return req.error("可用" + price + "元次票不足，剩余" + held + "张");
		}
		counts(s, userId).addProperty(price, held - amount);
		JsonObject r = new JsonObject();
		r.addProperty("recordId", nextRecordId(s));
		r.addProperty("userId", userId);
		r.addProperty("orderMode", "2");
		r.addProperty("lineId", BusApi.str(line, "lineId"));
		r.addProperty("amount", amount);
		r.addProperty("checkCode", String.format(Locale.US, "%04d", RANDOM.nextInt(10000)));
		r.addProperty("checkLat", req.param("checkLat", ""));
		r.addProperty("checkLon", req.param("checkLon", ""));
		r.addProperty("checkAddress", req.param("checkAddress", ""));
		r.addProperty("recordTime", LocalDateTime.now().format(BusApi.SECOND));
		r.addProperty("recordInfo", "使用" + price + "元次票" + amount + "张");
		ferry(s).getAsJsonArray("records").add(r);
		JsonObject out = ticket(s, userId, line);
		out.addProperty("success", true);
		return Reply.json(out);
	}

	/** The user's code to show (a new one on every call: user, time, serial), and the current check when there is one. */
	static Reply qrCode(Request req, int userId) {
		StubServer s = req.server();
		JsonObject out = new JsonObject();
		out.addProperty("qcodeInfo", "YYT-FERRY-" + userId + "-" + System.currentTimeMillis() / 1000 + "-" + next(s, "code"));
		JsonObject check = currentCheck(s, userId, null);
		if (check != null) {
			JsonObject line = line(s, BusApi.str(check, "lineId"));
			JsonArray stations = line.getAsJsonArray("stations");
			JsonObject lineInfo = new JsonObject();
			for (String k : new String[] {"lineId", "lineName", "price", "timeTable"}) {
				lineInfo.addProperty(k, BusApi.str(line, k));
			}
			lineInfo.addProperty("startStationName", BusApi.str(stations.get(0).getAsJsonObject(), "name"));
			lineInfo.addProperty("endStationName", BusApi.str(stations.get(stations.size() - 1).getAsJsonObject(), "name"));
			JsonObject last = new JsonObject();
			last.addProperty("lastheckTime", BusApi.str(check, "recordTime"));
			last.add("lineInfo", lineInfo);
			out.add("lastCheckInfo", last);
		}
		return Reply.json(out);
	}

	/** The user's unused tickets of every price, {"priceList":[...], "restCount":[...]} paired by index. */
	static Reply remaining(Request req, int userId) {
		JsonArray priceList = new JsonArray();
		JsonArray restCount = new JsonArray();
		for (String price : prices(req.server())) {
			priceList.add(price);
			restCount.add(String.valueOf(held(req.server(), userId, price)));
		}
		JsonObject out = new JsonObject();
		out.add("priceList", priceList);
		out.add("restCount", restCount);
		return Reply.json(out);
	}

	// ---- buying count tickets ----

	/** How many more tickets of the price the user may buy: maxHold less those held. */
	private static int allowance(StubServer s, int userId, String price) {
		return Math.max(0, ferry(s).get("maxHold").getAsInt() - held(s, userId, price));
	}

	/** Every price with how many of it the user may buy now. */
	static Reply allowed(Request req, int userId) {
		JsonArray priceList = new JsonArray();
		JsonObject allowCount = new JsonObject();
		for (String price : prices(req.server())) {
			priceList.add(price);
			allowCount.addProperty(price, allowance(req.server(), userId, price));
		}
		JsonObject out = new JsonObject();
		out.add("priceList", priceList);
		out.add("allowCount", allowCount);
		return Reply.json(out);
	}

	/**
	 * An order (productMode "3") for the counts of priceList/buyCount ("5,8," and "2,1,"), to pay within
	 * the bus state's payMinutes. Refused while the user has an unpaid ferry order (its id comes back), or
	 * when a count is more than may be bought.
	 */
	static Reply createOrder(Request req, int userId) {
		StubServer s = req.server();
		for (JsonObject o : BusApi.userItems(BusApi.list(s, "orders"), userId)) {
			if ("3".equals(BusApi.str(o, "productMode")) && "0".equals(BusApi.str(o, "payStatus"))) {
				return orderFail(BusApi.str(o, "orderId"), "您有一笔待支付的摆渡车订单，请先支付或取消");
			}
		}
		String[] prices = req.param("priceList", "").split(",");
		String[] counts = req.param("buyCount", "").split(",");
		if (prices[0].isEmpty() || prices.length != counts.length) {
			return orderFail("", "请选择次票");
		}
		JsonObject items = new JsonObject();
		List<String> info = new ArrayList<String>();
		double amount = 0;
		for (int i = 0; i < prices.length; i++) {
			int count;
			try {
				count = Integer.parseInt(counts[i].trim());
			} catch (NumberFormatException e) {
				count = 0;
			}
			if (!prices(s).contains(prices[i]) || count < 1 || items.has(prices[i])) {
				return orderFail("", "请选择次票");
			}
			if (count > allowance(s, userId, prices[i])) {
				return orderFail("", prices[i] + "元次票最多还可购买" + allowance(s, userId, prices[i]) + "张");
			}
			items.addProperty(prices[i], count);
			info.add(prices[i] + "元×" + count);
			amount += Double.parseDouble(prices[i]) * count;
		}
		LocalDateTime now = LocalDateTime.now();
		JsonObject o = new JsonObject();
		o.addProperty("orderId", BusApi.nextId(s, "order", "BF", 4));
		o.addProperty("userId", userId);
		o.addProperty("productMode", "3");
		o.addProperty("orderAmount", String.format(Locale.US, "%.2f", amount));
		o.addProperty("orderTime", now.format(BusApi.SECOND));
		o.addProperty("payExpiry", now.plusMinutes(BusApi.bus(s).get("payMinutes").getAsInt()).format(BusApi.SECOND));
		o.addProperty("payStatus", "0");
		o.addProperty("payMode", "");
		o.addProperty("ferryInfo", String.join("、", info));
		o.add("ferryItems", items);
		BusApi.list(s, "orders").add(o);
		JsonObject out = new JsonObject();
		out.addProperty("success", true);
		out.addProperty("orderId", BusApi.str(o, "orderId"));
		return Reply.json(out);
	}

	private static Reply orderFail(String orderId, String msg) {
		JsonObject out = BusApi.failure(msg);
		out.addProperty("orderId", orderId);
		return Reply.json(out);
	}

	/** The paid hook: the order is marked paid (balance), its tickets are the user's, and a purchase record is written. */
	static boolean paid(StubServer s, int userId, String orderId, double money) {
		JsonObject o = BusApi.markPaid(s, userId, orderId, money, "3", "3");
		if (o == null) {
			return false;
		}
		for (Map.Entry<String, JsonElement> item : o.getAsJsonObject("ferryItems").entrySet()) {
			counts(s, userId).addProperty(item.getKey(), held(s, userId, item.getKey()) + item.getValue().getAsInt());
		}
		JsonObject r = new JsonObject();
		r.addProperty("recordId", nextRecordId(s));
		r.addProperty("userId", userId);
		r.addProperty("orderMode", "1");
		r.addProperty("orderId", orderId);
		r.addProperty("recordTime", LocalDateTime.now().format(BusApi.SECOND));
		r.addProperty("recordInfo", "购买次票 " + BusApi.str(o, "ferryInfo"));
		ferry(s).getAsJsonArray("records").add(r);
		return true;
	}

	// ---- records ----

	/**
	 * The user's purchases and uses, newest first; a use carries its line, with the departure it was for
	 * (the first of the timetable at or after the check, else the day's last).
	 */
	static Reply records(Request req, int userId) {
		StubServer s = req.server();
		List<JsonObject> mine = records(s, userId);
		mine.sort(Comparator.comparing(FerryApi::time).thenComparing(r -> BusApi.str(r, "recordId")).reversed());
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject r : mine) {
			JsonObject row = new JsonObject();
			for (String k : new String[] {"orderId", "recordId", "orderMode", "recordTime", "recordInfo"}) {
				row.addProperty(k, BusApi.str(r, k));
			}
			JsonObject line = "2".equals(BusApi.str(r, "orderMode")) ? line(s, BusApi.str(r, "lineId")) : null;
			if (line != null) {
				JsonArray stations = line.getAsJsonArray("stations");
				JsonObject lineInfo = new JsonObject();
				lineInfo.addProperty("lineId", Integer.parseInt(BusApi.str(line, "lineId")));
				lineInfo.addProperty("lineName", BusApi.str(line, "lineName"));
				lineInfo.addProperty("startStationName", BusApi.str(stations.get(0).getAsJsonObject(), "name"));
				lineInfo.addProperty("endStationName", BusApi.str(stations.get(stations.size() - 1).getAsJsonObject(), "name"));
				lineInfo.addProperty("price", BusApi.str(line, "price"));
				lineInfo.addProperty("checkoutTime", departure(line, time(r).toLocalTime()));
				row.add("lineInfo", lineInfo);
			}
			rows.add(row);
		}
		return Reply.json(BusApi.page(s, rows, req.intParam("pageNo", 1), "orderInfos"));
	}

	private static String departure(JsonObject line, LocalTime at) {
		String[] times = BusApi.str(line, "timeTable").split(",");
		for (String t : times) {
			if (!LocalTime.parse(t).isBefore(at.withSecond(0).withNano(0))) {
				return t;
			}
		}
		return times[times.length - 1];
	}

	// ---- small things ----

	private static String nextRecordId(StubServer s) {
		return String.format(Locale.US, "R%04d", next(s, "record"));
	}

	/** The next number of the counter "seq".kind of the ferry state. */
	private static int next(StubServer s, String kind) {
		JsonObject seq = ferry(s).getAsJsonObject("seq");
		int n = seq.get(kind).getAsInt();
		seq.addProperty(kind, n + 1);
		return n;
	}
}
