/*
 * Holds one page of tickets: the "ticketInfos" array becomes a list of TicketInfo and "page" a
 * PageEntity, each read only when its key exists.
 */
package app.bustrip.response;

import com.google.gson.reflect.TypeToken;
import com.selnelix.business.bustrip.entity.PageEntity;
import com.selnelix.business.bustrip.entity.TicketInfo;
import com.alibaba.fastjson.JSONObject;
import com.selnelix.common.org.json.JsonHelper;
import com.selnelix.common.org.json.parser.BaseParser;

import java.util.List;

/**
 * 
 * 车票列表响应
 * 
 */
public class TicketListResponse extends BaseParser {

	// 分页信息
	private PageEntity page;
	/**
	 * Filled from "ticketInfos", the key LicenseOverviewResponse also reads into TicketInfo items;
	 * null when absent.
	 */
	private List<TicketInfo> tickets;

	@Override
	protected void parseResult(JSONObject _result) {
		if (_result.containsKey("ticketInfos")) {
			// The TypeToken keeps List<TicketInfo> at runtime so each element converts to
			// TicketInfo.
			setTickets(JsonHelper.fromJson(new TypeToken<List<TicketInfo>>() {
			}, _result.get("ticketInfos").toString()));
		}
		// Independent of the ticket step; page may be filled alone.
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
	 * @return the tickets
	 */
	public List<TicketInfo> getTickets() {
		return tickets;
	}

	/**
	 * @param _page
	 *            the page to set
	 */
	public void setPage(PageEntity _page) {
		this.page = _page;
	}

	/**
	 * @param _tickets
	 *            the tickets to set
	 */
	public void setTickets(List<TicketInfo> _tickets) {
		this.tickets = _tickets;
	}
}
