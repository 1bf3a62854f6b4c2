/*
 * Reads the "busCardInfo" entry of a result object into a single LicenseInfo for getLicenseInfo.
 */
package app.bustrip.response;

import com.google.gson.reflect.TypeToken;
import com.selnelix.business.bustrip.entity.LicenseInfo;
import com.alibaba.fastjson.JSONObject;
import com.selnelix.common.org.json.JsonHelper;
import com.selnelix.common.org.json.parser.BaseParser;

/**
 * 
 * 车牌响应
 * 
 */
public class LicenseInfoResponse extends BaseParser {

	private LicenseInfo licenseInfo;

	@Override
	protected void parseResult(JSONObject _result) {
		// A missing "busCardInfo" leaves licenseInfo untouched, so a fresh instance returns null;
		// a present entry is turned back into JSON text with toString before conversion.
		if (_result.containsKey("busCardInfo")) {
			setLicenseInfo(JsonHelper.fromJson(new TypeToken<LicenseInfo>() {
			}, _result.get("busCardInfo").toString()));
		}
	}

	/**
	 * @return the licenseInfo
	 */
	public LicenseInfo getLicenseInfo() {
		return licenseInfo;
	}

	/**
	 * @param _licenseInfo
	 *            the licenseInfo to set
	 */
	public void setLicenseInfo(LicenseInfo _licenseInfo) {
		this.licenseInfo = _licenseInfo;
	}
}
