// Part of the app's stand-in backend (not the real server; see StubServer and stubs/server/README.md).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 账户余额 (basis area): balance-recharge orders (A18) and their records (A16), paying an order from the
 * balance (A20) and the balance's consumption records (A17). The balances are the users' "money" in
 * account.json. State: seed/balance.json, {"recharges":[{orderNum, userId, money, state "pending"/"paid",
 * type, time}], "consumptions":[{userId, orderNum, code, name, money, time}], "nextOrder":n}; a seed
 * record may give "daysAgo" instead of "time" (the time is then that many days before now).
 */
final class BalanceApi {

	private BalanceApi() {
	}

	static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** The product code of a balance recharge, which the balance itself cannot pay. */
	static final String BALANCE_RECHARGE = "BM00050006";

	static void register(StubServer server) {
		server.onPath("btp2", "yytBalanceNotes/queryStaffCard.do", BalanceApi::createRecharge);
		server.onPath("btp2", "yytBalanceRecharge/getAppList.do", BalanceApi::recharges);
		server.onPath("btp2", "yytBalanceConsume/getAppList.do", BalanceApi::consumptions);
		server.onPath("btp", "yytBalanceConsume/purchaseHistory.do", BalanceApi::pay);
	}

	/** A18: a pending balance-recharge order of the token's user; its number in rvNumber. */
	static Reply createRecharge(Request req) {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		BigDecimal money = amount(req.param("rechargeMoney"));
		if (money == null || money.signum() <= 0) {
			return req.error("充值金额不正确");
		}
		JsonObject data = req.server().data("balance");
		JsonObject order = new JsonObject();
		String orderNum = nextNumber(data, "YE");
		order.addProperty("orderNum", orderNum);
		order.addProperty("userId", userId);
		order.addProperty("money", money.doubleValue());
		order.addProperty("state", "pending");
		order.addProperty("type", 1);
		order.addProperty("time", now());
		list(data, "recharges").add(order);
		JsonObject out = Reply.rvObject("YYT00000");
		out.addProperty("rvNumber", orderNum);
		return Reply.json(out);
	}

	/** A16: the user's paid balance recharges of the last "time" months (1 = this month), newest first. */
	static Reply recharges(Request req) {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		String since = since(req.intParam("time", 1));
		JsonArray rows = new JsonArray();
		for (JsonObject r : newestFirst(list(req.server().data("balance"), "recharges"))) {
			if (r.get("userId").getAsInt() == userId && "paid".equals(r.get("state").getAsString())
					&& time(r).compareTo(since) >= 0) {
				JsonObject row = new JsonObject();
				row.addProperty("c_recharge_type", r.get("type").getAsInt());
				row.addProperty("c_recharge_time", time(r));
				row.addProperty("c_recharge_money", r.get("money").getAsDouble());
				rows.add(row);
			}
		}
		JsonObject out = Reply.rvObject("YYT00000");
		out.add("rvjson", rows);
		return Reply.json(out);
	}

	/** A17: what the user paid from the balance this week (time 0), this month (1) or in 3 months (3). */
	static Reply consumptions(Request req) {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		String since = since(req.intParam("time", 1));
		JsonArray rows = new JsonArray();
		for (JsonObject c : newestFirst(list(req.server().data("balance"), "consumptions"))) {
			if (c.get("userId").getAsInt() == userId && time(c).compareTo(since) >= 0) {
				JsonObject row = new JsonObject();
				row.addProperty("c_consume_money", c.get("money").getAsDouble());
				row.addProperty("c_card_type", c.get("name").getAsString());
				row.addProperty("c_consume_time", time(c));
				rows.add(row);
			}
		}
		JsonObject out = Reply.rvObject("YYT00000");
		out.add("rvjson", rows);
		return Reply.json(out);
	}

	/**
	 * A20: pays the order orderNum of the product consumeType from the balance. Too little balance
	 * answers YYT10902; the order's area marks it paid (its onPaid hook; YYT99999 when it has no such
	 * unpaid order); then the money comes off the balance and a consumption record is written.
	 */
	static Reply pay(Request req) throws Exception {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		String orderNum = req.param("orderNum");
		String code = req.param("consumeType");
		BigDecimal money = amount(req.param("money"));
		if (orderNum == null || code == null || money == null || money.signum() <= 0) {
			return Reply.rv("YYT10901");
		}
		JsonObject user = AccountApi.user(req.server(), userId);
		BigDecimal balance = BigDecimal.valueOf(user.get("money").getAsDouble()).setScale(2, RoundingMode.HALF_UP);
		if (balance.compareTo(money) < 0) {
			return Reply.rv("YYT10902");
		}
		if (BALANCE_RECHARGE.equals(code) || !req.server().paid(code, userId, orderNum, money.doubleValue())) {
			return req.error("没有这笔待支付的订单");
		}
		user.addProperty("money", balance.subtract(money).doubleValue());
		JsonObject record = new JsonObject();
		record.addProperty("userId", userId);
		record.addProperty("orderNum", orderNum);
		record.addProperty("code", code);
		record.addProperty("name", req.param("consumeName", ""));
		record.addProperty("money", money.doubleValue());
		record.addProperty("time", now());
		list(req.server().data("balance"), "consumptions").add(record);
		return Reply.rv("YYT00000");
	}

	// ---- helpers (CardApi uses them too) ----

	/** An amount of money ("100", "100.0", "100.00") to the cent, or null when it is not a number. */
	static BigDecimal amount(String text) {
		try {
			return text == null ? null : new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static String now() {
		return new SimpleDateFormat(TIME_FORMAT).format(new Date());
	}

	/**
	 * The start of a period as a TIME_FORMAT text: months 0 = this week (from Monday), 1 = this month,
	 * n = n months back from now.
	 */
	static String since(int months) {
		Calendar c = Calendar.getInstance();
		if (months <= 1) {
			if (months == 0) {
				c.setFirstDayOfWeek(Calendar.MONDAY);
				c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			} else {
				c.set(Calendar.DAY_OF_MONTH, 1);
			}
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
		} else {
			c.add(Calendar.MONTH, -months);
		}
		return new SimpleDateFormat(TIME_FORMAT).format(c.getTime());
	}

	/** The record's time; a seed record's "daysAgo" becomes a time (that many days before now) on first use. */
	static String time(JsonObject record) {
		if (!record.has("time")) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, -record.get("daysAgo").getAsInt());
			record.addProperty("time", new SimpleDateFormat(TIME_FORMAT).format(c.getTime()));
		}
		return record.get("time").getAsString();
	}

	/** The records of the array, newest first. */
	static List<JsonObject> newestFirst(JsonArray records) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : records) {
			out.add(e.getAsJsonObject());
		}
		out.sort((a, b) -> time(b).compareTo(time(a)));
		return out;
	}

	/** The array under key (made when missing). */
	static JsonArray list(JsonObject data, String key) {
		if (!data.has(key)) {
			data.add(key, new JsonArray());
		}
		return data.getAsJsonArray(key);
	}

	/** A new order number: prefix, today's date and the area's running number. */
	static String nextNumber(JsonObject data, String prefix) {
		int n = data.has("nextOrder") ? data.get("nextOrder").getAsInt() : 1;
		data.addProperty("nextOrder", n + 1);
		return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", n);
	}
}
