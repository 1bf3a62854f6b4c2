/*
 * Reads the "ticketInfo" entry of a result object into one TicketInfo for getTicket.
 */
package app.bustrip.response;

import com.google.gson.reflect.TypeToken;
import com.selnelix.business.bustrip.entity.TicketInfo;
import com.alibaba.fastjson.JSONObject;
import com.selnelix.common.org.json.JsonHelper;
import com.selnelix.common.org.json.parser.BaseParser;

/**
 * 
 * 车票响应
 * 
 */
public class TicketResponse extends BaseParser {

	private TicketInfo ticket;

	@Override
	protected void parseResult(JSONObject _result) {
		// Singular key, unlike the "ticketInfos" array TicketListResponse reads; without it ticket
		// stays null on a fresh instance.
		if (_result.containsKey("ticketInfo")) {
			setTicket(JsonHelper.fromJson(new TypeToken<TicketInfo>() {
			}, _result.get("ticketInfo").toString()));
		}
	}

	/**
	 * @return the ticket
	 */
	public TicketInfo getTicket() {
		return ticket;
	}

	/**
	 * @param _ticket
	 *            the ticket to set
	 */
	public void setTicket(TicketInfo _ticket) {
		this.ticket = _ticket;
	}
}
