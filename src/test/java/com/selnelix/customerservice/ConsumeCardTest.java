/*
 * Exercises the consumption cards screen against a stub server. `cards()` opens it and waits until
 * both cards are listed, and each test then binds a card, tops one up through the order and
 * payment screens, or opens the top-up history. The balance checked after paying is read from a
 * newly opened cards screen, so it shows what the server now holds.
 */
package com.selnelix.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.activity.BasisPaySuccessActivity;
import com.selnelix.basis.activity.ChargeOrderSureActivity;
import com.selnelix.business.customerservice.activity.ConsumeCardActivity;
import com.selnelix.business.customerservice.activity.ConsumeCardChargeActivity;
import com.selnelix.business.customerservice.activity.ConsumeCardChargeDetailActivity;
import com.selnelix.business.customerservice.fragment.ConsumeCardChargeThisMonthFragment;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;
import com.selnelix.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The consumption cards (ConsumeCardActivity), from the services tab's 消费卡充值. */
@RunWith(RobolectricTestRunner.class)
public class ConsumeCardTest extends StubServerTest {

	/** The cards screen once its list has come. */
	private static ConsumeCardActivity cards() throws Exception {
		ConsumeCardActivity cards = Rows.open("消费卡充值");
		// Waits for exactly the two cards the stub lists, so no test reads a half-filled list.
		await(() -> Rows.texts(root(cards), R.id.tv_card_num).size() == 2);
		return cards;
	}

	private static View root(ConsumeCardActivity cards) {
		return cards.getWindow().getDecorView();
	}

	@Test
	public void theCardsOfMyNameAreListedAndAnUnboundOneIsBound() throws Exception {
		ConsumeCardActivity cards = cards();
		assertEquals("[200****1, 200****2]", Rows.texts(root(cards), R.id.tv_card_num).toString());
		assertEquals("[35.00, 100.00]", Rows.texts(root(cards), R.id.tv_balance).toString());
		assertEquals("[true, false]", Rows.shown(root(cards), R.id.bt_status).toString());
		// Row 1 is the unbound card, the only one whose status button was hidden.
		Rows.tap(root(cards), 1, R.id.bt_bind);
		App.confirm();
		await(() -> "绑定成功".equals(App.toast()));
		assertEquals("[true, true]", Rows.shown(root(cards), R.id.bt_status).toString());
	}

	@Test
	public void aTopUpPaidFromTheBalanceReachesTheCard() throws Exception {
		ConsumeCardActivity cards = cards();
		Rows.tap(root(cards), 0, R.id.bt_status);
		ConsumeCardChargeActivity charge = App.next(cards);
		await(() -> "35.00".equals(((TextView) charge.findViewById(R.id.tv_all_ze)).getText().toString()));
		App.click(charge, R.id.btn_submit);
		assertEquals("请输入充值金额", App.toast());
		// Clears the recorded toasts so that the next read cannot return the prompt left by the
		// empty submit.
		ShadowToast.reset();
		((TextView) charge.findViewById(R.id.et_price)).setText(".");
		App.click(charge, R.id.btn_submit);
		// A lone dot is no amount. A full second of wall-clock time passes so that any delayed
		// reply or screen change would have happened before the checks below.
		long end = System.currentTimeMillis() + 1000;
		await(() -> System.currentTimeMillis() > end);
		assertEquals("请输入充值金额", App.toast());
		// No screen was started, so the invalid amount never reached the order screen.
		assertNull(shadowOf(charge).peekNextStartedActivity());
		App.click(charge, R.id.rb_five_fifty);
		App.click(charge, R.id.btn_submit);
		ChargeOrderSureActivity sure = App.next(charge);
		App.click(sure, R.id.btn_next);
		WXPayEntryActivity pay = App.next(sure);
		App.payFromBalance(pay);
		assertTrue(App.next(pay) instanceof BasisPaySuccessActivity);

		// The first card goes from 35.00 to 85.00, so the preset button added 50; the second card
		// stays at 100.00.
		assertEquals("[85.00, 100.00]", Rows.texts(root(cards()), R.id.tv_balance).toString());
	}

	@Test
	public void theTopUpHistoryListsThisMonthsTopUps() throws Exception {
		ConsumeCardActivity cards = cards();
		App.click(cards, R.id.tv_title_right);
		ConsumeCardChargeDetailActivity details = App.next(cards);
		View thisMonth = Rows.tab(details, ConsumeCardChargeThisMonthFragment.class);
		// The this-month tab holds one top-up of 30.00, paid by WeChat.
		await(() -> Rows.texts(thisMonth, R.id.tv_charge_price).size() == 1);
		assertEquals("[30.00元]", Rows.texts(thisMonth, R.id.tv_charge_price).toString());
		assertEquals("[微信支付]", Rows.texts(thisMonth, R.id.tv_charge_source).toString());
	}
}
