// Part of the app's stand-in backend (not the real server; see StubServer and stubs/server/README.md).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 一卡通 (customerservice area, csm): the employee card and the consumption cards (lookup, binding,
 * top-up orders and their records, loss report and unbinding), their consumption records, the spending
 * limit reminder and the monthly statement. The cards are the server's own records for a person's name,
 * ID-card number and staff number; a top-up order is paid through the pay screen (the onPaid hooks of
 * BM00050004 and BM00050005 credit the card).
 * State: seed/cards.json, {"rechargeOpen":bool, "cards":[{id, c_card_num, c_cardc_no, c_card_type
 * (1 employee / 2 consumption), c_name, c_carded, c_number, money, transamt (own top-ups), subsidy,
 * c_card_status (1 normal / 2 lost), userId (the user it is bound to, 0 for none), password}],
 * "recharges":[{orderNum, userId, c_card_num, cardType, money, state "pending"/"paid"/"failed",
 * c_recharge_type (1 WeChat, 2 Alipay, 3 balance), c_card_money_status (1 done, 2 failed), time}],
 * "consumptions":[{c_card_num, fromAcc, toname, tranAmt, time}], "reminders":[{userId, limitId, limitOn,
 * limitMoney, weekId, weekOn, monthId, monthOn}], "statements":[{c_carded, year, month, c_enterprise_subsidy,
 * c_personal_recharge, c_ordering_food, c_other_consumption, c_monthly_balance, jbalance}], "nextOrder":n,
 * "nextId":n}; a seed record may give "daysAgo" instead of "time" (see BalanceApi.time) and a statement
 * "monthsAgo" instead of year and month.
 */
final class CardApi {

	private CardApi() {
	}

	static final String EMPLOYEE_CARD_RECHARGE = "BM00050004";
	static final String CONSUME_CARD_RECHARGE = "BM00050005";

	static void register(StubServer server) {
		server.onPath("csm", "yytCard/queryStaffCard.do", CardApi::staffCard);
		server.onPath("csm", "yytCard/cardBinding.do", CardApi::bindStaffCard);
		server.onPath("csm", "yytCard/querycardBind.do", CardApi::cardBalance);
		server.onPath("csm", "yytBusinessNotes/queryStaffCardByIsEnableCardPay.do", CardApi::canRecharge);
		server.onPath("csm", "yytBusinessNotes/queryStaffCard.do", CardApi::createRecharge);
		server.onPath("csm", "yytBusinessNotes/getAppList.do", CardApi::recharges);
		server.onPath("csm", "yytConsumeConsume/getAppList.do", CardApi::consumptions);
		server.onPath("csm", "yytCard/queryConsCard.do", CardApi::consumeCards);
		server.onPath("csm", "yytCard/cardCons.do", CardApi::bindConsumeCard);
		server.onPath("csm", "yytCard/queryCard.do", CardApi::myCards);
		server.onPath("csm", "yytCard/cardReport.do", CardApi::report);
		server.onPath("csm", "yytMsgReminded/getmsgremind.do", CardApi::reminder);
		server.onPath("csm", "yytMsgReminded/msgremid.do", CardApi::saveReminder);
		server.onPath("csm", "yytMsgReminded/initmonth.do", CardApi::initMonth);
		server.onPath("csm", "yytMsgReminded/msgMoth.do", CardApi::subscribeMonth);
		server.onPath("csm", "yytMsgReminded/getmonth.do", CardApi::statement);
		server.onPath("csm", "cardSee.do", CardApi::rules);
		server.onPaid(EMPLOYEE_CARD_RECHARGE, (userId, orderNum, money) -> paid(server, 1, userId, orderNum, money));
		server.onPaid(CONSUME_CARD_RECHARGE, (userId, orderNum, money) -> paid(server, 2, userId, orderNum, money));
	}

	static List<JsonObject> cards(StubServer server) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : BalanceApi.list(server.data("cards"), "cards")) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	private static int num(JsonObject o, String key) {
		return o.get(key).getAsInt();
	}

	private static String str(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	/** Whether the card is the person's: name and ID-card number, and the staff number for an employee card. */
	private static boolean owns(JsonObject card, String name, String carded, String number) {
		return str(card, "c_name").equals(name) && str(card, "c_carded").equals(carded)
				&& (num(card, "c_card_type") != 1 || str(card, "c_number").equals(number));
	}

	/** A22: the person's employee card: bound to this user (YYT00000), not bound (YYT10702) or none (YYT10701). */
	static Reply staffCard(Request req) {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		for (JsonObject card : cards(req.server())) {
			if (num(card, "c_card_type") == 1 && owns(card, req.param("username", ""), req.param("cardshed", ""),
					req.param("number", "")) && (num(card, "userId") == userId || num(card, "userId") == 0)) {
				JsonObject out = Reply.rvObject(num(card, "userId") == userId ? "YYT00000" : "YYT10702");
				JsonObject rv = new JsonObject();
				rv.addProperty("money", card.get("money").getAsDouble());
				rv.addProperty("c_card_num", str(card, "c_card_num"));
				rv.addProperty("c_number", str(card, "c_number"));
				rv.addProperty("c_cardc_no", str(card, "c_cardc_no"));
				out.add("rvjson", rv);
				return Reply.json(out);
			}
		}
		return Reply.rv("YYT10701");
	}

	/** Binds the person's unbound card (number and chip number as looked up) to the user. */
	private static boolean bind(Request req, int userId, int type, String cardNum, String chipNo, String number) {
		JsonObject card = card(req.server(), cardNum);
		if (card == null || num(card, "c_card_type") != type || num(card, "userId") != 0
				|| !str(card, "c_cardc_no").equals(chipNo)
				|| !owns(card, req.param("username", ""), req.param("cardshed", ""), number)) {
			return false;
		}
		card.addProperty("userId", userId);
		return true;
	}

	/** Binds the employee card found by the lookup. */
	static Reply bindStaffCard(Request req) {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		return bind(req, userId, 1, req.param("c_card_num", ""), req.param("cardno", ""), req.param("number", ""))
				? Reply.rv("YYT00000") : req.error("绑定失败");
	}

	/** The user's bound card of that type and number, or null. */
	private static JsonObject boundCard(StubServer server, int userId, int type, String cardNum) {
		JsonObject card = card(server, cardNum);
		return card != null && num(card, "c_card_type") == type && num(card, "userId") == userId ? card : null;
	}

	/** A bound card's balance, own top-ups and subsidy. */
	static Reply cardBalance(Request req) {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		JsonObject card = boundCard(req.server(), userId, req.intParam("type", 0), req.param("c_card_num", ""));
		if (card == null) {
			return req.error("没有绑定这张卡");
		}
		JsonObject out = Reply.rvObject("YYT00000");
		JsonObject rv = new JsonObject();
		rv.addProperty("money", card.get("money").getAsDouble());
		rv.addProperty("c_card_num", str(card, "c_card_num"));
		rv.addProperty("transamt", card.get("transamt").getAsDouble());
		rv.addProperty("subsidy", card.get("subsidy").getAsDouble());
		out.add("rvjson", rv);
		return Reply.json(out);
	}

	/**
	 * The top-up check: top-ups must be open (the only check of a call without parameters, as the
	 * consumption card screen makes it); a named employee card must be bound to the user and not lost.
	 */
	static Reply canRecharge(Request req) {
		String refusal = null;
		if (!req.server().data("cards").get("rechargeOpen").getAsBoolean()) {
			refusal = "充值功能暂未开放";
		} else if (req.param("cardnum") != null) {
			Integer userId = req.userId();
			if (userId == null) {
				return req.badToken();
			}
			JsonObject card = boundCard(req.server(), userId, req.intParam("cardType", 0), req.param("cardnum"));
			if (card == null) {
				refusal = "没有绑定这张卡";
			} else if (num(card, "c_card_status") != 1) {
				refusal = "该卡已挂失,不能充值";
			}
		}
		if (refusal == null) {
			return Reply.rv("YYT00000");
		}
		JsonObject out = Reply.rvObject("YYT00001");
		out.addProperty("rvMsg", refusal);
		return Reply.json(out);
	}

	/** The card with this number, or null. */
	static JsonObject card(StubServer server, String cardNum) {
		for (JsonObject c : cards(server)) {
			if (str(c, "c_card_num").equals(cardNum)) {
				return c;
			}
		}
		return null;
	}

	/** A21: a pending recharge order for a card of type cardType (1/2) bound to the user; rvNumber. */
	static Reply createRecharge(Request req) {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		int cardType = req.intParam("cardType", 0);
		JsonObject card = card(req.server(), req.param("cardnum", ""));
		BigDecimal money = BalanceApi.amount(req.param("rechargeMoney"));
		if (card == null || card.get("c_card_type").getAsInt() != cardType || card.get("userId").getAsInt() != userId
				|| card.get("c_card_status").getAsInt() != 1) {
			return req.error("没有可充值的卡");
		}
		if (money == null || money.signum() <= 0) {
			return req.error("充值金额不正确");
		}
		JsonObject data = req.server().data("cards");
		JsonObject order = new JsonObject();
		String orderNum = BalanceApi.nextNumber(data, "KC");
		order.addProperty("orderNum", orderNum);
		order.addProperty("userId", userId);
		order.addProperty("c_card_num", card.get("c_card_num").getAsString());
		order.addProperty("cardType", cardType);
		order.addProperty("money", money.doubleValue());
		order.addProperty("state", "pending");
		order.addProperty("c_recharge_type", 0);
		order.addProperty("c_card_money_status", 0);
		order.addProperty("time", BalanceApi.now());
		BalanceApi.list(data, "recharges").add(order);
		JsonObject out = Reply.rvObject("YYT00000");
		out.addProperty("rvNumber", orderNum);
		return Reply.json(out);
	}

	/** The user's finished top-ups (done or failed) of that card type (and card, when named) in the last "time" months. */
	static Reply recharges(Request req) {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		String since = BalanceApi.since(req.intParam("time", 1));
		int type = req.intParam("type", 0);
		String cardNum = req.param("cardnum");
		JsonArray rows = new JsonArray();
		for (JsonObject r : BalanceApi.newestFirst(BalanceApi.list(req.server().data("cards"), "recharges"))) {
			if (num(r, "userId") == userId && num(r, "cardType") == type && !"pending".equals(str(r, "state"))
					&& (cardNum == null || str(r, "c_card_num").equals(cardNum)) && BalanceApi.time(r).compareTo(since) >= 0) {
				JsonObject row = new JsonObject();
				row.addProperty("c_card_num", str(r, "c_card_num"));
				row.addProperty("c_recharge_time", BalanceApi.time(r));
				row.addProperty("c_recharge_money", r.get("money").getAsDouble());
				row.addProperty("c_recharge_type", num(r, "c_recharge_type"));
				row.addProperty("c_card_money_status", num(r, "c_card_money_status"));
				rows.add(row);
			}
		}
		JsonObject out = Reply.rvObject("YYT00000");
		out.add("rvjson", rows);
		return Reply.json(out);
	}

	/** What the person's employee card (type 1) or consumption cards (type 2) paid today (time 1) or this month (2). */
	static Reply consumptions(Request req) {
		if (req.userId() == null) {
			return req.badToken();
		}
		Calendar start = Calendar.getInstance();
		if (req.intParam("time", 1) != 1) {
			start.set(Calendar.DAY_OF_MONTH, 1);
		}
		String since = new SimpleDateFormat("yyyy-MM-dd").format(start.getTime());
		int type = req.intParam("type", 0);
		JsonArray rows = new JsonArray();
		for (JsonObject c : BalanceApi.newestFirst(BalanceApi.list(req.server().data("cards"), "consumptions"))) {
			JsonObject card = card(req.server(), str(c, "c_card_num"));
			if (card != null && num(card, "c_card_type") == type && owns(card, req.param("cardname", ""),
					req.param("carded", ""), str(card, "c_number")) && BalanceApi.time(c).compareTo(since) >= 0) {
				JsonObject row = new JsonObject();
				row.addProperty("fromAcc", str(c, "fromAcc"));
				row.addProperty("jdatetime", BalanceApi.time(c));
				row.addProperty("tranAmt", c.get("tranAmt").getAsDouble());
				row.addProperty("toname", str(c, "toname"));
				rows.add(row);
			}
		}
		JsonObject out = Reply.rvObject("YYT00000");
		out.add("rvjson", rows);
		return Reply.json(out);
	}

	/** The person's consumption cards (name and ID-card number), bound to this user (ifhad 1) or to nobody (2). */
	private static JsonArray consumeCardRows(Request req, int userId) {
		JsonArray rows = new JsonArray();
		for (JsonObject card : cards(req.server())) {
			if (num(card, "c_card_type") == 2 && owns(card, req.param("username", ""), req.param("cardshed", ""), "")
					&& (num(card, "userId") == userId || num(card, "userId") == 0)) {
				JsonObject row = new JsonObject();
				for (String k : new String[] {"c_card_num", "c_carded", "c_name", "c_number", "c_cardc_no"}) {
					row.addProperty(k, str(card, k));
				}
				row.addProperty("money", card.get("money").getAsDouble());
				row.addProperty("c_card_type", 2);
				row.addProperty("ifhad", num(card, "userId") == userId ? 1 : 2);
				rows.add(row);
			}
		}
		return rows;
	}

	static Reply consumeCards(Request req) {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		JsonObject out = Reply.rvObject("YYT00000");
		out.add("rvjson", consumeCardRows(req, userId));
		return Reply.json(out);
	}

	/** Binds one of the person's consumption cards; the refreshed card list. */
	static Reply bindConsumeCard(Request req) {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		if (!bind(req, userId, 2, req.param("c_card_num", ""), req.param("cardno", ""), "")) {
			return req.error("绑定失败");
		}
		JsonObject out = Reply.rvObject("YYT00000");
		out.add("rvjson", consumeCardRows(req, userId));
		return Reply.json(out);
	}

	/** The cards bound to the user. */
	private static JsonArray myCardRows(StubServer server, int userId) {
		JsonArray rows = new JsonArray();
		for (JsonObject card : cards(server)) {
			if (num(card, "userId") == userId) {
				JsonObject row = new JsonObject();
				row.addProperty("id", num(card, "id"));
				row.addProperty("c_user_id", userId);
				for (String k : new String[] {"c_card_num", "c_name", "c_carded", "c_number"}) {
					row.addProperty(k, str(card, k));
				}
				row.addProperty("c_card_type", num(card, "c_card_type"));
				row.addProperty("money", card.get("money").getAsDouble());
				row.addProperty("c_card_status", num(card, "c_card_status"));
				rows.add(row);
			}
		}
		return rows;
	}

	static Reply myCards(Request req) {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		JsonObject out = Reply.rvObject("YYT00000");
		out.add("rvjson", myCardRows(req.server(), userId));
		return Reply.json(out);
	}

	/**
	 * cardStatus 1 reports the employee card lost when the card password is right (returnmsg
	 * SUCCESS, else ERROR); 2 unbinds the card. Both answer with the refreshed list.
	 */
	static Reply report(Request req) {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		JsonObject card = null;
		for (JsonObject c : cards(req.server())) {
			if (num(c, "id") == req.intParam("id", 0) && num(c, "userId") == userId) {
				card = c;
			}
		}
		int status = req.intParam("cardStatus", 0);
		if (card == null || status == 1 && (num(card, "c_card_type") != 1 || num(card, "c_card_status") != 1)
				|| status != 1 && status != 2) {
			return req.error("没有这张卡");
		}
		JsonObject out = Reply.rvObject("YYT00000");
		if (status == 1) {
			boolean right = str(card, "password").equals(req.raw("cardPwd"));
			if (right) {
				card.addProperty("c_card_status", 2);
			}
			out.addProperty("returnmsg", right ? "SUCCESS" : "ERROR");
		} else {
			card.addProperty("userId", 0);
		}
		out.add("rvjson", myCardRows(req.server(), userId));
		return Reply.json(out);
	}

	/** The user's reminder settings (all off at first). */
	private static JsonObject reminders(StubServer server, int userId) {
		JsonObject data = server.data("cards");
		for (JsonElement e : BalanceApi.list(data, "reminders")) {
			if (num(e.getAsJsonObject(), "userId") == userId) {
				return e.getAsJsonObject();
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("userId", userId);
		for (String k : new String[] {"limit", "week", "month"}) {
			int id = data.get("nextId").getAsInt();
			data.addProperty("nextId", id + 1);
			r.addProperty(k + "Id", id);
			r.addProperty(k + "On", 2);
		}
		r.addProperty("limitMoney", 0.0);
		BalanceApi.list(data, "reminders").add(r);
		return r;
	}

	/** [0] the single-payment limit reminder, [1] the 周八 reminder. */
	static Reply reminder(Request req) {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		JsonObject r = reminders(req.server(), userId);
		JsonObject limit = new JsonObject();
		limit.addProperty("id", num(r, "limitId"));
		limit.addProperty("c_type", 1);
		limit.addProperty("c_ifhad_week", num(r, "limitOn"));
		limit.addProperty("c_recharge_money", r.get("limitMoney").getAsDouble());
		JsonObject week = new JsonObject();
		week.addProperty("id", num(r, "weekId"));
		week.addProperty("c_type", 2);
		week.addProperty("c_ifhad_week", num(r, "weekOn"));
		JsonArray rows = new JsonArray();
		rows.add(limit);
		rows.add(week);
		JsonObject out = Reply.rvObject("YYT00000");
		out.add("rvjson", rows);
		return Reply.json(out);
	}

	/** Turns the limit reminder on (msg 1, with the limit "money") or off (2), or the 周八 reminder by its id. */
	static Reply saveReminder(Request req) {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		JsonObject r = reminders(req.server(), userId);
		int msg = req.intParam("msg", 0);
		if (req.intParam("msgId", 0) == num(r, "weekId") && (msg == 1 || msg == 2)) {
			r.addProperty("weekOn", msg);
			return Reply.rv("YYT00000");
		}
		BigDecimal money = BalanceApi.amount(req.param("money", "0"));
		if (req.intParam("msgId", 0) != num(r, "limitId") || msg != 1 && msg != 2 || money == null
				|| msg == 1 && money.signum() <= 0) {
			return req.error("提醒设置不正确");
		}
		r.addProperty("limitOn", msg);
		if (msg == 1) {
			r.addProperty("limitMoney", money.doubleValue());
		}
		return Reply.rv("YYT00000");
	}

	/** The server's year and month, and the user's statement subscription. */
	static Reply initMonth(Request req) {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		JsonObject r = reminders(req.server(), userId);
		Calendar now = Calendar.getInstance();
		JsonObject out = Reply.rvObject("YYT00000");
		out.addProperty("year", now.get(Calendar.YEAR));
		out.addProperty("month", now.get(Calendar.MONTH) + 1);
		out.addProperty("msgStatus", num(r, "monthOn"));
		out.addProperty("id", num(r, "monthId"));
		return Reply.json(out);
	}

	/** Subscribes to (msg 1) or cancels (2) the monthly statement. */
	static Reply subscribeMonth(Request req) {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		JsonObject r = reminders(req.server(), userId);
		int msg = req.intParam("msg", 0);
		if (req.intParam("msgId", 0) != num(r, "monthId") || msg != 1 && msg != 2) {
			return req.error("订阅设置不正确");
		}
		r.addProperty("monthOn", msg);
		return Reply.rv("YYT00000");
	}

	/**
	 * The person's statement of year-month: no rvjson when the user has not subscribed, YYT10401
	 * when there is no statement of that month.
	 */
	static Reply statement(Request req) {
		Integer userId = req.userId();
		if (userId == null) {
			return req.badToken();
		}
		if (num(reminders(req.server(), userId), "monthOn") != 1) {
			return Reply.rv("YYT00000");
		}
		for (JsonElement e : BalanceApi.list(req.server().data("cards"), "statements")) {
			JsonObject st = e.getAsJsonObject();
			if (st.has("monthsAgo")) {
				Calendar c = Calendar.getInstance();
				c.add(Calendar.MONTH, -num(st, "monthsAgo"));
				st.remove("monthsAgo");
				st.addProperty("year", c.get(Calendar.YEAR));
				st.addProperty("month", c.get(Calendar.MONTH) + 1);
			}
			if (str(st, "c_carded").equals(req.param("cardshed", "")) && num(st, "year") == req.intParam("year", 0)
					&& num(st, "month") == req.intParam("month", 0)) {
				JsonObject rv = new JsonObject();
				for (String k : new String[] {"c_enterprise_subsidy", "c_personal_recharge", "c_ordering_food",
						"c_other_consumption", "c_monthly_balance"}) {
					rv.addProperty(k, st.get(k).getAsDouble());
				}
				JsonObject out = Reply.rvObject("YYT00000");
				out.add("rvjson", rv);
				out.addProperty("jbalance", st.get("jbalance").getAsDouble());
				return Reply.json(out);
			}
		}
		return Reply.rv("YYT10401");
	}

	/** The card rules the one-card hub shows (卡务须知). */
	static Reply rules(Request req) {
		return Reply.html("<html><head><meta charset=\"utf-8\"><title>卡务须知</title></head><body>"
				+ "<h3>卡务须知</h3><ol><li>员工卡、消费卡限本人使用,请妥善保管。</li>"
				+ "<li>卡片遗失请及时在“卡片管理”中挂失,挂失后卡内余额保留。</li>"
				+ "<li>充值后余额即时到账,可在“充值明细”中查看。</li></ol></body></html>");
	}

	/** The onPaid hooks: the user's pending recharge of that amount is paid from the balance; the card gets the money. */
	static boolean paid(StubServer server, int cardType, int userId, String orderNum, double money) {
		for (JsonElement e : BalanceApi.list(server.data("cards"), "recharges")) {
			JsonObject order = e.getAsJsonObject();
			if (order.get("orderNum").getAsString().equals(orderNum) && order.get("userId").getAsInt() == userId
					&& order.get("cardType").getAsInt() == cardType && "pending".equals(order.get("state").getAsString())
					&& BigDecimal.valueOf(order.get("money").getAsDouble()).compareTo(BigDecimal.valueOf(money)) == 0) {
				JsonObject card = card(server, order.get("c_card_num").getAsString());
				if (card == null) {
					return false;
				}
				order.addProperty("state", "paid");
				order.addProperty("c_recharge_type", 3);
				order.addProperty("c_card_money_status", 1);
				order.addProperty("time", BalanceApi.now());
				card.addProperty("money", add(card, "money", money));
				card.addProperty("transamt", add(card, "transamt", money));
				return true;
			}
		}
		return false;
	}

	private static double add(JsonObject card, String key, double money) {
		return BigDecimal.valueOf(card.get(key).getAsDouble()).add(BigDecimal.valueOf(money)).doubleValue();
	}
}
