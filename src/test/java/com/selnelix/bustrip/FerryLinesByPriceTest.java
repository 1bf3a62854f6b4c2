/*
 * Reaches the ferry route list in two ways and checks that lines are grouped by price. From the
 * ferry home the list holds all four lines: row 0 opens the 5元 group, row 1 hides its header, and
 * row 2 opens the 8元 group. From the buying screen, tapping the 8元 price opens the same list
 * filtered to that price, with the price in its title and two lines.
 */
package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.FerryBusBuyCountActivity;
import com.selnelix.business.bustrip.activity.FerryBusInfoActivity;
import com.selnelix.business.bustrip.activity.FerryBusTrainListActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ferry lines and their timetables, grouped by price, or of one price. */
@RunWith(RobolectricTestRunner.class)
public class FerryLinesByPriceTest extends StubServerTest {

	@Test
	public void theRouteListGroupsEveryLineUnderItsPrice() throws Exception {
		// Ferry.home first pays the waiting ferry order, because the home screen is reached from
		// the payment success page.
		FerryBusInfoActivity home = Ferry.home();
		App.click(home, R.id.linear_list);
		FerryBusTrainListActivity lines = App.next(home);
		assertEquals("路线列表", Bus.text(lines, R.id.tv_title));
		ListView list = lines.findViewById(R.id.search_list);
		await(() -> list.getCount() == 4);
		View first = Ferry.row(list, 0);
		assertEquals("5元线路", Bus.text(first, R.id.group_title));
		assertEquals("摆渡1线 西二旗地铁站—软件园一期", Bus.text(first, R.id.tv_linename));
		assertEquals("西二旗地铁站", Bus.text(first, R.id.tv_linestart));
		assertEquals("软件园一期", Bus.text(first, R.id.tv_linestop));
		// The time text is only checked to contain the first and last departure, not its exact
		// format.
		assertTrue(Bus.text(first, R.id.tv_linetime).contains("07:30") && Bus.text(first, R.id.tv_linetime).contains("19:00"));
		// Row 1 has the same price as row 0, so its group header is hidden.
		assertEquals(View.GONE, Ferry.row(list, 1).findViewById(R.id.linear_title).getVisibility());
		assertEquals("8元线路", Bus.text(Ferry.row(list, 2), R.id.group_title));
		assertEquals("摆渡4线 回龙观—软件园一期", Bus.text(Ferry.row(list, 3), R.id.tv_linename));
	}

	@Test
	public void aPriceOnTheBuyingScreenShowsTheLinesOfThatPrice() throws Exception {
		FerryBusBuyCountActivity buy = Ferry.buyCount();
		// Row 1 of the buying list is the 8元 price; tapping its item area opens that price's
		// lines.
		Ferry.row(buy.findViewById(R.id.lv_list), 1).findViewById(R.id.linear_item).performClick();
		FerryBusTrainListActivity lines = App.next(buy);
		assertEquals("路线列表(8元)", Bus.text(lines, R.id.tv_title));
		ListView list = lines.findViewById(R.id.search_list);
		await(() -> list.getCount() == 2);
		assertEquals("8元线路", Bus.text(Ferry.row(list, 0), R.id.group_title));
		assertEquals("摆渡3线 生命科学园地铁站—软件园二期", Bus.text(Ferry.row(list, 0), R.id.tv_linename));
		assertEquals("摆渡4线 回龙观—软件园一期", Bus.text(Ferry.row(list, 1), R.id.tv_linename));
	}
}
