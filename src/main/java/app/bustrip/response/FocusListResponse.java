/*
 * Reads the "indexFocus" array of a result object into a list of FocusInfo for getFocusList.
 */
package app.bustrip.response;

import com.google.gson.reflect.TypeToken;
import com.selnelix.business.bustrip.entity.FocusInfo;
import com.alibaba.fastjson.JSONObject;
import com.selnelix.common.org.json.JsonHelper;
import com.selnelix.common.org.json.parser.BaseParser;

import java.util.List;

/**
 * 
 * 轮播信息
 * 
 */
public class FocusListResponse extends BaseParser {

	private List<FocusInfo> focusList;

	@Override
	protected void parseResult(JSONObject _result) {
		if (_result.containsKey("indexFocus")) {
			// The TypeToken subclass keeps List<FocusInfo> at runtime so elements convert to
			// FocusInfo; when the key is absent focusList stays null rather than becoming an empty
			// list, so callers must null-check it.
			setFocusList(JsonHelper.fromJson(new TypeToken<List<FocusInfo>>() {
			}, _result.get("indexFocus").toString()));
		}
	}

	/**
	 * @return the focusList
	 */
	public List<FocusInfo> getFocusList() {
		return focusList;
	}

	/**
	 * @param _focusList
	 *            the focusList to set
	 */
	public void setFocusList(List<FocusInfo> _focusList) {
		this.focusList = _focusList;
	}

}
