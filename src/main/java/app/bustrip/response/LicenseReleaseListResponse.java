/*
 * Reads two string lists from a result object, "releasableList" and "releasedList", each kept in
 * its own field and checked separately.
 */
package app.bustrip.response;

import com.google.gson.reflect.TypeToken;
import com.alibaba.fastjson.JSONObject;
import com.selnelix.common.org.json.JsonHelper;
import com.selnelix.common.org.json.parser.BaseParser;

import java.util.List;

/**
 * 
 * 车牌释放管理列表
 * 
 */
public class LicenseReleaseListResponse extends BaseParser {
	/**
	 * Entries from "releasableList"; null when that key is absent.
	 */
	private List<String> releasableList;
	/**
	 * Entries from "releasedList"; null when that key is absent.
	 */
	private List<String> releasedList;

	@Override
	protected void parseResult(JSONObject _result) {
		if (_result.containsKey("releasableList")) {
			// The TypeToken carries List<String>, so each array element converts to a String; the
			// two lists do not depend on each other.
			setReleasableList(JsonHelper.fromJson(new TypeToken<List<String>>() {
			}, _result.get("releasableList").toString()));
		}
		// Read even when the first key was missing.
		if (_result.containsKey("releasedList")) {
			setReleasedList(JsonHelper.fromJson(new TypeToken<List<String>>() {
			}, _result.get("releasedList").toString()));
		}
	}

	/**
	 * @return the releasableList
	 */
	public List<String> getReleasableList() {
		return releasableList;
	}

	/**
	 * @return the releasedList
	 */
	public List<String> getReleasedList() {
		return releasedList;
	}

	/**
	 * @param _releasableList
	 *            the releasableList to set
	 */
	public void setReleasableList(List<String> _releasableList) {
		this.releasableList = _releasableList;
	}

	/**
	 * @param _releasedList
	 *            the releasedList to set
	 */
	public void setReleasedList(List<String> _releasedList) {
		this.releasedList = _releasedList;
	}

}
