/*
 * Logs in as one of two accounts and opens the 包月车证 card through Passes.card. For the pass running
 * from 24 days ago to 6 days ahead, the card's name, dates, time and station are checked. Boarding
 * then confirms through to the checked screen, which shows the same line and station. The
 * enterprise pass that ended two days ago still shows on the card, but its board button only
 * toasts that the pass is outside its period.
 */
package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.CheckedLicenseActivity;
import com.selnelix.business.bustrip.activity.LicenseListActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pass card (包月车证) and boarding with the pass from it. */
@RunWith(RobolectricTestRunner.class)
public class LicenseListTest extends StubServerTest {

	@Test
	public void theCardShowsMyPassAndItBoards() throws Exception {
		App.logIn("13800000001", "123456");
		LicenseListActivity card = Passes.card();
		LocalDate today = LocalDate.now();
		assertEquals("包月车证", Bus.text(card, R.id.tv_title));
		assertEquals("1号线 回龙观—中关村软件园", Bus.text(card, R.id.tv_bus_license_item_name));
		// Both ends are computed from today, so the expected period always spans it: 24 days back
		// to 6 days ahead, 30 days in all.
		assertEquals("有效期：" + today.minusDays(24) + " - " + today.plusDays(6), Bus.text(card, R.id.tv_bus_license_item_date));
		assertEquals("乘车时间：07:10", Bus.text(card, R.id.tv_bus_license_item_starttime));
		assertEquals("乘车站点：回龙观", Bus.text(card, R.id.tv_bus_license_item_listperson_unit));

		App.click(card, R.id.tv_bus_license_item_bt);
		await(Bus::dialogShown);
		assertEquals("确定验证上车？", App.dialogText());
		App.confirm();
		// App.next returns the activity the card screen started after the confirmation.
		CheckedLicenseActivity checked = App.next(card);
		assertEquals("包月车证乘车验证码", Bus.text(checked, R.id.tv_bus_checked_license));
		assertEquals(4, ((ViewGroup) checked.findViewById(R.id.ll_bus_ticket_checked_captcha)).getChildCount());
		assertEquals("1号线 回龙观—中关村软件园", Bus.text(checked, R.id.tv_bus_ticket_checked_line_name));
		assertEquals("回龙观", Bus.text(checked, R.id.tv_bus_ticket_checked_onsite));
		assertEquals("张伟", Bus.text(checked, R.id.tv_bus_ticket_checked_user_name));
	}

	@Test
	public void anEnterprisePassPastItsEndIsShownButDoesNotBoard() throws Exception {
		App.logIn("13800000003", "123456");
		LicenseListActivity card = Passes.card();
		LocalDate today = LocalDate.now();
		assertEquals("3号线 北京西站—中关村软件园", Bus.text(card, R.id.tv_bus_license_item_name));
		assertEquals("有效期：" + today.minusDays(32) + " - " + today.minusDays(2), Bus.text(card, R.id.tv_bus_license_item_date));
		App.click(card, R.id.tv_bus_license_item_bt);
		// No new screen is expected here; the toast is the whole response to the button.
		await(() -> Bus.toasted("您的车证目前不在有效使用期内"));
	}
}
