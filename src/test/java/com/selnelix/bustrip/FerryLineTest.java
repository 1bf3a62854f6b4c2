/*
 * Starts the ferry ticket list by intent and follows its search bar to the list of four ferry
 * lines, checking the third row's name, price and first station. Clicking that row opens the
 * line's details, whose station rows and map info window are checked before and after the exchange
 * button reverses the direction. The booking screen reached from it shows the price, doubles the
 * amount when the count is raised, and its booking button starts nothing.
 */
package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.FerryLineInfoActivity;
import com.selnelix.business.bustrip.activity.FerryLineListActivity;
import com.selnelix.business.bustrip.activity.FerryTicketListActivity;
import com.selnelix.business.bustrip.activity.OrderFerryTicketActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ferry lines, one line's stations on the map, and booking it. Nothing in the live screens opens the
 * ferry tickets (FerryTicketListActivity), whose search bar leads here: it is started by intent.
 */
@RunWith(RobolectricTestRunner.class)
public class FerryLineTest extends StubServerTest {

	@Test
	public void theLinesLeadToALinesStationsAndItsBookingScreenWhoseButtonSendsNothing() throws Exception {
		App.logIn("13800000001", "123456");
		FerryTicketListActivity tickets = App.start(new Intent(RuntimeEnvironment.getApplication(), FerryTicketListActivity.class));
		App.click(tickets, R.id.rl_bus_ticket_list_search);
		FerryLineListActivity lines = App.next(tickets);
		ListView list = lines.findViewById(R.id.lv_list);
		// Rows are read through Ferry.row, which lays the list out tall enough that row 2 exists
		// as a child view.
		await(() -> list.getCount() == 4);
		assertEquals("摆渡3线 生命科学园地铁站—软件园二期", Bus.text(Ferry.row(list, 2), R.id.tv_bus_ferry_line_item_name));
		assertEquals("8元", Bus.text(Ferry.row(list, 2), R.id.tv_bus_ferry_line_item_price));
		assertEquals("生命科学园地铁站", Bus.text(Ferry.row(list, 2), R.id.tv_bus_ferry_line_item_startstation_name));

		// performItemClick with position 2 and id 2 goes through the list's item-click listener,
		// as a tap on the row would.
		list.performItemClick(Ferry.row(list, 2), 2, 2);
		FerryLineInfoActivity line = App.next(lines);
		assertEquals("摆渡3线 生命科学园地铁站—软件园二期", Bus.text(line, R.id.tv_title));
		LinearLayout stations = line.findViewById(R.id.ll_line_info_site);
		// Three station rows: the start, one middle stop at index 1, and the end.
		await(() -> stations.getChildCount() == 3);
		assertEquals("生命科学园地铁站", Bus.text(line, R.id.tv_bus_line_info_start));
		assertEquals("软件园二期", Bus.text(line, R.id.tv_bus_line_info_end));
		assertEquals("07:45", Bus.text(line, R.id.tv_bus_line_info_start_time));
		assertEquals("永丰路口", Bus.text(stations.getChildAt(1), R.id.tv_bus_line_item_site_name));
		// The middle stop runs 12 minutes after the 07:45 start.
		assertEquals("07:57", Bus.text(stations.getChildAt(1), R.id.tv_bus_item_line_info_site_time));
		// The map's info window view appears only later, so the test waits for it before reading
		// the station it names.
		await(() -> line.findViewById(R.id.tv_line_map_iw_site_name) != null);
		assertEquals("生命科学园地铁站", Bus.text(line, R.id.tv_line_map_iw_site_name));
		// After the exchange the first row is the former end, while the info window still names
		// the same station.
		App.click(line, R.id.iv_line_info_site_exchange);
		assertEquals("软件园二期", Bus.text(stations.getChildAt(0), R.id.tv_bus_line_item_site_name));
		assertEquals("生命科学园地铁站", Bus.text(line, R.id.tv_line_map_iw_site_name));

		App.click(line, R.id.tv_bus_line_info_bt_once);
		OrderFerryTicketActivity order = App.next(line);
		assertEquals("摆渡3线 生命科学园地铁站—软件园二期", Bus.text(order, R.id.tv_title));
		// The amount starts as the bare price 8; after one plus it reads 16.0, that is 2 × 8 in
		// floating-point form.
		assertEquals("8", Bus.text(order, R.id.tv_bus_order_ferry_amount));
		App.click(order, R.id.rl_bus_order_ferry_ticket_plus);
		assertEquals("2", Bus.text(order, R.id.ed_bus_order_ferry_ticket_count));
		assertEquals("16.0", Bus.text(order, R.id.tv_bus_order_ferry_amount));
		// The booking button has no handler in the app: nothing is sent and nothing opens.
		App.click(order, R.id.tv_bus_order_ferry_ticket);
		// Null means no activity was started after the click.
		assertNull(shadowOf(order).getNextStartedActivity());
	}
}
