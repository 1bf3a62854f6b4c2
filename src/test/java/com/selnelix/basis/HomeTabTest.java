/*
 * Logs in a seed user and waits until the home tab has filled its banner, unread-message marquee
 * and announcement list from the server. It then checks their contents and clicks every entry.
 * Each click goes through opens, which waits for an activity start, consumes it and compares its
 * class, so every check sees only the start its own click caused. The banner click also yields the
 * page URL, which is fetched from the server to check its title.
 */
package com.selnelix.basis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.activity.MessageActivity;
import com.selnelix.business.bustrip.activity.LicenseTicketListActivity;
import com.selnelix.business.bustrip.activity.LineListActivity;
import com.selnelix.business.bustrip.activity.WebviewActivity;
import com.selnelix.business.customerservice.activity.AllConsumeQueryActivity;
import com.selnelix.business.customerservice.activity.ParkWantRepairActivity;
import com.selnelix.business.customerservice.activity.ParkingCardActivity;
import com.selnelix.business.customerservice.activity.ParkingInvoiceActivity;
import com.selnelix.business.customerservice.activity.ParkingQueryActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab shows the server's banner, unread messages and announcements; its entries open their screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends StubServerTest {

	@Test
	public void homeShowsTheServersBannerUnreadMessagesAndAnnouncementsAndEachEntryOpensItsScreen() throws Exception {
		Activity home = App.logIn("13800000001", "123456");
		// The banner's first child is the container holding one view per banner page.
		ViewGroup banner = (ViewGroup) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
		ViewGroup marquee = home.findViewById(R.id.marquee_view);
		RecyclerView announcements = home.findViewById(R.id.announcement_recycler);
		// The three parts load separately, so the test waits for all of them before reading any.
		await(() -> banner.getChildCount() > 0 && marquee.getChildCount() > 0 && announcements.getAdapter() != null);

		// The server supplies three banner pages.
		assertEquals(3, banner.getChildCount());
		// 4 unread: the 3 newest run in the marquee, the count is on the badge and the 消息 tile
		assertEquals(3, marquee.getChildCount());
		assertEquals("班车时刻调整通知", text(marquee.getChildAt(0), R.id.tv_msg));
		// The time is shown as month.day.
		assertEquals("05.20", text(marquee.getChildAt(0), R.id.tv_time));
		assertEquals("4", ((TextView) home.findViewById(R.id.tv_top_msg_num)).getText().toString());
		RecyclerView top = home.findViewById(R.id.top_view);
		// The fourth top tile, at index 3, is the messages tile and carries the same unread count.
		assertEquals("4", text(top.getChildAt(3), R.id.tv_num));
		// region 1's published announcements, the pinned one first
		assertEquals(3, announcements.getAdapter().getItemCount());
		assertEquals("园区道路施工公告", text(announcements.getChildAt(0), R.id.tv_announcement_title));
		assertEquals("端午节放假安排", text(announcements.getChildAt(1), R.id.tv_announcement_title));

		opens(home, home.findViewById(R.id.btn_top_bus), LicenseTicketListActivity.class);
		opens(home, home.findViewById(R.id.btn_top_park), ParkingCardActivity.class);
		opens(home, home.findViewById(R.id.btn_top_card), AllConsumeQueryActivity.class);
		opens(home, home.findViewById(R.id.btn_top_msg), MessageActivity.class);
		// The top tiles open the same screens as the header buttons, in the same order.
		Class<?>[] tiles = {LicenseTicketListActivity.class, ParkingCardActivity.class, AllConsumeQueryActivity.class,
				MessageActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			opens(home, top.getChildAt(i), tiles[i]);
		}
		RecyclerView mid = home.findViewById(R.id.mid_view);
		Class<?>[] midTiles = {LineListActivity.class, ParkingQueryActivity.class, ParkWantRepairActivity.class,
				ParkingInvoiceActivity.class};
		for (int i = 0; i < midTiles.length; i++) {
			opens(home, mid.getChildAt(i), midTiles[i]);
		}
		// These shortcuts open the same screens as the first three mid tiles.
		opens(home, home.findViewById(R.id.line_bus_query), LineListActivity.class);
		opens(home, home.findViewById(R.id.parking_permit_processing), ParkingQueryActivity.class);
		opens(home, home.findViewById(R.id.one_click_repair), ParkWantRepairActivity.class);
		// a banner opens its page, which the server serves
		String page = opens(home, banner.getChildAt(0), WebviewActivity.class).getStringExtra("url");
		assertTrue(ServerCalls.call(page, null).contains("<title>园区班车服务</title>"));
		// The announcement entry also opens the web view.
		opens(home, home.findViewById(R.id.announcementInfo), WebviewActivity.class);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static Intent opens(Activity home, View entry, Class<?> screen) {
		entry.performClick();
		// peekNextStartedActivity leaves the start in place, so waiting does not consume it.
		await(() -> shadowOf(home).peekNextStartedActivity() != null);
		// getNextStartedActivity removes the start, so a later opens call cannot match this
		// click's screen.
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		return opened;
	}
}
