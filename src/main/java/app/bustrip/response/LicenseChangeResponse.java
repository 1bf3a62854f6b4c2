/*
 * Turns the "busCardQueuing" entry of a result object into one LicenseChangeInfo, exposed through
 * getLicenseChange.
 */
package app.bustrip.response;

import com.google.gson.reflect.TypeToken;
import com.selnelix.business.bustrip.entity.LicenseChangeInfo;
import com.alibaba.fastjson.JSONObject;
import com.selnelix.common.org.json.JsonHelper;
import com.selnelix.common.org.json.parser.BaseParser;

/**
 * 
 * 车牌转让候补列表
 * 
 */
public class LicenseChangeResponse extends BaseParser {
	private LicenseChangeInfo licenseChange;

	@Override
	protected void parseResult(JSONObject _result) {
		// The key read is "busCardQueuing" even though the field and type are named for a change;
		// without it licenseChange keeps its prior value, null on a new instance.
		if (_result.containsKey("busCardQueuing")) {
			setLicenseChange(JsonHelper.fromJson(new TypeToken<LicenseChangeInfo>() {
			}, _result.get("busCardQueuing").toString()));
		}
	}

	/**
	 * @return the licenseChange
	 */
	public LicenseChangeInfo getLicenseChange() {
		return licenseChange;
	}

	/**
	 * @param _licenseChange
	 *            the licenseChange to set
	 */
	public void setLicenseChange(LicenseChangeInfo _licenseChange) {
		this.licenseChange = _licenseChange;
	}
}
