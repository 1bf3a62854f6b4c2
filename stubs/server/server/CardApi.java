package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * 一卡通 (customerservice area, csm): the employee card and the consumption cards, their recharge orders
 * (A21; paid through the pay screen: the onPaid hooks of BM00050004 and BM00050005 credit the card).
 * The cards are the server's own records for a person's name, ID-card number and staff number.
 * State: seed/cards.json, {"cards":[{id, c_card_num, c_cardc_no, c_card_type (1 employee / 2 consumption),
 * c_name, c_carded, c_number, money, transamt (own top-ups), subsidy, c_card_status (1 normal / 2 lost),
 * userId (the user it is bound to, 0 for none), password}], "recharges":[{orderNum, userId, c_card_num,
 * cardType, money, state "pending"/"paid"/"failed", c_recharge_type (1 WeChat, 2 Alipay, 3 balance),
 * c_card_money_status (1 done, 2 failed), time}], "nextOrder":n}; a seed record may give "daysAgo"
 * instead of "time" (see BalanceApi.time).
 */
final class CardApi {

	private CardApi() {
	}

	static final String EMPLOYEE_CARD_RECHARGE = "BM00050004";
	static final String CONSUME_CARD_RECHARGE = "BM00050005";

	static void register(StubServer server) {
		server.onPath("csm", "yytBusinessNotes/queryStaffCard.do", CardApi::createRecharge);
		server.onPaid(EMPLOYEE_CARD_RECHARGE, (userId, orderNum, money) -> paid(server, 1, userId, orderNum, money));
		server.onPaid(CONSUME_CARD_RECHARGE, (userId, orderNum, money) -> paid(server, 2, userId, orderNum, money));
	}

	/** The card with this number, or null. */
	static JsonObject card(StubServer server, String cardNum) {
		for (JsonElement e : BalanceApi.list(server.data("cards"), "cards")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("c_card_num").getAsString().equals(cardNum)) {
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
