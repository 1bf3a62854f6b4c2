/*
 * Boards with the first ticket in the ticket list, then opens 历史行程 from the bus tab's fifth row.
 * The trip calendar must list exactly that one trip for today: from 西二旗地铁站 to 中关村软件园 as a 单次车证.
 * Today's calendar cell must end with a dot mark.
 */
package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.MyTripActivity;
import com.selnelix.business.bustrip.activity.TicketListActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My trips on the calendar; a trip taken by boarding today shows on today. */
@RunWith(RobolectricTestRunner.class)
public class MyTripTest extends StubServerTest {

	@Test
	public void theTripOfTodaysBoardingShowsOnTodayInMyTrips() throws Exception {
		View tab = Bus.busTab();
		TicketListActivity tickets = Bus.ticketList();
		RecyclerView list = tickets.findViewById(R.id.recycler_view);
		// Clicking the first ticket row asks to confirm boarding; after confirming, App.next takes
		// the screen it opens without checking it.
		Bus.clickRow(list, 0);
		await(Bus::dialogShown);
		App.confirm();
		App.next(tickets);

		Bus.clickRow(tab.findViewById(R.id.recycler_view), 4);
		MyTripActivity trips = App.next((Activity) tab.getContext());
		ViewGroup day = trips.findViewById(R.id.ll_bus_mytrip);
		await(() -> day.getChildCount() > 0);
		assertEquals("历史行程", Bus.text(trips, R.id.tv_title));
		// Only the boarding made above counts as a trip, so today's list holds one entry.
		assertEquals(1, day.getChildCount());
		View trip = day.getChildAt(0);
		assertTrue(Bus.text(trip, R.id.tv_bus_trip_item_time).startsWith(LocalDate.now().toString()));
		assertEquals("西二旗地铁站", Bus.text(trip, R.id.tv_bus_trip_item_start));
		assertEquals("中关村软件园", Bus.text(trip, R.id.tv_bus_trip_item_end));
		assertEquals("单次车证", Bus.text(trip, R.id.tv_bus_trip_item_type));
		// Calendar cells are tagged with the ISO date string, and a day with trips gets a trailing
		// •.
		TextView today = trips.findViewById(R.id.cv_bus_mytrip).findViewWithTag(LocalDate.now().toString());
		assertTrue(today.getText().toString().endsWith("•"));
	}
}
