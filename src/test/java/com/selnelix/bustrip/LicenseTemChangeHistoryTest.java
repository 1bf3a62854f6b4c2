package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.LicenseInfoActivity;
import com.selnelix.business.bustrip.activity.LicenseTemChangeActivity;
import com.selnelix.business.bustrip.activity.LicenseTemChangeHistoryActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My pass's temporary transfers of days gone by. */
@RunWith(RobolectricTestRunner.class)
public class LicenseTemChangeHistoryTest extends StubServerTest {

	@Test
	public void pastTransfersComeNewestFirst() throws Exception {
		LicenseInfoActivity details = Passes.details("13800000001");
		App.click(details, R.id.rl_bus_license_tem_change);
		LicenseTemChangeActivity transfer = App.next(details);
		App.click(transfer, R.id.btn_right);
		LicenseTemChangeHistoryActivity history = App.next(transfer);
		RecyclerView list = history.findViewById(R.id.recycler_view);
		// The rows load after the screen opens, so the count is read only once at least one row is
		// bound.
		await(() -> Bus.rows(list) > 0);
		assertEquals("历史换乘", Bus.text(history, R.id.tv_title));
		assertEquals(2, Bus.rows(list));
		// Each time is the ISO date from LocalDate followed by the clock time, so the expected
		// strings follow the current day.
		assertEquals(LocalDate.now().minusDays(5) + " 19:05",
				Bus.text(Bus.row(list, 0), R.id.tv_bus_license_tem_change_history_item_time));
		// Only the destination line is checked on the newer row.
		assertEquals("4号线 北京南站—中关村软件园", Bus.text(Bus.row(list, 0), R.id.tv_bus_license_tem_change_history_item_tolinename));
		assertEquals(LocalDate.now().minusDays(10) + " 07:15",
				Bus.text(Bus.row(list, 1), R.id.tv_bus_license_tem_change_history_item_time));
		assertEquals("2号线 国贸—中关村软件园", Bus.text(Bus.row(list, 1), R.id.tv_bus_license_tem_change_history_item_formlinename));
		assertEquals("3号线 北京西站—中关村软件园", Bus.text(Bus.row(list, 1), R.id.tv_bus_license_tem_change_history_item_tolinename));
	}
}
