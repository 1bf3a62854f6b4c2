/*
 * Holds a page of temporary change-history entries: the "tmpTransfers" array becomes
 * LicenseTemChangeHistoryInfo items and "page" a PageEntity, each read only when present.
 */
package app.bustrip.response;

import com.google.gson.reflect.TypeToken;
import com.selnelix.business.bustrip.entity.LicenseTemChangeHistoryInfo;
import com.selnelix.business.bustrip.entity.PageEntity;
import com.alibaba.fastjson.JSONObject;
import com.selnelix.common.org.json.JsonHelper;
import com.selnelix.common.org.json.parser.BaseParser;

import java.util.List;

/**
 * 
 * 临时车牌历史车
 * 
 */
public class TempLicenseChangeHistoryResponse extends BaseParser {

	// 分页信息
	private PageEntity page;
	/**
	 * Read from "tmpTransfers", not from a key matching the field name; null when that key is
	 * missing.
	 */
	private List<LicenseTemChangeHistoryInfo> tempChangeHistory;

	@Override
	protected void parseResult(JSONObject _result) {
		if (_result.containsKey("tmpTransfers")) {
			// The TypeToken keeps List<LicenseTemChangeHistoryInfo> at runtime so each element
			// converts to that type.
			setTempChangeHistory(JsonHelper.fromJson(
					new TypeToken<List<LicenseTemChangeHistoryInfo>>() {
					}, _result.get("tmpTransfers").toString()));
		}
		// Paging is independent of the list; either can be filled without the other.
		if (_result.containsKey("page")) {
			setPage(JsonHelper.fromJson(new TypeToken<PageEntity>() {
			}, _result.get("page").toString()));
		}
	}

	/**
	 * @return the page
	 */
	public PageEntity getPage() {
		return page;
	}

	/**
	 * @return the tempChangeHistory
	 */
	public List<LicenseTemChangeHistoryInfo> getTempChangeHistory() {
		return tempChangeHistory;
	}

	/**
	 * @param _page
	 *            the page to set
	 */
	public void setPage(PageEntity _page) {
		this.page = _page;
	}

	/**
	 * @param _changeHistory
	 *            the tempChangeHistory to set
	 */
	public void setTempChangeHistory(
			List<LicenseTemChangeHistoryInfo> _changeHistory) {
		this.tempChangeHistory = _changeHistory;
	}
}
