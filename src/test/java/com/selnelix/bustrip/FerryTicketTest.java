/*
 * The ferry rider's ticket list shows the lines with the tickets still usable on each. A check for
 * three tickets is refused with the two that remain. Lowering the count to two is accepted, and
 * the only visible result is that the wait dialog closes. Clicking the same row again then opens
 * the checked ticket with the rider and the digits, and a new list shows no tickets left.
 */
package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.CheckFerryTicketActivity;
import com.selnelix.business.bustrip.activity.CheckedFerryTicketActivity;
import com.selnelix.business.bustrip.activity.FerryTicketListActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * My ferry tickets by line, checking some of them, and the checked ticket with its digits. Nothing in the
 * live screens opens FerryTicketListActivity: it is started by intent.
 */
@RunWith(RobolectricTestRunner.class)
public class FerryTicketTest extends StubServerTest {

	/**
	 * Each call starts a new list activity, so the one created after the check loads its tickets
	 * again.
	 */
	private static FerryTicketListActivity tickets() throws Exception {
		return App.start(new Intent(RuntimeEnvironment.getApplication(), FerryTicketListActivity.class));
	}

	@Test
	public void myTwoTicketsAreCheckedOnALineAndItThenShowsItsDigits() throws Exception {
		App.logIn(Ferry.WANG, "123456");
		FerryTicketListActivity tickets = tickets();
		assertEquals("摆渡车", Bus.text(tickets, R.id.tv_title));
		ListView list = tickets.findViewById(R.id.lv_list);
		await(() -> list.getCount() == 2);
		View row = Ferry.row(list, 0);
		assertEquals("摆渡1线 西二旗地铁站—软件园一期", Bus.text(row, R.id.tv_bus_license_item_name));
		assertEquals("乘车时间：07:30 - 17:30", Bus.text(row, R.id.tv_bus_license_item_date));
		assertEquals("可用票数：2", Bus.text(row, R.id.tv_bus_license_item_ferry_leftcount));

		list.performItemClick(row, 0, 0);
		CheckFerryTicketActivity check = App.next(tickets);
		assertEquals("摆渡1线 西二旗地铁站—软件园一期", Bus.text(check, R.id.tv_title));
		EditText count = check.findViewById(R.id.ed_bus_check_ferry_ticket_count);
		// An eleven-digit entry larger than the int maximum is typed first and then replaced with
		// 3; only the 3 is sent and checked.
		count.setText("99999999999");
		count.setText("3");
		App.click(check, R.id.tv_bus_check_ferry_ticket);
		// The refusal toast names the price and the 2 tickets left.
		await(() -> Bus.toasted("可用5元次票不足，剩余2张"));
		// Minus lowers the count from 3 to 2, which equals the tickets left.
		App.click(check, R.id.rl_bus_check_ferry_ticket_minus);
		assertEquals("2", count.getText().toString());
		App.click(check, R.id.tv_bus_check_ferry_ticket);
		// No screen follows a check: its reply only closes the wait.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(check).getNextStartedActivity());

		// The same row view is clicked again; with its tickets now checked, it opens the
		// checked-ticket screen instead of the check form.
		list.performItemClick(row, 0, 0);
		CheckedFerryTicketActivity checked = App.next(tickets);
		assertEquals("摆渡1线 西二旗地铁站—软件园一期", Bus.text(checked, R.id.tv_bus_ticket_checked_line_name));
		assertEquals("王强", Bus.text(checked, R.id.tv_bus_ticket_checked_user_name));
		assertEquals("13800000003", Bus.text(checked, R.id.tv_bus_ticket_checked_user_mobile));
		assertEquals(4, ((LinearLayout) checked.findViewById(R.id.ll_bus_ticket_checked_captcha)).getChildCount());

		FerryTicketListActivity after = tickets();
		// With both tickets used, the list is empty and its no-data layout shows.
		await(() -> after.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);
		assertEquals("暂无可用摆渡车车证", Bus.text(after, R.id.tv_nodata));
		assertEquals(0, ((ListView) after.findViewById(R.id.lv_list)).getCount());
	}
}
