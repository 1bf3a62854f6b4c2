/*
 * Checks the order list reached from row 3 of the bus tab: the first page of rows, the next page
 * fetched by onLoadMore, and the two row buttons. OrderInfoTest and PaySuccessTest also use
 * orderList. It returns only once the first page has rows, so callers can click row 0 straight
 * away. The pay button is checked through the intent it starts, while buy again is followed into
 * the line screen it opens.
 */
package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.LineInfoActivity;
import com.selnelix.business.bustrip.activity.OrderListActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;
import com.selnelix.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My orders, page by page; paying one and buying again from the list. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest extends StubServerTest {

	static OrderListActivity orderList() throws Exception {
		View tab = Bus.busTab();
		Bus.clickRow(tab.findViewById(R.id.recycler_view), 3);
		OrderListActivity orders = App.next((Activity) tab.getContext());
		// Waiting for at least one row keeps callers from clicking a row that has not been bound
		// yet.
		await(() -> Bus.rows(orders.findViewById(R.id.recycler_view)) > 0);
		return orders;
	}

	@Test
	public void myOrdersComeNewestFirstPageByPageAndTheirButtonsPayOrBuyAgain() throws Exception {
		OrderListActivity orders = orderList();
		RecyclerView list = orders.findViewById(R.id.recycler_view);
		// The first page holds five orders, with the unpaid one first.
		assertEquals(5, Bus.rows(list));
		View unpaid = Bus.row(list, 0);
		assertEquals("3号线 北京西站—中关村软件园", Bus.text(unpaid, R.id.tv_bus_order_item_name));
		assertEquals("单次车证", Bus.text(unpaid, R.id.tv_bus_order_item_type));
		assertEquals("待支付", Bus.text(unpaid, R.id.tv_bus_order_item_status));
		orders.onLoadMore();
		// onLoadMore is called directly; the second page adds four rows, nine in all, and the last
		// of them is a cancelled order.
		await(() -> Bus.rows(list) == 9);
		assertEquals("已取消", Bus.text(Bus.row(list, 8), R.id.tv_bus_order_item_status));

		Bus.row(list, 0).findViewById(R.id.tv_bus_order_item_pay).performClick();
		// getNextStartedActivity hands over the intent without showing the pay screen, so its
		// extras can be read: the order id, the amount as a double and the order type code.
		Intent pay = shadowOf(orders).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("BO1007", pay.getStringExtra("orderId"));
		assertEquals(8.0, pay.getDoubleExtra("payMent", 0), 0);
		assertEquals("BM00050001", pay.getStringExtra("code"));

		View paid = Bus.row(list, 1);
		assertEquals(View.VISIBLE, paid.findViewById(R.id.iv_bus_order_item_completed).getVisibility());
		paid.findViewById(R.id.tv_bus_order_item_buy_again).performClick();
		LineInfoActivity again = App.next(orders);
		// The paid row belongs to line L002. Buying again opens that line as ORDER_TICKET, and
		// that screen hides the monthly pass button.
		assertEquals("L002", again.getIntent().getStringExtra("lineId"));
		assertEquals(LineInfoActivity.OrderTyep.ORDER_TICKET, again.getIntent().getSerializableExtra("orderType"));
		await(() -> "2号线 国贸—中关村软件园".equals(Bus.text(again, R.id.tv_title)));
		assertEquals(View.GONE, again.findViewById(R.id.tv_bus_line_info_bt_month).getVisibility());
	}
}
