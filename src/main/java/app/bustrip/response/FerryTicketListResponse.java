/*
 * Holds one page of ferry tickets, filled by parseResult from the result object: the ticket list
 * and the PageEntity are each read only if their key exists.
 */
package app.bustrip.response;

import com.google.gson.reflect.TypeToken;
import com.selnelix.business.bustrip.entity.FerryTicketInfo;
import com.selnelix.business.bustrip.entity.PageEntity;
import com.alibaba.fastjson.JSONObject;
import com.selnelix.common.org.json.JsonHelper;
import com.selnelix.common.org.json.parser.BaseParser;

import java.util.List;

/**
 * 
 * 车票列表响应
 * 
 */
public class FerryTicketListResponse extends BaseParser {

	// 分页信息
	private PageEntity page;
	/**
	 * Filled from the "ferryLines" key, not a key named after tickets, so the entry under that
	 * name must hold ticket objects.
	 */
	private List<FerryTicketInfo> ferryTickets;

	@Override
	protected void parseResult(JSONObject _result) {
		if (_result.containsKey("ferryLines")) {
			setFerryTickets(JsonHelper.fromJson(new TypeToken<List<FerryTicketInfo>>() {
			}, _result.get("ferryLines").toString()));
		}
		// Paging is read independently of the ticket list, so either may be filled without the
		// other.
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
	 * @return the ferryTickets
	 */
	public List<FerryTicketInfo> getFerryTickets() {
		return ferryTickets;
	}

	/**
	 * @param _page
	 *            the page to set
	 */
	public void setPage(PageEntity _page) {
		this.page = _page;
	}

	/**
	 * @param _ferryTickets
	 *            the ferryTickets to set
	 */
	public void setFerryTickets(List<FerryTicketInfo> _ferryTickets) {
		this.ferryTickets = _ferryTickets;
	}
}
