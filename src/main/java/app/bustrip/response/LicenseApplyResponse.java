/*
 * Maps the "busCardApplication" entry of a result object onto a LicenseApplyInfo, which
 * getLicenseApply then returns.
 */
package app.bustrip.response;

import com.google.gson.reflect.TypeToken;
import com.selnelix.business.bustrip.entity.LicenseApplyInfo;
import com.alibaba.fastjson.JSONObject;
import com.selnelix.common.org.json.JsonHelper;
import com.selnelix.common.org.json.parser.BaseParser;

/**
 * 
 * 车牌申请响应
 * 
 */
public class LicenseApplyResponse extends BaseParser {

	/**
	 * Stays null until parseResult finds "busCardApplication" or a caller uses setLicenseApply;
	 * the field name differs from the key it is read from.
	 */
	private LicenseApplyInfo licenseApply;

	@Override
	protected void parseResult(JSONObject _result) {
		if (_result.containsKey("busCardApplication")) {
			setLicenseApply(JsonHelper.fromJson(new TypeToken<LicenseApplyInfo>() {
			}, _result.get("busCardApplication").toString()));
		}
	}

	/**
	 * @return the licenseApply
	 */
	public LicenseApplyInfo getLicenseApply() {
		return licenseApply;
	}

	/**
	 * @param _licenseApply
	 *            the licenseApply to set
	 */
	public void setLicenseApply(LicenseApplyInfo _licenseApply) {
		this.licenseApply = _licenseApply;
	}

}
