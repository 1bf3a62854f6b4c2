/*
 * Converts the entire result object into one FerryTicketInfo, with no wrapping key.
 */
package app.bustrip.response;

import com.google.gson.reflect.TypeToken;
import com.selnelix.business.bustrip.entity.FerryTicketInfo;
import com.alibaba.fastjson.JSONObject;
import com.selnelix.common.org.json.JsonHelper;
import com.selnelix.common.org.json.parser.BaseParser;

/**
 * 
 * 车票响应
 * 
 */
public class FerryTicketResponse extends BaseParser {

	private FerryTicketInfo ferryTicket;

	@Override
	protected void parseResult(JSONObject _result) {
		// Unlike the other responses here there is no containsKey check: the whole object's JSON
		// text is converted, so its top-level fields map straight onto FerryTicketInfo.
		setFerryTicket(JsonHelper.fromJson(new TypeToken<FerryTicketInfo>() {
		}, _result.toString()));
	}

	/**
	 * @return the ferryTicket
	 */
	public FerryTicketInfo getFerryTicket() {
		return ferryTicket;
	}

	/**
	 * @param _ferryTicket
	 *            the ferryTicket to set
	 */
	public void setFerryTicket(FerryTicketInfo _ferryTicket) {
		this.ferryTicket = _ferryTicket;
	}
}
