/*
 * Holds one page of orders: the "orderInfos" array becomes a list of OrderInfo and "page" a
 * PageEntity, each read only when its key exists.
 */
package app.bustrip.response;

import com.google.gson.reflect.TypeToken;
import com.selnelix.business.bustrip.entity.OrderInfo;
import com.selnelix.business.bustrip.entity.PageEntity;
import com.alibaba.fastjson.JSONObject;
import com.selnelix.common.org.json.JsonHelper;
import com.selnelix.common.org.json.parser.BaseParser;

import java.util.List;

/**
 * 
 * 车票订单列表响应
 * 
 */
public class OrderListResponse extends BaseParser {

	// 分页信息
	private PageEntity page;
	/**
	 * Filled from "orderInfos", the plural of the "orderInfo" key OrderResponse reads; null when
	 * absent.
	 */
	private List<OrderInfo> orders;

	@Override
	protected void parseResult(JSONObject _result) {
		if (_result.containsKey("orderInfos")) {
			// The TypeToken keeps List<OrderInfo> at runtime so elements convert to OrderInfo.
			setOrders(JsonHelper.fromJson(new TypeToken<List<OrderInfo>>() {
			}, _result.get("orderInfos").toString()));
		}
		// Paging is read separately and may be present without orders.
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
	 * @return the orders
	 */
	public List<OrderInfo> getOrders() {
		return orders;
	}

	/**
	 * @param _page
	 *            the page to set
	 */
	public void setPage(PageEntity _page) {
		this.page = _page;
	}

	/**
	 * @param _orders
	 *            the orders to set
	 */
	public void setOrders(List<OrderInfo> _orders) {
		this.orders = _orders;
	}
}
