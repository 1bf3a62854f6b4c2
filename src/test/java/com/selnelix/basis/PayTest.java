/*
 * Covers paying an order from the balance, an order larger than the balance, and a balance
 * recharge sent to WeChat, all as the first test user, whose balance starts at 200.00.
 * employeeCardOrder starts the order confirmation screen with the extras the employee card screen
 * passes, then steps on to the pay screen. balanceAfterLogin logs in again and reads the balance
 * screen, so it shows what the server holds.
 */
package com.selnelix.basis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.activity.BalanceChargeActivity;
import com.selnelix.basis.activity.BasisPaySuccessActivity;
import com.selnelix.basis.activity.ChargeOrderSureActivity;
import com.selnelix.basis.wxpay.PayActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;
import com.selnelix.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The pay screen (balance and WeChat), balance recharge and card recharge orders. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends StubServerTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** What the balance screen shows, after a fresh login (the balance comes with the login reply). */
	private static String balanceAfterLogin(String phone) throws Exception {
		App.logIn(phone, "123456");
		return text(App.start(new Intent(RuntimeEnvironment.getApplication(), BalanceChargeActivity.class)),
				R.id.tv_current_yue);
	}

	/** The card recharge order (as the employee card screen opens it), then the pay screen. */
	private static WXPayEntryActivity employeeCardOrder(double money) throws Exception {
		App.logIn("13800000001", "123456");
		// payMent is put as a double; the other extras mirror what the card screen sends along
		// with the order.
		ChargeOrderSureActivity sure = App.start(new Intent(RuntimeEnvironment.getApplication(),
				ChargeOrderSureActivity.class).putExtra("payMent", money).putExtra("code", "BM00050004")
				.putExtra("current_yue", "86.50").putExtra("cardnum", "10010001").putExtra("number", "E0001"));
		App.click(sure, R.id.btn_next);
		return App.next(sure);
	}


	@Test
	public void aCardRechargePaidFromTheBalanceOpensTheSuccessPageAndTheServerTakesTheMoney() throws Exception {
		WXPayEntryActivity pay = employeeCardOrder(100);
		assertEquals("￥100.00", text(pay, R.id.tv_pay_money));
		// Before paying, the pay screen shows the starting balance of 200.00.
		assertEquals("200.00元", text(pay, R.id.tv_balance));
		App.payFromBalance(pay);
		BasisPaySuccessActivity success = App.next(pay);
		assertEquals("￥100.00", text(success, R.id.tv_pay_success_amount));
		assertEquals("余额支付", text(success, R.id.tv_pay_success_type));
		assertEquals(text(pay, R.id.tv_order_id), text(success, R.id.tv_pay_success_order_code));
		// Turned: the payment is taken off the stored balance once.
		App.recreate(success);
		// After recreation, 200.00 minus the 100.00 order leaves 100.00, not 0.00, on the balance
		// screen; the fresh login below confirms the server holds the same.
		assertEquals("100.00元", text(App.start(new Intent(RuntimeEnvironment.getApplication(),
				BalanceChargeActivity.class)), R.id.tv_current_yue));

		assertEquals("100.00元", balanceAfterLogin("13800000001"));
	}

	@Test
	public void tooLittleBalanceIsRefused() throws Exception {
		WXPayEntryActivity pay = employeeCardOrder(500);
		// 500 exceeds the 200.00 balance.
		App.click(pay, R.id.btn_balance_pay);
		// Turned with the balance dialog open: it comes back with the order, and its confirm still pays.
		pay = App.recreate(pay);
		// The restored dialog still shows 500.00, so the order survived the recreation.
		assertEquals("500.00元", text(ShadowDialog.getLatestDialog(), R.id.tv_payMent));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_pay).performClick();
		await(() -> "您的账户余额不足,请充值".equals(App.toast()));
		// No success page is started after the refusal.
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void aBalanceRechargeGoesToWeChatWhichIsNotThereSoTheBalanceStays() throws Exception {
		App.logIn("13800000001", "123456");
		BalanceChargeActivity charge = App.start(new Intent(RuntimeEnvironment.getApplication(),
				BalanceChargeActivity.class));
		assertEquals("200.00元", text(charge, R.id.tv_current_yue));
		App.click(charge, R.id.btn_submit);
		// Submitting with no amount chosen only shows this toast; choosing the hundred button then
		// supplies the amount.
		assertEquals("请输入充值金额", App.toast());
		App.click(charge, R.id.rb_one_hundred);
		App.click(charge, R.id.btn_submit);
		ChargeOrderSureActivity sure = App.next(charge);
		assertEquals("100.00元", text(sure, R.id.tv_charge_price));
		App.click(sure, R.id.btn_next);
		WXPayEntryActivity pay = App.next(sure);
		// A balance recharge hides the balance pay button, and its order id starts with YE.
		assertEquals(View.GONE, pay.findViewById(R.id.btn_balance_pay).getVisibility());
		assertEquals(true, text(pay, R.id.tv_order_id).startsWith("YE"));
		App.click(pay, R.id.btn_wechat_pay);
		PayActivity weChat = App.next(pay);
		// With no WeChat client present the app toasts about it, and the later login shows the
		// balance still at 200.00.
		assertEquals("请您确认是否安装了微信客户端", App.toast());
		assertEquals("100.00元", text(weChat, R.id.product_price));

		assertEquals("200.00元", balanceAfterLogin("13800000001"));
	}
}
