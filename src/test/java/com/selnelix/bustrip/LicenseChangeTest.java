/*
 * Drives the line-change flow for one pass. changeTo walks from the details screen through the
 * empty change list, the line list, a line's info and the order form, then picks a station on the
 * wheel and confirms. It returns the order screen so each caller can check what follows. One test
 * first changes to the pass's own line, which is refused with a toast, and then to a line with a
 * free seat, checking that the details show it. The other picks a full line, accepts the queue,
 * and then leaves the queue from the change screen.
 */
package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.LicenseChangeActivity;
import com.selnelix.business.bustrip.activity.LicenseInfoActivity;
import com.selnelix.business.bustrip.activity.LicenseListActivity;
import com.selnelix.business.bustrip.activity.LineInfoActivity;
import com.selnelix.business.bustrip.activity.LineListActivity;
import com.selnelix.business.bustrip.activity.OrderLicenseActivity;
import com.selnelix.common.view.wheel.WheelView;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Changing my pass to another line, at once or through the line's queue. */
@RunWith(RobolectricTestRunner.class)
public class LicenseChangeTest extends StubServerTest {

	/** From the details' 线路变更 (none waiting) and its 去变更: the line of the row, 变更车证, the station item submitted. */
	private static OrderLicenseActivity changeTo(LicenseInfoActivity details, int row, int item) throws Exception {
		App.click(details, R.id.rl_bus_license_change);
		LicenseChangeActivity change = App.next(details);
		// changeTo needs the pass to have no pending change: it asserts the empty state and
		// reaches the line list through that state's tv_todo button.
		await(() -> change.findViewById(R.id.nodata_layout).isShown());
		assertEquals("无变更中线路", Bus.text(change, R.id.tv_nodata));
		App.click(change, R.id.tv_todo);
		LineListActivity lines = App.next(change);
		RecyclerView list = lines.findViewById(R.id.recycler_view);
		// Waits until the list holds more than row entries, so the zero-based index row exists
		// when clickRow uses it.
		await(() -> Bus.rows(list) > row);
		Bus.clickRow(list, row);
		LineInfoActivity line = App.next(lines);
		// The station rows fill in after the screen opens, so the order button is read only once
		// at least one row is laid out.
		await(() -> ((ViewGroup) line.findViewById(R.id.ll_line_info_site)).getChildCount() > 0);
		assertEquals("变更车证", Bus.text(line, R.id.tv_bus_line_info_bt_month));
		App.click(line, R.id.tv_bus_line_info_bt_month);
		OrderLicenseActivity order = App.next(line);
		assertEquals("变更车证", Bus.text(order, R.id.tv_title));
		App.click(order, R.id.rl_bus_order_license_site);
		// The station picker is a popup window, not part of the activity's views, so it is found
		// through the application's latest popup.
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) picker.findViewById(R.id.wv_dialog)).setCurrentItem(item);
		picker.findViewById(R.id.tv_dialog_bt).performClick();
		App.click(order, R.id.tv_bus_order_license_bt);
		// Submitting shows a confirmation first; after App.confirm the response (a toast, the
		// queue dialog or a new screen) is left to the caller.
		assertTrue(App.dialogText().contains("车证成功变更为新线路后"));
		App.confirm();
		return order;
	}

	@Test
	public void myPassMovesToALineWithASeat() throws Exception {
		LicenseInfoActivity mine = Passes.details("13800000001");
		// Row 0 is the pass's own line, so the change is refused with a toast and no new screen is
		// taken.
		changeTo(mine, 0, 1);
		await(() -> Bus.toasted("您的车证已是该线路"));
		// Row 1 has a free seat: after confirming, the order screen opens fresh details, and wheel
		// item 2 turns out to be 中关村 at 07:40.
		OrderLicenseActivity order = changeTo(mine, 1, 2);
		LicenseInfoActivity details = App.next(order);
		await(() -> "2号线 国贸—中关村软件园".equals(Bus.text(details, R.id.tv_bus_license_info_line_name)));
		assertEquals("07:40\u3000中关村", Bus.text(details, R.id.tv_bus_license_info_onsite));
	}

	@Test
	public void aLineWithoutASeatTakesTheChangeIntoItsQueueWhichCanBeLeft() throws Exception {
		// Row 3 has no free seat, so confirming brings up the queue question instead of the
		// details.
		OrderLicenseActivity order = changeTo(Passes.details("13800000001"), 3, 1);
		await(() -> Passes.dialogSays("该线路暂无空余车证座位，是否排队等候？"));
		// The right button accepts the queue; the pass card then opens on the old line with the
		// changing status icon.
		Passes.dialogButton(R.id.tv_bus_dialog_right_bt);
		LicenseListActivity card = Passes.shown(App.next(order));
		assertEquals("1号线 回龙观—中关村软件园", Bus.text(card, R.id.tv_bus_license_item_name));
		ImageView changing = card.findViewById(R.id.iv_bus_license_item_status);
		assertEquals(R.drawable.bus_icon_changing, shadowOf(changing.getDrawable()).getCreatedFromResId());

		App.click(card, R.id.rl_bus_license);
		LicenseInfoActivity details = App.next(card);
		// The line name shows the placeholder 线路 until the details load, so the test waits for any
		// other text.
		await(() -> !"线路".equals(Bus.text(details, R.id.tv_bus_license_info_line_name)));
		App.click(details, R.id.rl_bus_license_change);
		LicenseChangeActivity change = App.next(details);
		await(() -> "4号线 北京南站—中关村软件园".equals(Bus.text(change, R.id.tv_bus_license_change_name)));
		assertEquals("北京南站", Bus.text(change, R.id.tv_bus_license_change_start));
		// The queue count reads 1 after joining.
		assertEquals("1", Bus.text(change, R.id.tv_bus_license_change_listperson));
		App.click(change, R.id.tv_bus_license_change_bt);
		assertEquals("确认取消排队？", App.dialogText());
		// Leaving the queue returns the same change activity to its empty state.
		App.confirm();
		await(() -> change.findViewById(R.id.nodata_layout).isShown());
		assertEquals("无变更中线路", Bus.text(change, R.id.tv_nodata));
	}
}
