/*
 * Holds a page of change-history entries: parseResult reads the "busCardChangeList" array into
 * LicenseChangeHistoryInfo items and the "page" object into a PageEntity. The two keys are checked
 * separately, so a result may fill one, both or neither field.
 */
package app.bustrip.response;

import com.google.gson.reflect.TypeToken;
import com.selnelix.business.bustrip.entity.LicenseChangeHistoryInfo;
import com.selnelix.business.bustrip.entity.PageEntity;
import com.alibaba.fastjson.JSONObject;
import com.selnelix.common.org.json.JsonHelper;
import com.selnelix.common.org.json.parser.BaseParser;

import java.util.List;

/**
 * 
 * 车牌历史车
 * 
 */
public class LicenseChangeHistoryResponse extends BaseParser {

	// 分页信息
	private PageEntity page;
	/**
	 * Read from "busCardChangeList"; it stays null when that key is absent, which is distinct from
	 * an empty list sent in the result.
	 */
	private List<LicenseChangeHistoryInfo> changeHistory;

	/**
	 * The list is read before the page, but neither step depends on the other.
	 */
	@Override
	protected void parseResult(JSONObject _result) {
		if (_result.containsKey("busCardChangeList")) {
			setChangeHistory(JsonHelper.fromJson(
					new TypeToken<List<LicenseChangeHistoryInfo>>() {
					}, _result.get("busCardChangeList").toString()));
		}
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
	 * @return the changeHistory
	 */
	public List<LicenseChangeHistoryInfo> getChangeHistory() {
		return changeHistory;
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
	 *            the changeHistory to set
	 */
	public void setChangeHistory(List<LicenseChangeHistoryInfo> _changeHistory) {
		this.changeHistory = _changeHistory;
	}
}
