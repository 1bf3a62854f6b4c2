/*
 * From a personal pass's details, the change screen's right button opens its history of line
 * changes. The first page holds five entries, newest first, the newest dated yesterday. Loading
 * more adds one entry dated 330 days back. Dates are derived from LocalDate.now, so the checks
 * follow the clock.
 */
package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.LicenseChangeActivity;
import com.selnelix.business.bustrip.activity.LicenseChangeHistoryActivity;
import com.selnelix.business.bustrip.activity.LicenseInfoActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My pass's line changes, newest first, page by page. */
@RunWith(RobolectricTestRunner.class)
public class LicenseChangeHistoryTest extends StubServerTest {

	@Test
	public void theChangesComeNewestFirstPageByPage() throws Exception {
		LicenseInfoActivity details = Passes.details("13800000001");
		App.click(details, R.id.rl_bus_license_change);
		LicenseChangeActivity change = App.next(details);
		App.click(change, R.id.btn_right);
		LicenseChangeHistoryActivity history = App.next(change);
		RecyclerView list = history.findViewById(R.id.recycler_view);
		// The test waits for the first page before counting rows.
		await(() -> Bus.rows(list) > 0);
		assertEquals("历史变更", Bus.text(history, R.id.tv_title));
		assertEquals(5, Bus.rows(list));
		View newest = Bus.row(list, 0);
		assertEquals("已变更", Bus.text(newest, R.id.tv_bus_license_change_history_item_msg));
		// The date is compared in yyyy-MM-dd form, as produced by LocalDate.toString.
		assertEquals(LocalDate.now().minusDays(1).toString(), Bus.text(newest, R.id.tv_bus_license_tem_change_history_item_time));
		assertEquals("2号线 国贸—中关村软件园", Bus.text(newest, R.id.tv_bus_license_tem_change_history_item_formlinename));
		assertEquals("1号线 回龙观—中关村软件园", Bus.text(newest, R.id.tv_bus_license_tem_change_history_item_tolinename));

		// onLoadMore is called directly; 5 + 1 = 6 rows, so the new page is appended.
		history.onLoadMore();
		await(() -> Bus.rows(list) == 6);
		View oldest = Bus.row(list, 5);
		// The last row is the oldest change, 330 days back.
		assertEquals(LocalDate.now().minusDays(330).toString(), Bus.text(oldest, R.id.tv_bus_license_tem_change_history_item_time));
		assertEquals("3号线 北京西站—中关村软件园", Bus.text(oldest, R.id.tv_bus_license_tem_change_history_item_formlinename));
		assertEquals("4号线 北京南站—中关村软件园", Bus.text(oldest, R.id.tv_bus_license_tem_change_history_item_tolinename));
	}
}
