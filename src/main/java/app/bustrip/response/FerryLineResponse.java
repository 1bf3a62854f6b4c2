/*
 * Turns the "ferryLineInfo" entry of a result object into a single FerryLineInfo, kept in
 * ferryLine for getFerryLine.
 */
package app.bustrip.response;

import com.google.gson.reflect.TypeToken;
import com.selnelix.business.bustrip.entity.FerryLineInfo;
import com.alibaba.fastjson.JSONObject;
import com.selnelix.common.org.json.JsonHelper;
import com.selnelix.common.org.json.parser.BaseParser;

/**
 * 
 * 渡轮响应
 * 
 */
public class FerryLineResponse extends BaseParser {
	private FerryLineInfo ferryLine;

	@Override
	protected void parseResult(JSONObject _result) {
		// Only this key is read; without it ferryLine keeps its previous value, which is null on a
		// fresh instance.
		if (_result.containsKey("ferryLineInfo")) {
			setFerryLine(JsonHelper.fromJson(new TypeToken<FerryLineInfo>() {
			}, _result.get("ferryLineInfo").toString()));
		}
	}

	/**
	 * @return the ferryLine
	 */
	public FerryLineInfo getFerryLine() {
		return ferryLine;
	}

	/**
	 * @param ferryLine
	 *            the ferryLine to set
	 */
	public void setFerryLine(FerryLineInfo ferryLine) {
		this.ferryLine = ferryLine;
	}
}
