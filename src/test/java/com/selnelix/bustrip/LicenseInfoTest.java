/*
 * Checks the details screen of account 13800000001's pass: holder, payment type, company, line,
 * boarding time and station, and an end date six days off shown with the unuseful mark. Boarding
 * from it goes through a confirm dialog to the checked screen. There the captcha row, station and
 * mobile number are checked before the test waits for the header background to become a bitmap.
 */
package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.CheckedLicenseActivity;
import com.selnelix.business.bustrip.activity.LicenseInfoActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My pass's details, from 我的车证, and boarding with it. */
@RunWith(RobolectricTestRunner.class)
public class LicenseInfoTest extends StubServerTest {

	@Test
	public void myPassShowsItsHolderLineAndNearEndAndBoards() throws Exception {
		LicenseInfoActivity details = Passes.details("13800000001");
		assertEquals("车证", Bus.text(details, R.id.tv_title));
		assertEquals("张伟", Bus.text(details, R.id.tv_bus_license_info_user_name));
		assertEquals("个人支付", Bus.text(details, R.id.tv_bus_license_info_pay_type));
		assertEquals("星河科技有限公司", Bus.text(details, R.id.tv_bus_license_info_company_name));
		assertEquals("1号线 回龙观—中关村软件园", Bus.text(details, R.id.tv_bus_license_info_line_name));
		// The time and the station are joined by an ideographic space (U+3000), not an ASCII
		// space.
		assertEquals("07:10\u3000回龙观", Bus.text(details, R.id.tv_bus_license_info_onsite));
		// it ends in 6 days: time to renew, in red with the warning mark
		assertEquals("有效期至  " + LocalDate.now().plusDays(6), Bus.text(details, R.id.tv_bus_license_info_date));
		ImageView mark = details.findViewById(R.id.iv_bus_license_info_date);
		// getCreatedFromResId gives the drawable resource the ImageView's drawable was created
		// from, which tells the warning mark apart from the normal one.
		assertEquals(R.drawable.bus_icon_license_unuseful, shadowOf(mark.getDrawable()).getCreatedFromResId());

		App.click(details, R.id.rl_bus_license_info_onbus);
		// The confirm dialog is waited for before its text is read.
		await(Bus::dialogShown);
		assertEquals("确定验证上车？", App.dialogText());
		App.confirm();
		CheckedLicenseActivity checked = App.next(details);
		// The captcha row holds four child views.
		assertEquals(4, ((ViewGroup) checked.findViewById(R.id.ll_bus_ticket_checked_captcha)).getChildCount());
		assertEquals("回龙观", Bus.text(checked, R.id.tv_bus_ticket_checked_onsite));
		assertEquals("13800000001", Bus.text(checked, R.id.tv_bus_ticket_checked_user_mobile));
		// The user's photo arrives, and its blur (the support RenderScript stand-in) becomes the header's background.
		await(() -> checked.findViewById(R.id.ll_bus_checked_ticket_top).getBackground() instanceof BitmapDrawable);
	}
}
