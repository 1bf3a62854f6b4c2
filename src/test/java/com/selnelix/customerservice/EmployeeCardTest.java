/*
 * Covers the employee card on a stub server. The tests cover the lookup behind 员工卡充值, the one-card
 * screen, binding after an unbind, topping up through the order and payment screens, and the
 * top-up history. `topUpScreen` opens the lookup and waits until the total has arrived, and `text`
 * reads a TextView's text by id. The balances asserted after paying come from a second lookup, so
 * they are the server's new values.
 */
package com.selnelix.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.activity.BasisPaySuccessActivity;
import com.selnelix.basis.activity.ChargeOrderSureActivity;
import com.selnelix.business.customerservice.activity.CardManageActivity;
import com.selnelix.business.customerservice.activity.EmployeeCardBindActivity;
import com.selnelix.business.customerservice.activity.EmployeeCardChargeActivity;
import com.selnelix.business.customerservice.activity.EmployeeCardChargeDetailActivity;
import com.selnelix.business.customerservice.activity.OneCardActivity;
import com.selnelix.business.customerservice.fragment.ConsumeCardNewFragment;
import com.selnelix.business.customerservice.fragment.EmployeeCardChargeThisMonthFragment;
import com.selnelix.business.customerservice.fragment.EmployeeCardChargeThreeMonthFragment;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;
import com.selnelix.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The employee card, looked up from the services tab's 员工卡充值, and its top-up screen. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeCardTest extends StubServerTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The top-up screen that the lookup opens for 张伟's card, once it shows what the server holds. */
	private static EmployeeCardChargeActivity topUpScreen() throws Exception {
		EmployeeCardChargeActivity charge = Rows.open("员工卡充值");
		// The total shows empty or 0.00 until the reply fills it, so both are waited past. This
		// helper therefore only fits a card whose total is not 0.00.
		await(() -> !text(charge, R.id.tv_all_ze).isEmpty() && !"0.00".equals(text(charge, R.id.tv_all_ze)));
		return charge;
	}

	@Test
	public void theLookupAsksForMissingProfileFields() throws Exception {
		// 13800000003 is the user whose profile lacks fields, so the lookup stops at a dialog
		// instead of opening a screen. Only the start of the message is checked, since the list of
		// missing fields follows it.
		App.service("13800000003", "员工卡充值");
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_dialog_content)).getText()
				.toString().startsWith("请到信息维护中完善以下信息"));
	}

	@Test
	public void theLookupOpensTheTopUpOfTheBoundCard() throws Exception {
		EmployeeCardChargeActivity charge = Rows.open("员工卡充值");
		// The card number is awaited because it arrives after the screen has opened.
		await(() -> "10010001".equals(text(charge, R.id.tv_card_num)));
		assertEquals("86.50", text(charge, R.id.tv_balance));
	}

	@Test
	public void theOneCardScreenShowsTheEmployeeCardAndTheConsumptionCards() throws Exception {
		App.logIn("13800000001", "123456");
		// The screen is started directly with the extras it reads. The balance 86.5 is shown with
		// two decimals as 86.50.
		OneCardActivity oneCard = App.start(new Intent(RuntimeEnvironment.getApplication(), OneCardActivity.class)
				.putExtra("balance", 86.5).putExtra("cardNum", "10010001").putExtra("number", "E0001"));
		await(() -> "86.50".equals(text(oneCard, R.id.tv_all_ze)));
		// Its consumption card tab lists the same two cards as the consumption cards screen.
		View consumeCards = Rows.tab(oneCard, ConsumeCardNewFragment.class);
		await(() -> Rows.texts(consumeCards, R.id.tv_card_num).size() == 2);
	}

	@Test
	public void anUnboundCardIsBoundAndThenToppedUp() throws Exception {
		CardManageActivity manage = Rows.open("卡片管理");
		await(() -> Rows.texts(manage.getWindow().getDecorView(), R.id.tv_employee_card).size() == 2);
		// Unbinding row 0, the employee card, makes 员工卡充值 open the bind screen instead of the
		// top-up screen.
		Rows.tap(manage.getWindow().getDecorView(), 0, R.id.bt_cancel_bind);
		App.confirm();
		await(() -> Rows.texts(manage.getWindow().getDecorView(), R.id.tv_employee_card).size() == 1);

		EmployeeCardBindActivity bind = Rows.open("员工卡充值");
		assertEquals("10010001", text(bind, R.id.tv_employee_num));
		// The top-up button stays hidden until the card is bound.
		assertEquals(View.GONE, bind.findViewById(R.id.btn_Charge).getVisibility());
		App.click(bind, R.id.btn_bind);
		App.confirm();
		await(() -> "卡片绑定成功".equals(App.toast()));
		// After binding, the same screen leads on to the top-up screen.
		App.click(bind, R.id.btn_Charge);
		assertTrue(App.next(bind) instanceof EmployeeCardChargeActivity);
	}

	@Test
	public void aTopUpPaidFromTheBalanceReachesTheCard() throws Exception {
		EmployeeCardChargeActivity charge = topUpScreen();
		// The total 86.50 is the sum of its two parts, 56.50 and 30.00.
		assertEquals("86.50", text(charge, R.id.tv_all_ze));
		assertEquals("56.50", text(charge, R.id.tv_first));
		assertEquals("30.00", text(charge, R.id.tv_second));
		App.click(charge, R.id.btn_submit);
		assertEquals("请输入充值金额", App.toast());
		ShadowToast.reset();
		((TextView) charge.findViewById(R.id.et_price)).setText(".");
		App.click(charge, R.id.btn_submit);
		assertEquals("请输入充值金额", App.toast());
		App.click(charge, R.id.rb_one_hundred);
		App.click(charge, R.id.btn_submit);
		ChargeOrderSureActivity sure = App.next(charge);
		App.click(sure, R.id.btn_next);
		WXPayEntryActivity pay = App.next(sure);
		App.payFromBalance(pay);
		assertTrue(App.next(pay) instanceof BasisPaySuccessActivity);

		// A fresh lookup reads the new figures: 86.50 plus the 100 preset gives 186.50. The whole
		// 100 goes to the first part, from 56.50 to 156.50, so the 30.00 part is unchanged.
		EmployeeCardChargeActivity after = topUpScreen();
		assertEquals("186.50", text(after, R.id.tv_balance));
		assertEquals("156.50", text(after, R.id.tv_first));
	}

	@Test
	public void theTopUpHistoryListsThisMonthsAndOlderTopUps() throws Exception {
		EmployeeCardChargeActivity charge = topUpScreen();
		App.click(charge, R.id.title_right);
		EmployeeCardChargeDetailActivity details = App.next(charge);
		View thisMonth = Rows.tab(details, EmployeeCardChargeThisMonthFragment.class);
		await(() -> Rows.texts(thisMonth, R.id.tv_charge_price).size() == 1);
		assertEquals("[100.00元]", Rows.texts(thisMonth, R.id.tv_charge_price).toString());
		assertEquals("[充值成功]", Rows.texts(thisMonth, R.id.tv_pay_status).toString());
		((TabLayout) details.findViewById(R.id.tablayout)).getTabAt(1).select();
		View threeMonths = Rows.tab(details, EmployeeCardChargeThreeMonthFragment.class);
		await(() -> Rows.texts(threeMonths, R.id.tv_charge_price).size() == 2);
		assertEquals("[充值成功, 充值失败]", Rows.texts(threeMonths, R.id.tv_pay_status).toString());
	}
}
