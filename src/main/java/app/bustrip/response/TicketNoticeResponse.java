/*
 * Reads the "ticketNotice" entry of a result object into a FocusInfo, the same type
 * FocusListResponse uses for "indexFocus" items.
 */
package app.bustrip.response;

import com.google.gson.reflect.TypeToken;
import com.selnelix.business.bustrip.entity.FocusInfo;
import com.alibaba.fastjson.JSONObject;
import com.selnelix.common.org.json.JsonHelper;
import com.selnelix.common.org.json.parser.BaseParser;

/**
 * 
 * 车票须知
 * 
 */
public class TicketNoticeResponse extends BaseParser {
	/**
	 * A single FocusInfo, not a list.
	 */
	private FocusInfo ticketNotice;

	@Override
	protected void parseResult(JSONObject _result) {
		// Without the key ticketNotice stays as it was, null on a fresh instance.
		if (_result.containsKey("ticketNotice")) {
			setTicketNotice(JsonHelper.fromJson(new TypeToken<FocusInfo>() {
			}, _result.get("ticketNotice").toString()));
		}
	}

	/**
	 * @return the ticketNotice
	 */
	public FocusInfo getTicketNotice() {
		return ticketNotice;
	}

	/**
	 * @param _ticketNotice
	 *            the ticketNotice to set
	 */
	public void setTicketNotice(FocusInfo _ticketNotice) {
		this.ticketNotice = _ticketNotice;
	}
}
