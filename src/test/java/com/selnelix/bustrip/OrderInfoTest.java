/*
 * Opens the first row of the order list, which holds the account's unpaid order, and checks the
 * OrderInfoActivity showing it: its fields, the countdown of time left to pay, and cancelling
 * through the confirm dialog. Afterwards the test refreshes the list it came from. So the cancel
 * must show up in the list's first row as well as on the detail screen.
 */
package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.OrderInfoActivity;
import com.selnelix.business.bustrip.activity.OrderListActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An order's details, and cancelling an unpaid one. */
@RunWith(RobolectricTestRunner.class)
public class OrderInfoTest extends StubServerTest {

	@Test
	public void anUnpaidOrderShowsItsDetailsAndTimeLeftAndIsCancelled() throws Exception {
		OrderListActivity orders = OrderListTest.orderList();
		RecyclerView list = orders.findViewById(R.id.recycler_view);
		Bus.clickRow(list, 0);
		OrderInfoActivity order = App.next(orders);
		// The fields fill in only once the order's details have arrived, and the status text is
		// the sign that they have.
		await(() -> "待付款".equals(Bus.text(order, R.id.tv_bus_order_info_status)));
		assertEquals("订单详情", Bus.text(order, R.id.tv_title));
		assertEquals("订单号：BO1007", Bus.text(order, R.id.tv_bus_order_info_code));
		assertEquals("3号线 北京西站—中关村软件园", Bus.text(order, R.id.tv_bus_order_info_line_name));
		assertEquals("07:30\t\t颐和园", Bus.text(order, R.id.tv_bus_order_info_line_start));
		// The ticket date is tomorrow's ISO date joined by an ideographic space (U+3000) to the
		// run label 早班.
		assertEquals(LocalDate.now().plusDays(1) + "\u3000早班", Bus.text(order, R.id.tv_bus_order_info_ticket_date));
		assertEquals("单次证", Bus.text(order, R.id.tv_bus_order_info_ticket_type));
		// The countdown is matched loosely as 13 or 14 minutes and two-digit seconds, since it
		// keeps ticking while the test runs.
		await(() -> Bus.text(order, R.id.tv_bus_order_info_countdown).matches("1[34]分\\d\\d秒"));

		App.click(order, R.id.tv_bus_order_info_cancel);
		assertEquals("确定取消订单？", App.dialogText());
		App.confirm();
		await(() -> "已取消".equals(Bus.text(order, R.id.tv_bus_order_info_status)));
		// Once the order is cancelled, the pay button is hidden and the buy-again button takes its
		// place.
		assertEquals(View.GONE, order.findViewById(R.id.tv_bus_order_info_pay).getVisibility());
		assertEquals(View.VISIBLE, order.findViewById(R.id.tv_bus_order_info_buy_again).getVisibility());

		// Calling onRefresh directly reloads the list without a swipe gesture, so the row must
		// reflect the new status.
		orders.onRefresh();
		await(() -> "已取消".equals(Bus.text(Bus.row(list, 0), R.id.tv_bus_order_item_status)));
		assertTrue(Bus.text(Bus.row(list, 0), R.id.tv_bus_order_item_name).startsWith("3号线"));
	}
}
