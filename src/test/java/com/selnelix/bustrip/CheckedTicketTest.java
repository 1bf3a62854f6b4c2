/*
 * A logged-in rider's ticket list is clicked twice. The row for tomorrow's ticket is refused with
 * a toast that names its date. Today's row asks for confirmation and then opens the checked-ticket
 * screen, whose digits, line, station, rider and blurred photo background are checked. The list
 * fragment is then refreshed, and the same row must show the ticket as used.
 */
package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.CheckedTicketActivity;
import com.selnelix.business.bustrip.activity.TicketListActivity;
import com.selnelix.business.bustrip.fragment.TicketListFragment;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Boarding with a ticket. */
@RunWith(RobolectricTestRunner.class)
public class CheckedTicketTest extends StubServerTest {

	@Test
	public void todaysTicketBoardsShowsItsDigitsAndIsThenUsedWhileTomorrowsIsRefused() throws Exception {
		App.logIn("13800000001", "123456");
		TicketListActivity tickets = Bus.ticketList();
		RecyclerView list = tickets.findViewById(R.id.recycler_view);

		Bus.clickRow(list, 1);
		// The expected date comes from LocalDate.now().plusDays(1) in its yyyy-MM-dd form, so the
		// text follows the test machine's clock instead of a fixed day.
		await(() -> Bus.toasted("该车票乘车日期为" + LocalDate.now().plusDays(1) + "，今天不能验证上车"));

		// Row 0 holds today's ticket; its click raises a confirmation dialog, and the test waits
		// for it before reading its text.
		Bus.clickRow(list, 0);
		await(Bus::dialogShown);
		assertEquals("确定验证上车？", App.dialogText());
		App.confirm();
		CheckedTicketActivity checked = App.next(tickets);
		ViewGroup digits = checked.findViewById(R.id.ll_bus_ticket_checked_captcha);
		// One child view per digit of the boarding code.
		assertEquals(4, digits.getChildCount());
		assertEquals("1号线 回龙观—中关村软件园", Bus.text(checked, R.id.tv_bus_ticket_checked_line_name));
		assertEquals("西二旗地铁站", Bus.text(checked, R.id.tv_bus_ticket_checked_onsite));
		assertEquals("张伟", Bus.text(checked, R.id.tv_bus_ticket_checked_user_name));
		// The user's photo arrives, and its blur (framework RenderScript) becomes the header's background.
		await(() -> checked.findViewById(R.id.ll_bus_checked_ticket_top).getBackground() instanceof BitmapDrawable);
		// The screen must still be open once the blurred background has been applied.
		assertFalse(checked.isFinishing());

		((TicketListFragment) tickets.getSupportFragmentManager().findFragmentById(R.id.fl_content)).onRefresh();
		// onRefresh is called on the list fragment directly, and the first row's button must then
		// read 已上车, so the used state comes from the reloaded list.
		await(() -> "已上车".equals(Bus.text(Bus.row(list, 0), R.id.tv_bus_license_item_bt)));
	}
}
