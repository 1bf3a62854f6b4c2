/*
 * Turns the "myTrips" array of a result object into a list of MyTripInfo for getMyTrips.
 */
package app.bustrip.response;

import com.google.gson.reflect.TypeToken;
import com.selnelix.business.bustrip.entity.MyTripInfo;
import com.alibaba.fastjson.JSONObject;
import com.selnelix.common.org.json.JsonHelper;
import com.selnelix.common.org.json.parser.BaseParser;

import java.util.List;

/**
 * 
 * 我的行程列表响应
 * 
 */
public class MyTripListResponse extends BaseParser {

	/**
	 * Holds whatever list the conversion produced, or null before any parse.
	 */
	private List<MyTripInfo> myTrips;

	@Override
	protected void parseResult(JSONObject _result) {
		// Without the key myTrips keeps its previous value, null on a new instance, rather than
		// becoming an empty list.
		if (_result.containsKey("myTrips")) {
			setMyTrips(JsonHelper.fromJson(new TypeToken<List<MyTripInfo>>() {
			}, _result.get("myTrips").toString()));
		}
	}

	/**
	 * @return the myTrips
	 */
	public List<MyTripInfo> getMyTrips() {
		return myTrips;
	}

	/**
	 * @param _myTrips
	 *            the myTrips to set
	 */
	public void setMyTrips(List<MyTripInfo> _myTrips) {
		this.myTrips = _myTrips;
	}
}
