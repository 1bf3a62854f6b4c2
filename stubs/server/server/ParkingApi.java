// Part of the app's stand-in backend (not the real server; see StubServer and stubs/server/README.md).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 园区停车 (customerservice area, signed router yytPark.*): cars, lots, applying for a monthly permit
 * and its order, permits and renewal, orders, cancelling one and the paid hook of product code
 * BM00050007, e-invoices, their PDF and resending, invoice titles.
 *
 * <p>State: seed/parking.json, {"allowsNumber": cars per user, "allowDays": days before a permit's end when
 * renewal opens, "payMinutes": the payment window, "lease": month options, "lotsFullMsg", "lots":[ParkingLot],
 * "cars":[{id, user_id, car_number, car_type, deleted, park_code, order_no}], "permits":[...], "orders":[...],
 * "titles":[ParkingInvoiceTitle], "invoices":[...], "mails":[resent mails]}. In the seed, permits and orders
 * give their dates as startInDays (from today) plus months/term, orders and invoices their making time as
 * minutesAgo, an issuing invoice its issuing time as issueInMinutes, and permits and orders their cars as car
 * ids; {@link #state} turns these into dates and car records on first use. Lists page with "total" as the
 * page count, as the app reads it. Dates are those of GMT+8, as the app shows them.
 */
final class ParkingApi {

	private ParkingApi() {
	}

	static final String PRODUCT_CODE = "BM00050007";
	private static final ZoneId ZONE = ZoneId.of("GMT+8");
	private static final String WAIT_PAY = "0000", PAID = "0001", INVALID = "0010", CANCELLED = "0011", INVOICED = "0100";

	static void register(StubServer s) {
		s.onRouter("yytPark.car.carList", ParkingApi::cars);
		s.onRouter("yytPark.car.addCar", ParkingApi::addCar);
		s.onRouter("yytPark.car.updateCar", ParkingApi::updateCar);
		s.onRouter("yytPark.park.parkList", ParkingApi::lots);
		s.onRouter("yytPark.order.applyInit", ParkingApi::applyInit);
		s.onRouter("yytPark.order.addOrder", ParkingApi::addOrder);
		s.onRouter("yytPark.parkCard.parkCardList", ParkingApi::permits);
		s.onRouter("yytPark.order.orderList", ParkingApi::orders);
		s.onRouter("yytPark.order.cancelOrder", ParkingApi::cancelOrder);
		s.onRouter("yytPark.order.queryTitle", ParkingApi::titles);
		s.onRouter("yytPark.order.saveTitle", ParkingApi::saveTitle);
		s.onRouter("yytPark.order.saveTitleDefault", ParkingApi::defaultTitle);
		s.onRouter("yytPark.order.deleteTitle", ParkingApi::deleteTitle);
		s.onRouter("yytPark.order.invoiceIng", ParkingApi::invoice);
		s.onRouter("yytPark.order.invoiceHistory", ParkingApi::invoices);
		s.onRouter("yytPark.order.reMail", ParkingApi::reMail);
		s.onRouterPath("invoicePdf", ParkingApi::invoicePdf);
		s.onPaid(PRODUCT_CODE, (userId, orderNum, money) -> paid(s, userId, orderNum, money));
	}

	// ---- cars ----

	static Reply cars(Request req) {
		Integer user = req.userId();
		if (user == null) {
			return req.badToken();
		}
		JsonObject p = state(req.server());
		JsonArray data = new JsonArray();
		for (JsonObject car : userCars(p, user)) {
			data.add(carJson(req.server(), car));
		}
		JsonObject result = Reply.routerResult(true, "");
		result.addProperty("allowsNumber", p.get("allowsNumber").getAsInt());
		result.add("data", data);
		return Reply.router(result);
	}

	static Reply addCar(Request req) {
		Integer user = req.userId();
		if (user == null) {
			return req.badToken();
		}
		JsonObject p = state(req.server());
		String number = plate(req.biz());
		String refused = checkPlate(p, number, 0);
		if (refused != null) {
			return Reply.routerFail(refused);
		}
		if (userCars(p, user).size() >= p.get("allowsNumber").getAsInt()) {
			return Reply.routerFail("已达允许增加车辆数上限，无法继续添加车辆");
		}
		JsonObject car = new JsonObject();
		car.addProperty("id", nextId(p.getAsJsonArray("cars")));
		car.addProperty("user_id", user);
		car.addProperty("car_number", number);
		car.addProperty("car_type", text(req.biz(), "car_type", "01"));
		car.addProperty("deleted", "0");
		car.addProperty("park_code", "");
		car.addProperty("order_no", "");
		p.getAsJsonArray("cars").add(car);
		return Reply.router(Reply.routerResult(true, "添加成功"));
	}

	/** Edit, or soft-delete with deleted "1". */
	static Reply updateCar(Request req) {
		Integer user = req.userId();
		if (user == null) {
			return req.badToken();
		}
		JsonObject p = state(req.server());
		long id = req.biz().has("id") ? req.biz().get("id").getAsLong() : 0;
		JsonObject car = null;
		for (JsonObject c : userCars(p, user)) {
			if (c.get("id").getAsLong() == id) {
				car = c;
			}
		}
		if (car == null) {
			return Reply.routerFail("车辆不存在");
		}
		if ("1".equals(text(req.biz(), "deleted", "0"))) {
			car.addProperty("deleted", "1");
			return Reply.router(Reply.routerResult(true, "删除成功"));
		}
		String number = plate(req.biz());
		String refused = checkPlate(p, number, id);
		if (refused != null) {
			return Reply.routerFail(refused);
		}
		car.addProperty("car_number", number);
		car.addProperty("car_type", text(req.biz(), "car_type", car.get("car_type").getAsString()));
		return Reply.router(Reply.routerResult(true, "修改成功"));
	}

	private static String plate(JsonObject biz) {
		return text(biz, "car_number", "").trim().toUpperCase();
	}

	/** Why the plate cannot be stored (empty, or held by another car that is not deleted), or null. */
	private static String checkPlate(JsonObject p, String number, long ownId) {
		if (number.isEmpty()) {
			return "请输入车牌号码";
		}
		for (JsonElement e : p.getAsJsonArray("cars")) {
			JsonObject c = e.getAsJsonObject();
			if ("0".equals(c.get("deleted").getAsString()) && c.get("id").getAsLong() != ownId
					&& number.equals(c.get("car_number").getAsString())) {
				return "车牌号" + number + "已登记，请勿重复添加";
			}
		}
		return null;
	}

	private static List<JsonObject> userCars(JsonObject p, int user) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : p.getAsJsonArray("cars")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("user_id").getAsInt() == user && "0".equals(c.get("deleted").getAsString())) {
				out.add(c);
			}
		}
		return out;
	}

	/** A car as the app's ParkingCar reads it; name is the owner's name. */
	private static JsonObject carJson(StubServer s, JsonObject car) {
		JsonObject o = car.deepCopy();
		o.addProperty("car_type_code", car.get("car_type").getAsString());
		JsonObject owner = AccountApi.user(s, car.get("user_id").getAsInt());
		o.addProperty("name", owner == null ? "" : owner.get("name").getAsString());
		return o;
	}

	// ---- apply ----

	static Reply lots(Request req) {
		if (req.userId() == null) {
			return req.badToken();
		}
		JsonObject p = state(req.server());
		JsonObject result = Reply.routerResult(true, p.get("lotsFullMsg").getAsString());
		result.add("data", p.getAsJsonArray("lots").deepCopy());
		return Reply.router(result);
	}

	/** The proposed start (tomorrow) and the month options. */
	static Reply applyInit(Request req) {
		if (req.userId() == null) {
			return req.badToken();
		}
		JsonObject p = state(req.server());
		JsonObject result = Reply.routerResult(true, "");
		result.addProperty("date", String.valueOf(millis(today().plusDays(1))));
		result.add("lease", p.getAsJsonArray("lease").deepCopy());
		return Reply.router(result);
	}

	/** A new permit ("00") or a renewal ("01"): an unpaid order with a payment window. */
	static Reply addOrder(Request req) {
		Integer user = req.userId();
		if (user == null) {
			return req.badToken();
		}
		StubServer s = req.server();
		JsonObject p = state(s);
		JsonObject biz = req.biz();
		JsonObject lot = lot(p, text(biz, "park_code", ""));
		if (lot == null) {
			return Reply.routerFail("车场不存在");
		}
		int term = biz.has("term") ? biz.get("term").getAsInt() : 0;
		boolean offered = false;
		for (JsonElement months : p.getAsJsonArray("lease")) {
			offered |= months.getAsString().equals(String.valueOf(term));
		}
		if (!offered) {
			return Reply.routerFail("请选择租期");
		}
		LocalDate start, end;
		try {
			start = LocalDate.parse(text(biz, "start_date", ""));
			end = LocalDate.parse(text(biz, "end_date", ""));
		} catch (DateTimeParseException e) {
			return Reply.routerFail("日期格式不正确");
		}
		JsonArray cars = new JsonArray();
		JsonArray sent = biz.has("cars") && biz.get("cars").isJsonArray() ? biz.getAsJsonArray("cars") : new JsonArray();
		for (JsonElement e : sent) {
			// The app sends each car as a JSON text inside the array.
			JsonObject c = e.isJsonPrimitive() ? JsonParser.parseString(e.getAsString()).getAsJsonObject() : e.getAsJsonObject();
			JsonObject car = null;
			for (JsonObject mine : userCars(p, user)) {
				if (c.has("id") && mine.get("id").getAsLong() == c.get("id").getAsLong()) {
					car = mine;
				}
			}
			if (car == null) {
				return Reply.routerFail("车辆信息有误，请重新选择车辆");
			}
			cars.add(carJson(s, car));
		}
		if (cars.size() == 0) {
			return Reply.routerFail("请先选择车辆");
		}
		String type = text(biz, "order_type_code", "00");
		if ("01".equals(type)) {
			if (renewedPermit(p, user, lot.get("code").getAsString(), start) == null) {
				return Reply.routerFail("没有可续费的停车证");
			}
		} else if (lot.get("remain_monthcount").getAsInt() <= 0) {
			return Reply.routerFail(p.get("lotsFullMsg").getAsString());
		}
		double price = Math.round(lot.get("Amount").getAsDouble() * term * 100) / 100.0;
		if (!biz.has("amount") || Math.abs(biz.get("amount").getAsDouble() - price) >= 0.005) {
			return Reply.routerFail("订单金额有误");
		}
		if (!"01".equals(type)) {
			lot.addProperty("remain_monthcount", lot.get("remain_monthcount").getAsInt() - 1);
		}
		JsonArray orders = p.getAsJsonArray("orders");
		long now = System.currentTimeMillis();
		JsonObject order = new JsonObject();
		int id = nextId(orders);
		order.addProperty("id", id);
		order.addProperty("order_no", "PK" + (100000 + id));
		order.addProperty("user_id", user);
		order.addProperty("park_code", lot.get("code").getAsString());
		order.addProperty("order_type_code", type);
		order.addProperty("order_state_code", WAIT_PAY);
		order.addProperty("term", term);
		order.addProperty("amount", price);
		order.addProperty("payments", price);
		order.addProperty("create_date", now);
		order.addProperty("start_date", start.toString());
		order.addProperty("end_date", end.toString());
		order.addProperty("pay_expiry", now + p.get("payMinutes").getAsLong() * 60000);
		order.add("cars", cars);
		orders.add(order);
		JsonObject result = Reply.routerResult(true, "下单成功");
		result.addProperty("returnCode", 1);
		result.addProperty("order_no", order.get("order_no").getAsString());
		result.add("order", orderJson(s, p, order));
		return Reply.router(result);
	}

	/** The paid hook: the unpaid order becomes paid and its permit starts, or the renewed one runs on. */
	static boolean paid(StubServer s, int userId, String orderNum, double money) {
		JsonObject p = state(s);
		JsonObject order = order(p, userId, orderNum);
		if (order == null || !WAIT_PAY.equals(order.get("order_state_code").getAsString())
				|| Math.abs(order.get("payments").getAsDouble() - money) >= 0.005) {
			return false;
		}
		order.addProperty("order_state_code", PAID);
		String park = order.get("park_code").getAsString();
		JsonObject permit = "01".equals(order.get("order_type_code").getAsString())
				? renewedPermit(p, userId, park, LocalDate.parse(order.get("start_date").getAsString())) : null;
		if (permit == null) {
			permit = new JsonObject();
			permit.addProperty("id", nextId(p.getAsJsonArray("permits")));
			permit.addProperty("user_id", userId);
			permit.addProperty("park_code", park);
			permit.addProperty("state_code", "00");
			permit.addProperty("start_date", order.get("start_date").getAsString());
			permit.addProperty("create_time", String.valueOf(System.currentTimeMillis()));
			p.getAsJsonArray("permits").add(permit);
		}
		permit.addProperty("order_no", orderNum);
		permit.addProperty("end_date", order.get("end_date").getAsString());
		permit.add("cars", order.get("cars").deepCopy());
		for (JsonElement e : order.getAsJsonArray("cars")) {
			for (JsonElement c : p.getAsJsonArray("cars")) {
				if (c.getAsJsonObject().get("id").getAsLong() == e.getAsJsonObject().get("id").getAsLong()) {
					c.getAsJsonObject().addProperty("park_code", park);
					c.getAsJsonObject().addProperty("order_no", orderNum);
				}
			}
		}
		return true;
	}

	/** The user's running permit at the lot that a renewal starting on this day continues. */
	private static JsonObject renewedPermit(JsonObject p, int user, String park, LocalDate start) {
		for (JsonElement e : p.getAsJsonArray("permits")) {
			JsonObject permit = e.getAsJsonObject();
			if (permit.get("user_id").getAsInt() == user && park.equals(permit.get("park_code").getAsString())
					&& "00".equals(permit.get("state_code").getAsString())
					&& !start.isBefore(LocalDate.parse(permit.get("end_date").getAsString()))) {
				return permit;
			}
		}
		return null;
	}

	private static JsonObject lot(JsonObject p, String code) {
		for (JsonElement e : p.getAsJsonArray("lots")) {
			if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	// ---- permits ----

	static Reply permits(Request req) {
		Integer user = req.userId();
		if (user == null) {
			return req.badToken();
		}
		StubServer s = req.server();
		JsonObject p = state(s);
		String stateCode = text(req.biz(), "state_code", "");
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonElement e : p.getAsJsonArray("permits")) {
			JsonObject permit = e.getAsJsonObject();
			if (permit.get("user_id").getAsInt() == user
					&& (stateCode.isEmpty() || stateCode.equals(permit.get("state_code").getAsString()))) {
				mine.add(0, permitJson(s, p, permit));
			}
		}
		JsonObject result = page(Reply.routerResult(true, "该停车证暂不可用，详情请咨询7号楼卡务中心"), mine, req.biz());
		result.addProperty("current_date", String.valueOf(System.currentTimeMillis()));
		result.addProperty("AllowDays", p.get("allowDays").getAsString());
		return Reply.router(result);
	}

	private static JsonObject permitJson(StubServer s, JsonObject p, JsonObject permit) {
		JsonObject o = permit.deepCopy();
		JsonObject lot = lot(p, permit.get("park_code").getAsString());
		JsonObject user = AccountApi.user(s, permit.get("user_id").getAsInt());
		o.addProperty("user_id", permit.get("user_id").getAsString());
		o.addProperty("parkName", lot.get("name").getAsString());
		o.addProperty("Amount", lot.get("Amount").getAsDouble());
		o.addProperty("stateName", "00".equals(permit.get("state_code").getAsString()) ? "正常" : "已过期");
		o.addProperty("name", user.get("name").getAsString());
		o.addProperty("mobile", user.get("phone").getAsString());
		o.addProperty("message", "");
		return o;
	}

	// ---- orders ----

	/** The user's orders, newest first; by order_no, by order_state_code, and with queryInvoice 1 only paid ones. */
	static Reply orders(Request req) {
		Integer user = req.userId();
		if (user == null) {
			return req.badToken();
		}
		StubServer s = req.server();
		JsonObject p = state(s);
		JsonObject biz = req.biz();
		String orderNo = text(biz, "order_no", "");
		String stateCode = text(biz, "order_state_code", "");
		if (biz.has("queryInvoice") && biz.get("queryInvoice").getAsInt() == 1) {
			stateCode = PAID;
		}
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonElement e : p.getAsJsonArray("orders")) {
			JsonObject order = e.getAsJsonObject();
			if (order.get("user_id").getAsInt() == user
					&& (orderNo.isEmpty() || orderNo.equals(order.get("order_no").getAsString()))
					&& (stateCode.isEmpty() || stateCode.equals(order.get("order_state_code").getAsString()))) {
				mine.add(orderJson(s, p, order));
			}
		}
		mine.sort((a, b) -> Long.compare(b.get("create_date").getAsLong(), a.get("create_date").getAsLong()));
		return Reply.router(page(Reply.routerResult(true, ""), mine, biz));
	}

	static Reply cancelOrder(Request req) {
		Integer user = req.userId();
		if (user == null) {
			return req.badToken();
		}
		JsonObject p = state(req.server());
		JsonObject order = order(p, user, text(req.biz(), "order_no", ""));
		if (order == null) {
			return Reply.routerFail("订单不存在");
		}
		if (!WAIT_PAY.equals(order.get("order_state_code").getAsString())) {
			return Reply.routerFail("订单" + STATE_NAMES[stateIndex(order)] + "，无法取消");
		}
		close(p, order, CANCELLED);
		return Reply.router(Reply.routerResult(true, "订单已取消"));
	}

	private static final String[] STATE_CODES = {WAIT_PAY, PAID, INVALID, CANCELLED, INVOICED};
	private static final String[] STATE_NAMES = {"待支付", "已支付", "已失效", "已取消", "已开票"};

	private static int stateIndex(JsonObject order) {
		return Arrays.asList(STATE_CODES).indexOf(order.get("order_state_code").getAsString());
	}

	/** An unpaid order ends unpaid: a new permit's space goes back to the lot. */
	private static void close(JsonObject p, JsonObject order, String stateCode) {
		order.addProperty("order_state_code", stateCode);
		JsonObject lot = lot(p, order.get("park_code").getAsString());
		if ("00".equals(order.get("order_type_code").getAsString()) && lot != null) {
			lot.addProperty("remain_monthcount", lot.get("remain_monthcount").getAsInt() + 1);
		}
	}

	private static JsonObject order(JsonObject p, int user, String orderNo) {
		for (JsonElement e : p.getAsJsonArray("orders")) {
			JsonObject order = e.getAsJsonObject();
			if (order.get("user_id").getAsInt() == user && order.get("order_no").getAsString().equals(orderNo)) {
				return order;
			}
		}
		return null;
	}

	/** An order as the app's ParkingOrder reads it: names, the buyer, and the seconds left to pay. */
	private static JsonObject orderJson(StubServer s, JsonObject p, JsonObject order) {
		JsonObject o = order.deepCopy();
		JsonObject lot = lot(p, order.get("park_code").getAsString());
		JsonObject user = AccountApi.user(s, order.get("user_id").getAsInt());
		int left = WAIT_PAY.equals(order.get("order_state_code").getAsString())
				? (int) Math.max(0, (order.get("pay_expiry").getAsLong() - System.currentTimeMillis()) / 1000) : 0;
		o.addProperty("stateName", STATE_NAMES[stateIndex(order)]);
		o.addProperty("typeName", "01".equals(order.get("order_type_code").getAsString()) ? "续费" : "新办");
		o.addProperty("parkName", lot == null ? "" : lot.get("name").getAsString());
		o.addProperty("pay_expiry_second", left);
		o.addProperty("pay_expiry_str", left);
		o.addProperty("is_import", "0");
		o.addProperty("userName", user.get("name").getAsString());
		o.addProperty("MOBILE", user.get("phone").getAsString());
		o.addProperty("COMPANY_NAME", user.get("company").getAsString());
		return o;
	}

	// ---- invoice titles ----

	/** The user's titles, the default one first; isdefault 1 asks for the default one only. */
	static Reply titles(Request req) {
		Integer user = req.userId();
		if (user == null) {
			return req.badToken();
		}
		boolean onlyDefault = req.biz().has("isdefault") && req.biz().get("isdefault").getAsInt() == 1;
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject t : userTitles(state(req.server()), user)) {
			if (t.get("isdefault").getAsInt() == 1) {
				mine.add(0, t.deepCopy());
			} else if (!onlyDefault) {
				mine.add(t.deepCopy());
			}
		}
		return Reply.router(page(Reply.routerResult(true, ""), mine, req.biz()));
	}

	/** Adds a title, or edits the one with "id"; isdefault 1 makes it the user's only default. */
	static Reply saveTitle(Request req) {
		Integer user = req.userId();
		if (user == null) {
			return req.badToken();
		}
		JsonObject p = state(req.server());
		JsonObject biz = req.biz();
		String title = text(biz, "title", "").trim();
		String mail = text(biz, "mail", "").trim();
		if (title.isEmpty()) {
			return Reply.routerFail("请输入发票抬头");
		}
		if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return Reply.routerFail("请输入正确的邮箱");
		}
		JsonObject t = null;
		if (biz.has("id") && biz.get("id").getAsLong() > 0) {
			t = title(p, user, biz.get("id").getAsLong());
			if (t == null) {
				return Reply.routerFail("发票抬头不存在");
			}
		} else {
			t = new JsonObject();
			t.addProperty("id", nextId(p.getAsJsonArray("titles")));
			t.addProperty("user_id", String.valueOf(user));
			t.addProperty("isdefault", 0);
			p.getAsJsonArray("titles").add(t);
		}
		t.addProperty("title", title);
		t.addProperty("duty_paragraph", text(biz, "duty_paragraph", "").trim());
		t.addProperty("mail", mail);
		if (biz.has("isdefault") && biz.get("isdefault").getAsInt() == 1) {
			makeDefault(p, user, t);
		} else {
			t.addProperty("isdefault", 0);
		}
		return Reply.router(Reply.routerResult(true, "保存成功"));
	}

	static Reply defaultTitle(Request req) {
		Integer user = req.userId();
		if (user == null) {
			return req.badToken();
		}
		JsonObject p = state(req.server());
		JsonObject t = req.biz().has("title_id") ? title(p, user, req.biz().get("title_id").getAsLong()) : null;
		if (t == null) {
			return Reply.routerFail("发票抬头不存在");
		}
		makeDefault(p, user, t);
		return Reply.router(Reply.routerResult(true, "设置成功"));
	}

	/** Deletes a title; when it was the default, the first one left becomes the default. */
	static Reply deleteTitle(Request req) {
		Integer user = req.userId();
		if (user == null) {
			return req.badToken();
		}
		JsonObject p = state(req.server());
		JsonObject t = req.biz().has("id") ? title(p, user, req.biz().get("id").getAsLong()) : null;
		if (t == null) {
			return Reply.routerFail("发票抬头不存在");
		}
		p.getAsJsonArray("titles").remove(t);
		List<JsonObject> left = userTitles(p, user);
		if (t.get("isdefault").getAsInt() == 1 && !left.isEmpty()) {
			makeDefault(p, user, left.get(0));
		}
		return Reply.router(Reply.routerResult(true, "删除成功"));
	}

	private static void makeDefault(JsonObject p, int user, JsonObject title) {
		for (JsonObject t : userTitles(p, user)) {
			t.addProperty("isdefault", t == title ? 1 : 0);
		}
	}

	private static List<JsonObject> userTitles(JsonObject p, int user) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : p.getAsJsonArray("titles")) {
			if (e.getAsJsonObject().get("user_id").getAsInt() == user) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	private static JsonObject title(JsonObject p, int user, long id) {
		for (JsonObject t : userTitles(p, user)) {
			if (t.get("id").getAsLong() == id) {
				return t;
			}
		}
		return null;
	}

	// ---- invoices ----

	/** One invoice for paid orders of the user, their payments summed in JSHJ; the orders become invoiced. */
	static Reply invoice(Request req) {
		Integer user = req.userId();
		if (user == null) {
			return req.badToken();
		}
		StubServer s = req.server();
		JsonObject p = state(s);
		JsonObject biz = req.biz();
		String buyer = text(biz, "GMF_MC", "").trim();
		String mail = text(biz, "Mail", "").trim();
		if (buyer.isEmpty() || mail.isEmpty()) {
			return Reply.routerFail("请选择发票抬头");
		}
		JsonArray orderNos = biz.has("orders") && biz.get("orders").isJsonArray() ? biz.getAsJsonArray("orders") : new JsonArray();
		List<JsonObject> orders = new ArrayList<JsonObject>();
		double sum = 0;
		for (JsonElement e : orderNos) {
			JsonObject order = order(p, user, e.getAsString());
			if (order == null || !PAID.equals(order.get("order_state_code").getAsString()) || orders.contains(order)) {
				return Reply.routerFail("订单" + e.getAsString() + "不可开票");
			}
			orders.add(order);
			sum += order.get("payments").getAsDouble();
		}
		if (orders.isEmpty()) {
			return Reply.routerFail("请选择订单");
		}
		if (!biz.has("JSHJ") || Math.abs(biz.get("JSHJ").getAsDouble() - sum) >= 0.005) {
			return Reply.routerFail("开票金额有误");
		}
		JsonArray invoices = p.getAsJsonArray("invoices");
		JsonObject invoice = new JsonObject();
		int id = nextId(invoices);
		invoice.addProperty("id", id);
		invoice.addProperty("user_id", String.valueOf(user));
		invoice.add("orders", orderNos.deepCopy());
		invoice.addProperty("acount", Math.round(sum * 100) / 100.0);
		invoice.addProperty("state", "01");
		invoice.addProperty("fpqqlsh", String.format("FP%010d", id));
		invoice.addProperty("EMAIL", mail);
		invoice.addProperty("COMPANY_NAME", buyer);
		invoice.addProperty("SEX", text(biz, "GMF_NSRSBH", "").trim());
		invoice.addProperty("create_time", System.currentTimeMillis());
		invoices.add(invoice);
		for (JsonObject order : orders) {
			order.addProperty("order_state_code", INVOICED);
		}
		return Reply.router(Reply.routerResult(true, "开票成功，电子发票已发送至" + mail));
	}

	/**
	 * The user's invoices, newest first. With "fpqqlsh", that one invoice and, once issued, the address of
	 * its PDF in "shareurl".
	 */
	static Reply invoices(Request req) {
		Integer user = req.userId();
		if (user == null) {
			return req.badToken();
		}
		StubServer s = req.server();
		JsonObject p = state(s);
		String serial = text(req.biz(), "fpqqlsh", "");
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonElement e : p.getAsJsonArray("invoices")) {
			JsonObject invoice = e.getAsJsonObject();
			if (invoice.get("user_id").getAsInt() == user
					&& (serial.isEmpty() || serial.equals(invoice.get("fpqqlsh").getAsString()))) {
				mine.add(0, invoiceJson(s, invoice));
			}
		}
		if (!serial.isEmpty() && mine.isEmpty()) {
			return Reply.routerFail("发票不存在");
		}
		JsonObject result = page(Reply.routerResult(true, ""), mine, req.biz());
		if (!serial.isEmpty()) {
			result.addProperty("shareurl", "01".equals(mine.get(0).get("state").getAsString())
					? "/router/invoicePdf?fpqqlsh=" + serial : "");
		}
		return Reply.router(result);
	}

	static Reply reMail(Request req) {
		Integer user = req.userId();
		if (user == null) {
			return req.badToken();
		}
		JsonObject p = state(req.server());
		String email = text(req.biz(), "email", "").trim();
		JsonObject invoice = invoice(p, text(req.biz(), "fpqqlsh", ""));
		if (invoice == null || invoice.get("user_id").getAsInt() != user) {
			return Reply.routerFail("发票不存在");
		}
		if (!"01".equals(invoice.get("state").getAsString())) {
			return Reply.routerFail("正在开票中，请稍候重试");
		}
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return Reply.routerFail("请输入正确的邮箱");
		}
		invoice.addProperty("EMAIL", email);
		JsonObject mail = new JsonObject();
		mail.addProperty("fpqqlsh", invoice.get("fpqqlsh").getAsString());
		mail.addProperty("email", email);
		mail.addProperty("time", System.currentTimeMillis());
		p.getAsJsonArray("mails").add(mail);
		return Reply.router(Reply.routerResult(true, "发送成功"));
	}

	/** GET router/invoicePdf?fpqqlsh=: the issued invoice as a one-page PDF made from its data. */
	static Reply invoicePdf(Request req) {
		StubServer s = req.server();
		JsonObject invoice = invoice(state(s), req.param("fpqqlsh", ""));
		if (invoice == null || !"01".equals(invoice.get("state").getAsString())) {
			return req.error("发票不存在");
		}
		JsonObject o = invoiceJson(s, invoice);
		List<String> orders = new ArrayList<String>();
		for (JsonElement e : invoice.getAsJsonArray("orders")) {
			orders.add(e.getAsString());
		}
		return Reply.bytes("application/pdf", pdf(
				"电子发票（停车服务）",
				"发票流水号：" + o.get("fpqqlsh").getAsString(),
				"开票日期：" + Instant.ofEpochMilli(o.get("create_time").getAsLong()).atZone(ZONE).toLocalDate(),
				"购买方名称：" + o.get("COMPANY_NAME").getAsString(),
				"纳税人识别号：" + o.get("SEX").getAsString(),
				"价税合计：" + String.format("%.2f", o.get("acount").getAsDouble()) + "元",
				"订单号：" + String.join("、", orders),
				"收票人：" + o.get("user_name").getAsString() + "  " + o.get("MOBILE").getAsString(),
				"电子邮箱：" + o.get("EMAIL").getAsString()));
	}

	private static JsonObject invoice(JsonObject p, String serial) {
		for (JsonElement e : p.getAsJsonArray("invoices")) {
			if (e.getAsJsonObject().get("fpqqlsh").getAsString().equals(serial)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** An invoice as the app's ParkingInvoice reads it: name is the state's label. */
	private static JsonObject invoiceJson(StubServer s, JsonObject invoice) {
		JsonObject o = invoice.deepCopy();
		o.remove("orders");
		o.remove("issue_at");
		JsonObject user = AccountApi.user(s, invoice.get("user_id").getAsInt());
		o.addProperty("name", "01".equals(invoice.get("state").getAsString()) ? "已开票" : "开票中");
		o.addProperty("user_name", user.get("name").getAsString());
		o.addProperty("MOBILE", user.get("phone").getAsString());
		return o;
	}

	/**
	 * A minimal PDF 1.4: one A4 page, one line per text, Chinese in the standard font STSong-Light (not
	 * embedded; UCS-2 codes), ASCII in Helvetica.
	 */
	static byte[] pdf(String... lines) {
		StringBuilder text = new StringBuilder("BT 20 TL 50 790 Td\n");
		for (String line : lines) {
			for (int i = 0, j; i < line.length(); i = j) {
				boolean ascii = line.charAt(i) < 128;
				for (j = i; j < line.length() && (line.charAt(j) < 128) == ascii; j++) {
				}
				String run = line.substring(i, j);
				if (ascii) {
					text.append("/F2 14 Tf (").append(run.replaceAll("([()\\\\])", "\\\\$1")).append(") Tj ");
				} else {
					text.append("/F1 14 Tf <");
					for (char c : run.toCharArray()) {
						text.append(String.format("%04X", (int) c));
					}
					text.append("> Tj ");
				}
			}
			text.append("T*\n");
		}
		text.append("ET\n");
		String[] objects = {
				"<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R /F2 8 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [6 0 R] >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "endstream",
				"<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light"
						+ " /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> /FontDescriptor 7 0 R >>",
				"<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880]"
						+ " /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		write(out, "%PDF-1.4\n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", out.size()));
			write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
		}
		int start = out.size();
		write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String ascii) {
		byte[] b = ascii.getBytes(StandardCharsets.US_ASCII);
		out.write(b, 0, b.length);
	}

	// ---- state ----

	/**
	 * The live state: on first use the seed's relative dates become dates; on every use, unpaid orders
	 * past their payment window become invalid, permits past their end expire and issuing invoices whose
	 * time has come are issued.
	 */
	static JsonObject state(StubServer s) {
		JsonObject p = s.data("parking");
		long now = System.currentTimeMillis();
		LocalDate today = today();
		if (!p.has("loadedOn")) {
			p.addProperty("loadedOn", today.toString());
			for (JsonElement e : p.getAsJsonArray("permits")) {
				JsonObject permit = e.getAsJsonObject();
				LocalDate start = today.plusDays(permit.remove("startInDays").getAsInt());
				permit.addProperty("start_date", start.toString());
				permit.addProperty("end_date", start.plusMonths(permit.remove("months").getAsInt()).toString());
				permit.addProperty("create_time", String.valueOf(now - permit.remove("minutesAgo").getAsLong() * 60000));
				permit.add("cars", carRecords(s, p, permit.getAsJsonArray("cars")));
			}
			for (JsonElement e : p.getAsJsonArray("orders")) {
				JsonObject order = e.getAsJsonObject();
				LocalDate start = today.plusDays(order.remove("startInDays").getAsInt());
				long made = now - order.remove("minutesAgo").getAsLong() * 60000;
				order.addProperty("start_date", start.toString());
				order.addProperty("end_date", start.plusMonths(order.get("term").getAsInt()).toString());
				order.addProperty("create_date", made);
				order.addProperty("pay_expiry", made + p.get("payMinutes").getAsLong() * 60000);
				order.add("cars", carRecords(s, p, order.getAsJsonArray("cars")));
			}
			for (JsonElement e : p.getAsJsonArray("invoices")) {
				JsonObject invoice = e.getAsJsonObject();
				invoice.addProperty("create_time", now - invoice.remove("minutesAgo").getAsLong() * 60000);
				invoice.addProperty("issue_at", now + invoice.remove("issueInMinutes").getAsLong() * 60000);
			}
		}
		for (JsonElement e : p.getAsJsonArray("orders")) {
			JsonObject order = e.getAsJsonObject();
			if (WAIT_PAY.equals(order.get("order_state_code").getAsString()) && now >= order.get("pay_expiry").getAsLong()) {
				close(p, order, INVALID);
			}
		}
		for (JsonElement e : p.getAsJsonArray("permits")) {
			JsonObject permit = e.getAsJsonObject();
			if ("00".equals(permit.get("state_code").getAsString())
					&& LocalDate.parse(permit.get("end_date").getAsString()).isBefore(today)) {
				permit.addProperty("state_code", "01");
			}
		}
		for (JsonElement e : p.getAsJsonArray("invoices")) {
			JsonObject invoice = e.getAsJsonObject();
			if ("00".equals(invoice.get("state").getAsString()) && now >= invoice.get("issue_at").getAsLong()) {
				invoice.addProperty("state", "01");
			}
		}
		return p;
	}

	private static JsonArray carRecords(StubServer s, JsonObject p, JsonArray ids) {
		JsonArray out = new JsonArray();
		for (JsonElement id : ids) {
			for (JsonElement c : p.getAsJsonArray("cars")) {
				if (c.getAsJsonObject().get("id").getAsLong() == id.getAsLong()) {
					out.add(carJson(s, c.getAsJsonObject()));
				}
			}
		}
		return out;
	}

	/** One page of the list: "rows" from biz page (1-based) and rows, "total" the page count. */
	private static JsonObject page(JsonObject result, List<JsonObject> items, JsonObject biz) {
		int page = Math.max(1, biz.has("page") ? biz.get("page").getAsInt() : 1);
		int rows = Math.max(1, biz.has("rows") ? biz.get("rows").getAsInt() : 10);
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * rows; i < Math.min(items.size(), page * rows); i++) {
			out.add(items.get(i));
		}
		result.addProperty("total", (items.size() + rows - 1) / rows);
		result.add("rows", out);
		return result;
	}

	private static int nextId(JsonArray records) {
		int max = 0;
		for (JsonElement e : records) {
			max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
		}
		return max + 1;
	}

	private static String text(JsonObject biz, String key, String def) {
		return biz.has(key) && !biz.get(key).isJsonNull() ? biz.get(key).getAsString() : def;
	}

	private static LocalDate today() {
		return LocalDate.now(ZONE);
	}

	private static long millis(LocalDate day) {
		return day.atStartOfDay(ZONE).toInstant().toEpochMilli();
	}
}
