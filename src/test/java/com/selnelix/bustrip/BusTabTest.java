/*
 * Checks the bus tab's grid of entries by clicking each listed position in turn and comparing the
 * class of the activity the home screen starts next against the expected one. Each intent is
 * stored in an array that follows the table's order, so the later checks pick an intent's extras
 * by table index. Last, the intent captured for the guide entry is started, and its title and the
 * page its web view loads are checked.
 */
package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.selnelix.R;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.business.bustrip.activity.BusSurveyActivity;
import com.selnelix.business.bustrip.activity.HelpWebViewActivity;
import com.selnelix.business.bustrip.activity.LicenseTicketListActivity;
import com.selnelix.business.bustrip.activity.LineListActivity;
import com.selnelix.business.bustrip.activity.MyTripActivity;
import com.selnelix.business.bustrip.activity.OrderListActivity;
import com.selnelix.business.bustrip.activity.WebviewActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bus tab. */
@RunWith(RobolectricTestRunner.class)
public class BusTabTest extends StubServerTest {

	@Test
	public void eachItemOfTheBusTabOpensItsScreenAndTheGuideOpensItsPage() throws Exception {
		View tab = Bus.busTab();
		Activity home = (Activity) tab.getContext();
		RecyclerView grid = tab.findViewById(R.id.recycler_view);
		// Each pair is a grid position and the activity it must open; positions 0, 6 and 7 are not
		// clicked. The table index, not the position, picks an intent below: index 5 is position 8
		// and index 6 is position 9.
		Object[][] items = {{1, LicenseTicketListActivity.class}, {2, LineListActivity.class},
				{3, OrderListActivity.class}, {4, MyTripActivity.class}, {5, BusSurveyActivity.class},
				{8, WebviewActivity.class}, {9, HelpWebViewActivity.class}};
		Intent[] opened = new Intent[items.length];
		for (int i = 0; i < items.length; i++) {
			Bus.clickRow(grid, (Integer) items[i][0]);
			// getNextStartedActivity consumes the oldest unread started intent, so reading it
			// right after each click keeps every intent paired with its own row.
			opened[i] = shadowOf(home).getNextStartedActivity();
			assertEquals(((Class<?>) items[i][1]).getName(), opened[i].getComponent().getClassName());
		}
		// Index 1 is position 2, the line list, which must open with its search shown.
		assertTrue(opened[1].getBooleanExtra("isShowSearch", false));
		assertEquals("ticketNotice", opened[6].getStringExtra("param"));

		// Index 5 is the intent from position 8, started here so its title and loaded page can be
		// read.
		WebviewActivity guide = App.start(opened[5]);
		assertEquals("新手引导", Bus.text(guide, R.id.tv_title));
		assertEquals(ServerUrls.btpUrl("upload/bus/jw_help.html"),
				shadowOf((WebView) guide.findViewById(R.id.wv_bus)).getLastLoadedUrl());
	}
}
