/*
 * Checks how PaySuccessActivity reads an order back. Started directly for an order that is still
 * unpaid, it must raise the not-yet-paid toast. Reached through a real balance payment from the
 * order list, it must show the amount, the pay type and the order code. Its button then leads to
 * the ticket list, where the paid ticket appears.
 */
package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.selnelix.R;
import com.selnelix.basis.utils.MyPayType;
import com.selnelix.business.bustrip.activity.OrderInfoActivity;
import com.selnelix.business.bustrip.activity.OrderListActivity;
import com.selnelix.business.bustrip.activity.PaySuccessActivity;
import com.selnelix.business.bustrip.activity.TicketListActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;
import com.selnelix.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/** The pay hand-off of an unpaid order, and PaySuccessActivity reading the order back. */
@RunWith(RobolectricTestRunner.class)
public class PaySuccessTest extends StubServerTest {

	@Test
	public void anUnpaidOrderIsReadBackUnpaid() throws Exception {
		App.logIn("13800000001", "123456");
		App.start(new Intent(RuntimeEnvironment.getApplication(), PaySuccessActivity.class)
				.putExtra("orderId", "BO1007").putExtra("payMent", 8.0)
				.putExtra("payType", MyPayType.BALANCE).putExtra("orderType", "BM00050001"));
		// The toast can only follow the order lookup, hence the wait rather than an immediate
		// check.
		await(() -> Bus.toasted("订单尚未支付"));
	}

	@Test
	public void anOrderPaidFromTheBalanceIsReadBackPaidAndItsTicketIsListed() throws Exception {
		OrderListActivity orders = OrderListTest.orderList();
		Bus.clickRow(orders.findViewById(R.id.recycler_view), 0);
		OrderInfoActivity order = App.next(orders);
		await(() -> "待付款".equals(Bus.text(order, R.id.tv_bus_order_info_status)));
		App.click(order, R.id.tv_bus_order_info_pay);
		WXPayEntryActivity pay = App.next(order);
		App.payFromBalance(pay);

		PaySuccessActivity done = App.next(pay);
		// The amount appears as the double's default string form, 8.0, not the two-decimal 8.00 of
		// the order screens.
		assertEquals("￥8.0", Bus.text(done, R.id.tv_pay_success_amount));
		assertEquals("余额支付", Bus.text(done, R.id.tv_pay_success_type));
		assertEquals("BO1007", Bus.text(done, R.id.tv_pay_success_order_code));
		App.click(done, R.id.tv_bus_pay_success_go_ticket);
		TicketListActivity tickets = App.next(done);
		RecyclerView list = tickets.findViewById(R.id.recycler_view);
		await(() -> Bus.rows(list) > 0);
		// The paid order's ticket, boarding at 颐和园, is the third row of the list.
		assertEquals("乘车站点：颐和园", Bus.text(Bus.row(list, 2), R.id.tv_bus_license_item_listperson_unit));
		// Neither toast may appear; either one would mean the order came back unpaid or with a
		// sync error.
		assertFalse(Bus.toasted("订单尚未支付") || Bus.toasted("订单同步异常"));
	}
}
