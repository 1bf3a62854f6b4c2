package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.selnelix.R;
import com.selnelix.basis.utils.MyPayType;
import com.selnelix.business.bustrip.activity.PaySuccessActivity;
import com.selnelix.business.bustrip.activity.TicketListActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J9: PaySuccessActivity after a balance payment. The pay screen (another area) opens it with these extras
 * once the pay module has taken the money and told the bus area through the paid hook; here the test
 * gives the hook's call itself and opens the screen by intent.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySuccessTest extends StubServerTest {

	private static PaySuccessActivity paySuccess(String orderId, double money) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaySuccessActivity.class)
				.putExtra("orderId", orderId).putExtra("payMent", money)
				.putExtra("payType", MyPayType.BALANCE).putExtra("orderType", "BM00050001");
		return App.start(intent);
	}

	@Test
	public void theOrderIsReadBackPaidOnlyAfterThePaymentAndItsTicketIsThenListed() throws Exception {
		App.logIn("13800000001", "123456");
		paySuccess("BO1007", 8.0);
		await(() -> Bus.toasted("订单尚未支付"));

		assertEquals(false, Bus.paid("BM00050001", 1, "BO1007", 5.0));
		assertTrue(Bus.paid("BM00050001", 1, "BO1007", 8.0));
		ShadowToast.reset();
		PaySuccessActivity done = paySuccess("BO1007", 8.0);
		assertEquals("￥8.0", Bus.text(done, R.id.tv_pay_success_amount));
		assertEquals("余额支付", Bus.text(done, R.id.tv_pay_success_type));
		assertEquals("BO1007", Bus.text(done, R.id.tv_pay_success_order_code));

		App.click(done, R.id.tv_bus_pay_success_go_ticket);
		TicketListActivity tickets = App.next(done);
		RecyclerView list = tickets.findViewById(R.id.recycler_view);
		await(() -> Bus.rows(list) > 0);
		assertEquals("乘车站点：颐和园", Bus.text(Bus.row(list, 2), R.id.tv_bus_license_item_listperson_unit));
		// The read-back of the paid order (sent before the list's request) raised no message.
		assertFalse(Bus.toasted("订单尚未支付") || Bus.toasted("订单同步异常"));
	}
}
