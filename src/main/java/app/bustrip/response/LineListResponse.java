/*
 * Holds a page of lines: parseResult turns the "lines" array into LinelistInfo items and "page"
 * into a PageEntity, each only when its key is present.
 */
package app.bustrip.response;

import com.google.gson.reflect.TypeToken;
import com.selnelix.business.bustrip.entity.LinelistInfo;
import com.selnelix.business.bustrip.entity.PageEntity;
import com.alibaba.fastjson.JSONObject;
import com.selnelix.common.org.json.JsonHelper;
import com.selnelix.common.org.json.parser.BaseParser;

import java.util.List;

/**
 * 
 * 线路列表响应
 * 
 */
public class LineListResponse extends BaseParser {
	// 分页信息
	private PageEntity page;
	/**
	 * Null until the "lines" key is seen or setLines is called.
	 */
	private List<LinelistInfo> lines;

	@Override
	protected void parseResult(JSONObject _result) {
		if (_result.containsKey("lines")) {
			// The anonymous TypeToken keeps List<LinelistInfo> at runtime so each array element
			// converts to LinelistInfo.
			setLines(JsonHelper.fromJson(new TypeToken<List<LinelistInfo>>() {
			}, _result.get("lines").toString()));
		}
		// Independent of the lines step; page may arrive without lines and the reverse.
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
	 * @return the lines
	 */
	public List<LinelistInfo> getLines() {
		return lines;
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
	 *            the lines to set
	 */
	public void setLines(List<LinelistInfo> _lines) {
		this.lines = _lines;
	}
}
