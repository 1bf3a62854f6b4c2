/*
 * Reads the "avaliable" entry of a result object into one LicenseTemChangeInfo for
 * getTempLicenseChange.
 */
package app.bustrip.response;

import com.google.gson.reflect.TypeToken;
import com.selnelix.business.bustrip.entity.LicenseTemChangeInfo;
import com.alibaba.fastjson.JSONObject;
import com.selnelix.common.org.json.JsonHelper;
import com.selnelix.common.org.json.parser.BaseParser;

/**
 * 
 * 临时车牌转让候补列表
 * 
 */
public class TempLicenseChangeResponse extends BaseParser {
	/**
	 * Null until parseResult sees the key or a caller sets it.
	 */
	private LicenseTemChangeInfo tempLicenseChange;

	@Override
	protected void parseResult(JSONObject _result) {
		// The key is matched exactly as spelled here, "avaliable", so the result must use that
		// spelling; without it tempLicenseChange stays null.
		if (_result.containsKey("avaliable")) {
			setTempLicenseChange(JsonHelper.fromJson(new TypeToken<LicenseTemChangeInfo>() {
			}, _result.get("avaliable").toString()));
		}
	}

	/**
	 * @return the tempLicenseChange
	 */
	public LicenseTemChangeInfo getTempLicenseChange() {
		return tempLicenseChange;
	}

	/**
	 * @param _tempLicenseChange
	 *            the tempLicenseChange to set
	 */
	public void setTempLicenseChange(LicenseTemChangeInfo _tempLicenseChange) {
		this.tempLicenseChange = _tempLicenseChange;
	}
}
