/*
 * Gathers several parts of one result object: a LicenseListInfo from "resultMap", LicenseInfo
 * items from "testBusCards", TicketInfo items from "ticketInfos" and paging from "page". Each key
 * is checked and converted on its own, so any subset may be filled while the rest stay null.
 */
package app.bustrip.response;

import com.google.gson.reflect.TypeToken;
import com.selnelix.business.bustrip.entity.LicenseInfo;
import com.selnelix.business.bustrip.entity.LicenseListInfo;
import com.selnelix.business.bustrip.entity.PageEntity;
import com.selnelix.business.bustrip.entity.TicketInfo;
import com.alibaba.fastjson.JSONObject;
import com.selnelix.common.org.json.JsonHelper;
import com.selnelix.common.org.json.parser.BaseParser;

import java.util.List;

/**
 * 
 * 车牌汇总响应
 * 
 */
public class LicenseOverviewResponse extends BaseParser {
	// 分页信息
	private PageEntity page;
	/**
	 * Uses the same key and type that LicenseListResponse reads, so both responses expect one
	 * shape for that entry.
	 */
	private LicenseListInfo resultMap;
	/**
	 * List of LicenseInfo read from "testBusCards"; null when the key is missing.
	 */
	private List<LicenseInfo> testBusCards;
	/**
	 * List of TicketInfo from "ticketInfos", the same key TicketListResponse reads.
	 */
	private List<TicketInfo> ticketInfos;

	@Override
	protected void parseResult(JSONObject _result) {
		if (_result.containsKey("resultMap")) {
			setResultMap(JsonHelper.fromJson(new TypeToken<LicenseListInfo>() {
			}, _result.get("resultMap").toString()));
		}
		if (_result.containsKey("testBusCards")) {
			setTestBusCards(JsonHelper.fromJson(new TypeToken<List<LicenseInfo>>() {
			}, _result.get("testBusCards").toString()));
		}
		if (_result.containsKey("ticketInfos")) {
			setTicketInfos(JsonHelper.fromJson(new TypeToken<List<TicketInfo>>() {
			}, _result.get("ticketInfos").toString()));
		}
		// Paging info is read last but does not depend on the earlier entries.
		if (_result.containsKey("page")) {
			setPage(JsonHelper.fromJson(new TypeToken<PageEntity>() {
			}, _result.get("page").toString()));
		}
	}

	/**
	 * @return the resultMap
	 */
	public LicenseListInfo getResultMap() {
		return resultMap;
	}

	/**
	 * @return the testBusCards
	 */
	public List<LicenseInfo> getTestBusCards() {
		return testBusCards;
	}

	/**
	 * @return the ticketInfos
	 */
	public List<TicketInfo> getTicketInfos() {
		return ticketInfos;
	}

	/**
	 * @param _page
	 *            the page to set
	 */
	public void setPage(PageEntity _page) {
		this.page = _page;
	}

	/**
	 * @param _resultMap
	 *            the resultMap to set
	 */
	public void setResultMap(LicenseListInfo _resultMap) {
		this.resultMap = _resultMap;
	}

	/**
	 * @param _testBusCards
	 *            the testBusCards to set
	 */
	public void setTestBusCards(List<LicenseInfo> _testBusCards) {
		this.testBusCards = _testBusCards;
	}

	/**
	 * @param _ticketInfos
	 *            the ticketInfos to set
	 */
	public void setTicketInfos(List<TicketInfo> _ticketInfos) {
		this.ticketInfos = _ticketInfos;
	}
}
