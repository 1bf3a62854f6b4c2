/*
 * Reads two entries from a result object: "qcodeInfo" as plain text and "lastCheckInfo" as a
 * LastCheckInfo object, each only if its key exists.
 */
package app.bustrip.response;

import com.google.gson.reflect.TypeToken;
import com.selnelix.business.bustrip.entity.LastCheckInfo;
import com.alibaba.fastjson.JSONObject;
import com.selnelix.common.org.json.JsonHelper;
import com.selnelix.common.org.json.parser.BaseParser;

/** 
 * Q二维码是否有效
 */
public class QcodeCheckResponse extends BaseParser{

	/**
	 * Text form of the "qcodeInfo" value, taken with toString and not passed through JSON
	 * conversion.
	 */
	private String qcodeInfo;
	private LastCheckInfo lastCheckInfo;
	/**
	 * @return the qcodeInfo
	 */
	public String getQcodeInfo() {
		return qcodeInfo;
	}
	/**
	 * @param qcodeInfo the qcodeInfo to set
	 */
	public void setQcodeInfo(String qcodeInfo) {
		this.qcodeInfo = qcodeInfo;
	}
	/**
	 * @return the lastCheckInfo
	 */
	public LastCheckInfo getLastCheckInfo() {
		return lastCheckInfo;
	}
	
	/**
	 * @param lastCheckInfo the lastCheckInfo to set
	 */
	public void setLastCheckInfo(LastCheckInfo lastCheckInfo) {
		this.lastCheckInfo = lastCheckInfo;
	}
	/* (non-Javadoc)
	 * @see com.selnelix.common.org.json.parser.BaseParser#parseResult(com.alibaba.fastjson.JSONObject)
	 */
	@Override
	protected void parseResult(JSONObject _result) {
		if (_result.containsKey("qcodeInfo")) {
			// If the value is an object or array, toString yields its whole JSON text rather than
			// any single field of it.
			setQcodeInfo(_result.get("qcodeInfo").toString());
		}
		if (_result.containsKey("lastCheckInfo")) {
			// Converted independently of qcodeInfo; an absent key leaves lastCheckInfo null.
			setLastCheckInfo(JsonHelper.fromJson(new TypeToken<LastCheckInfo>() {
			}, _result.get("lastCheckInfo").toString()));
		}
	}
	
}
