/*
 * Robolectric test of the order list: the first page has ten orders and scrolling to the end loads
 * the rest, twelve in all. A paid order's detail hides its action bar. An unpaid one shows a
 * countdown and can go to the pay screen or be cancelled, and a cancel is reflected in the list.
 */
package com.selnelix.parking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnelix.R;
import com.selnelix.business.customerservice.activity.ParkingOrderDetailActivity;
import com.selnelix.business.customerservice.activity.ParkingOrderListActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;
import com.selnelix.wxapi.WXPayEntryActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 订单查询: the orders page by page; an unpaid one goes to the pay screen or is cancelled. */
@RunWith(RobolectricTestRunner.class)
public class ParkingOrdersTest extends StubServerTest {

	@Test
	public void myOrdersPageAndAnUnpaidOneIsPaidOrCancelled() throws Exception {
		ParkingOrderListActivity orders = Parking.open(Parking.ZHANG, "订单查询");
		Parking.loaded();
		RecyclerView list = orders.findViewById(R.id.recycler_view);
		// The first page holds 10 orders, with the newest, unpaid one on top.
		assertEquals(10, Parking.texts(list, R.id.tv_state).size());
		assertEquals(Arrays.asList("待支付", "订单类型：新办", "订单金额：260.00元"), Arrays.asList(
				Parking.texts(list, R.id.tv_state).get(0), Parking.texts(list, R.id.tv_type).get(0),
				Parking.texts(list, R.id.tv_price).get(0)));
		Parking.scrollToEnd(list);
		// The next page loads only after the list is scrolled to its end.
		await(() -> Parking.texts(list, R.id.tv_state).size() == 12);

		Parking.tap(list, 1, 0);
		ParkingOrderDetailActivity paid = App.next(orders);
		Parking.loaded();
		assertEquals("PK100001", Parking.text(paid, R.id.tv_order_num));
		// A paid order shows no pay or cancel bar.
		assertEquals(View.GONE, paid.findViewById(R.id.ll_bottom).getVisibility());

		Parking.tap(list, 0, 0);
		ParkingOrderDetailActivity unpaid = App.next(orders);
		Parking.loaded();
		assertEquals("PK100013 研发中心停车楼 第一辆车牌照 京A12345", Parking.text(unpaid, R.id.tv_order_num) + " "
				+ Parking.text(unpaid, R.id.tv_area) + " " + Parking.text(Parking.row(unpaid.findViewById(R.id.recycler_view), 0)));
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.ll_bottom).getVisibility());
		// The countdown shows 24 or 25 minutes, so a tick during the test is accepted.
		await(() -> Parking.text(unpaid, R.id.tv_count_mills).matches("00:2[45]:\\d\\d"));
		App.click(unpaid, R.id.btn_pay);
		// getNextStartedActivity consumes the pay intent without opening the pay screen, so the
		// same detail screen can then cancel the order.
		Intent pay = shadowOf(unpaid).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(Arrays.asList(260.0, "BM00050007", "PK100013"), Arrays.asList(pay.getDoubleExtra("payMent", 0),
				pay.getStringExtra("code"), pay.getStringExtra("orderId")));

		App.click(unpaid, R.id.btn_cancel);
		Parking.inDialog(R.id.bt_cancelable_sure);
		App.returned(orders, unpaid);
		assertEquals("订单已取消", App.toast());
		// The list reloads after the cancel, so its top row changes to cancelled only after a
		// wait.
		await(() -> "已取消".equals(Parking.texts(list, R.id.tv_state).get(0)));
	}
}
