/*
 * Renews account 13800000001's pass, six days from its end, through the renew popup. The 200.00 is
 * paid from the balance on the pay screen, and the success screen leads back to the card. The card
 * and the details must then end one month after the old end date, and a second renew is refused as
 * too early. A pass already past its end gets a toast at once instead of the popup.
 */
package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.LicenseInfoActivity;
import com.selnelix.business.bustrip.activity.LicenseListActivity;
import com.selnelix.business.bustrip.activity.PaySuccessActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;
import com.selnelix.wxapi.WXPayEntryActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Renewing a personal pass in its last days, paid from the balance. */
@RunWith(RobolectricTestRunner.class)
public class LicenseRenewTest extends StubServerTest {

	@Test
	public void thePassEndingSoonIsRenewedForAMonthPaidFromTheBalance() throws Exception {
		LicenseInfoActivity details = Passes.details("13800000001");
		LocalDate end = LocalDate.now().plusDays(6);
		App.click(details, R.id.rl_bus_license_renew);
		View renew = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("1号线 回龙观—中关村软件园", Bus.text(renew, R.id.tv_license_renew_linename));
		// The new period starts the day after the old end and runs to one month past it: an old
		// end on the 10th gives the 11th through the 10th of the next month.
		assertEquals(end.plusDays(1) + " - " + end.plusMonths(1), Bus.text(renew, R.id.tv_license_renew_date_range));
		assertEquals("200.00", Bus.text(renew, R.id.tv_license_renew_amount));
		renew.findViewById(R.id.tv_license_renew_dialog_bt).performClick();

		WXPayEntryActivity pay = App.next(details);
		assertEquals("￥200.00", Bus.text(pay, R.id.tv_pay_money));
		// The pay screen gets the order code as its code extra.
		assertEquals("BM00050002", pay.getIntent().getStringExtra("code"));
		App.payFromBalance(pay);
		PaySuccessActivity done = App.next(pay);
		App.click(done, R.id.tv_bus_pay_success_go_ticket);
		LicenseListActivity card = App.next(done);
		// The card reloads after payment; only the end of its period is compared.
		await(() -> Bus.text(card, R.id.tv_bus_license_item_date).endsWith(" - " + end.plusMonths(1)));

		App.click(card, R.id.rl_bus_license);
		LicenseInfoActivity renewed = App.next(card);
		await(() -> Bus.text(renewed, R.id.tv_bus_license_info_date).endsWith(end.plusMonths(1).toString()));
		App.click(renewed, R.id.rl_bus_license_renew);
		// Once renewed, the pass is a month or more from its end, so renew is refused with a toast
		// before any popup.
		assertEquals("未到续费时间", App.toast());
	}

	@Test
	public void aPassPastItsEndIsNotRenewed() throws Exception {
		LicenseInfoActivity details = Passes.details("13800000003");
		App.click(details, R.id.rl_bus_license_renew);
		assertEquals("您的车证目前不在有效使用期内，请核实后再操作。", App.toast());
	}
}
