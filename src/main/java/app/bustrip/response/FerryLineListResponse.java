/*
 * Holds one page of ferry lines. parseResult turns the "ferryLines" array into a list of
 * FerryLineListInfo and the "page" object into a PageEntity, each on its own, and the getters
 * expose them afterwards.
 */
package app.bustrip.response;

import com.google.gson.reflect.TypeToken;
import com.selnelix.business.bustrip.entity.FerryLineListInfo;
import com.selnelix.business.bustrip.entity.PageEntity;
import com.alibaba.fastjson.JSONObject;
import com.selnelix.common.org.json.JsonHelper;
import com.selnelix.common.org.json.parser.BaseParser;

import java.util.List;

/**
 * 
 * 渡轮响应
 * 
 */
public class FerryLineListResponse extends BaseParser {
	// 分页信息
	private PageEntity page;
	private List<FerryLineListInfo> ferryLines;

	@Override
	protected void parseResult(JSONObject _result) {
		if (_result.containsKey("ferryLines")) {
			// The anonymous TypeToken subclass keeps the full List<FerryLineListInfo> type at
			// runtime, which a plain class literal could not express, so each element converts to
			// FerryLineListInfo.
			setFerryLines(JsonHelper.fromJson(new TypeToken<List<FerryLineListInfo>>() {
			}, _result.get("ferryLines").toString()));
		}
		// A missing "page" key leaves page null, so callers must check it before use.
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
	 * @return the ferryLines
	 */
	public List<FerryLineListInfo> getFerryLines() {
		return ferryLines;
	}

	/**
	 * @param _page
	 *            the page to set
	 */
	public void setPage(PageEntity _page) {
		this.page = _page;
	}

	/**
	 * @param _lines
	 *            the ferryLines to set
	 */
	public void setFerryLines(List<FerryLineListInfo> _lines) {
		this.ferryLines = _lines;
	}
}
