/*
 * Starts from 再次购买 on the paid ferry order and reaches the buying screen, whose rows list 5元 and
 * 8元 count tickets. Paying with nothing chosen is refused. The count limits are then tested with
 * the plus button and with typed text. A pay attempt while another ferry order still waits raises
 * a dialog that leads to that order, and the order is cancelled there. The next attempt creates
 * the new order, whose number, contents and total are checked before its pay screen opens with the
 * matching code and amount.
 */
package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.FerryBusBuyCountActivity;
import com.selnelix.business.bustrip.activity.OrderInfoActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;
import com.selnelix.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Buying ferry count tickets by price: the order, then the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class FerryBuyCountTest extends StubServerTest {

	@Test
	public void countTicketsAreChosenUpToWhatMayBeBoughtAndOrderedOnceNoOtherFerryOrderWaits() throws Exception {
		FerryBusBuyCountActivity buy = Ferry.buyCount();
		assertEquals("购买次票", Bus.text(buy, R.id.tv_title));
		ListView list = buy.findViewById(R.id.lv_list);
		View five = Ferry.row(list, 0);
		View eight = Ferry.row(list, 1);
		assertEquals("5元次票", Bus.text(five, R.id.tv_ticket));
		assertEquals("8元次票", Bus.text(eight, R.id.tv_ticket));
		// With no ticket chosen, paying only raises a toast.
		App.click(buy, R.id.tv_pay);
		assertTrue(Bus.toasted("请选择次票"));

		// 王强 holds two 5元 tickets of the five one may hold.
		for (int i = 0; i < 3; i++) {
			// Three presses on the 5元 row: the holder already has two of the five allowed, so
			// three may be added, and the toast names that limit.
			five.findViewById(R.id.iv_count_add).performClick();
		}
		assertTrue(Bus.toasted("最多可选3张"));
		EditText eightCount = eight.findViewById(R.id.et_count);
		// An eleven-digit entry, larger than the int maximum of 2147483647, is cut back to 5 in
		// the field, with a toast naming five as the most.
		eightCount.setText("12345678901");
		assertTrue(Bus.toasted("最多可选5张"));
		assertEquals("5", eightCount.getText().toString());
		// Clearing the field and pressing plus on the 8元 row leaves one 8元 ticket, so the total is
		// 3 + 1 = 4.
		eightCount.setText("");
		eight.findViewById(R.id.iv_count_add).performClick();
		assertEquals("4", Bus.text(buy, R.id.tv_ticketCount));

		// His ferry order BF0991 still waits for payment: it is offered, and he cancels it.
		App.click(buy, R.id.tv_pay);
		assertEquals("您有一笔待支付的摆渡车订单，请先支付或取消", App.dialogText());
		// Confirming opens the waiting order BF0991 instead of creating a new one.
		App.confirm();
		OrderInfoActivity waiting = App.next(buy);
		await(() -> "待付款".equals(Bus.text(waiting, R.id.tv_bus_order_info_status)));
		assertEquals("订单号：BF0991", Bus.text(waiting, R.id.tv_bus_order_info_code));
		App.click(waiting, R.id.tv_bus_order_info_cancel);
		App.confirm();
		await(() -> "已取消".equals(Bus.text(waiting, R.id.tv_bus_order_info_status)));

		// With BF0991 cancelled, paying now creates a new order.
		App.click(buy, R.id.tv_pay);
		OrderInfoActivity order = App.next(buy);
		await(() -> "待付款".equals(Bus.text(order, R.id.tv_bus_order_info_status)));
		assertEquals("订单号：BF1008", Bus.text(order, R.id.tv_bus_order_info_code));
		assertEquals("摆渡车", Bus.text(order, R.id.tv_bus_order_info_ticket_type));
		assertEquals("5元×3、8元×1", Bus.text(order, R.id.tv_bus_order_info_ticket_date));
		// 3 × 5.00 + 1 × 8.00 = 23.00.
		assertEquals("23.00", Bus.text(order, R.id.tv_bus_order_info_ticket_money));
		App.click(order, R.id.tv_bus_order_info_pay);
		WXPayEntryActivity pay = App.next(order);
		// The pay screen receives a payment code in the "code" extra, and this code is not the
		// order number shown before.
		assertEquals("BM00050003", pay.getIntent().getStringExtra("code"));
		assertEquals("￥23.00", Bus.text(pay, R.id.tv_pay_money));
	}
}
