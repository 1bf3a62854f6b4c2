/*
 * Reads the "resultMap" entry into one LicenseListInfo object, not a list, kept for
 * getLicenseList.
 */
package app.bustrip.response;

import com.google.gson.reflect.TypeToken;
import com.selnelix.business.bustrip.entity.LicenseListInfo;
import com.alibaba.fastjson.JSONObject;
import com.selnelix.common.org.json.JsonHelper;
import com.selnelix.common.org.json.parser.BaseParser;

/**
 * 
 * 车牌列表响应
 * 
 */
public class LicenseListResponse extends BaseParser {

	private LicenseListInfo licenseList;

	@Override
	protected void parseResult(JSONObject _result) {
		// The "resultMap" object is rendered to JSON text and converted as a whole;
		// LicenseOverviewResponse reads the same key into the same type. Without the key the field
		// stays null.
		if (_result.containsKey("resultMap")) {
			setLicenseList(JsonHelper.fromJson(new TypeToken<LicenseListInfo>() {
			}, _result.get("resultMap").toString()));
		}
	}

	/**
	 * @return the licenseList
	 */
	public LicenseListInfo getLicenseList() {
		return licenseList;
	}

	/**
	 * @param _licenseList
	 *            the licenseList to set
	 */
	public void setLicenseList(LicenseListInfo _licenseList) {
		this.licenseList = _licenseList;
	}

}
