/*
 * A rider whose only pass application is under review sees it as the only card in 我的车证, marked by
 * the auditing icon and showing its time and station. Tapping the card opens the application's
 * details once they load, including a submission time from yesterday. The title's right button
 * withdraws the application and closes the screen; after a refresh the list shows its empty state
 * with an offer to apply.
 */
package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.LicenseApplyInfoActivity;
import com.selnelix.business.bustrip.activity.LicenseTicketListActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A pass application under review, seen from 我的车证, and withdrawn. */
@RunWith(RobolectricTestRunner.class)
public class LicenseApplyInfoTest extends StubServerTest {

	@Test
	public void theApplicationUnderReviewIsShownAndWithdrawn() throws Exception {
		LicenseTicketListActivity mine = Passes.myPasses("13800000002");
		assertEquals(1, Passes.cards(mine).getChildCount());
		View card = Passes.cards(mine).getChildAt(0);
		assertEquals("2号线 国贸—中关村软件园", Bus.text(card, R.id.tv_bus_license_item_name));
		ImageView status = card.findViewById(R.id.iv_bus_license_item_apply_status);
		// getCreatedFromResId gives the drawable resource the icon was set from, so the status is
		// checked by resource and not by pixels.
		assertEquals(R.drawable.bus_icon_license_apply_auditing, shadowOf(status.getDrawable()).getCreatedFromResId());
		assertEquals("乘车时间：07:30", Bus.text(card, R.id.tv_bus_license_item_starttime));
		assertEquals("乘车站点：五道口", Bus.text(card, R.id.tv_bus_license_item_listperson_unit));

		card.performClick();
		LicenseApplyInfoActivity application = App.next(mine);
		// The details fill in after loading; the code line's prefix shows that they have.
		await(() -> Bus.text(application, R.id.tv_bus_apply_info_code).startsWith("申请单号："));
		assertEquals("申请单号：AP1001", Bus.text(application, R.id.tv_bus_apply_info_code));
		assertEquals("2号线 国贸—中关村软件园", Bus.text(application, R.id.tv_bus_apply_info_line_name));
		assertEquals("国贸", Bus.text(application, R.id.tv_bus_apply_info_line_start));
		// The seeded time is relative to today: yesterday's yyyy-MM-dd date followed by 09:12:00.
		assertEquals(LocalDate.now().minusDays(1) + " 09:12:00", Bus.text(application, R.id.tv_bus_apply_info_time));
		assertEquals("五道口", Bus.text(application, R.id.tv_bus_apply_info_station));
		assertEquals("企业支付", Bus.text(application, R.id.tv_bus_apply_info_paytype));

		App.click(application, R.id.tv_title_right);
		// Withdrawing finishes the details screen; the list is then refreshed by calling onRefresh
		// directly.
		await(application::isFinishing);
		mine.onRefresh();
		await(() -> mine.findViewById(R.id.nodata_layout).isShown());
		assertEquals("暂无车证", Bus.text(mine, R.id.tv_nodata));
		assertEquals("去申请", Bus.text(mine, R.id.tv_todo));
	}
}
