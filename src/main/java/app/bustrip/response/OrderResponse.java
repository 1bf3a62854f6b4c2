/*
 * Reads the "orderInfo" entry of a result object into one OrderInfo for getOrder.
 */
package app.bustrip.response;

import com.google.gson.reflect.TypeToken;
import com.selnelix.business.bustrip.entity.OrderInfo;
import com.alibaba.fastjson.JSONObject;
import com.selnelix.common.org.json.JsonHelper;
import com.selnelix.common.org.json.parser.BaseParser;

/**
 * 
 * 车票订单响应
 * 
 */
public class OrderResponse extends BaseParser {

	private OrderInfo order;

	@Override
	protected void parseResult(JSONObject _result) {
		// Without "orderInfo" the order field is left as it was, null on a fresh instance; a
		// present entry is rendered to JSON text before conversion.
		if (_result.containsKey("orderInfo")) {
			setOrder(JsonHelper.fromJson(new TypeToken<OrderInfo>() {
			}, _result.get("orderInfo").toString()));
		}
	}

	/**
	 * @return the order
	 */
	public OrderInfo getOrder() {
		return order;
	}

	/**
	 * @param _order
	 *            the order to set
	 */
	public void setOrder(OrderInfo _order) {
		this.order = _order;
	}
}
