/*
 * Drives the notice and help screens and checks what each one loads into its WebView. Row 9 of the
 * bus tab opens HelpWebViewActivity with the common questions page. The ticket-order screen's
 * title link opens the same activity with the purchase notice. shown reads back the HTML handed to
 * the WebView. WebviewActivity is started straight from an intent carrying urlInFor and must load
 * that URL as given.
 */
package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.HelpWebViewActivity;
import com.selnelix.business.bustrip.activity.LineInfoActivity;
import com.selnelix.business.bustrip.activity.OrderTicketActivity;
import com.selnelix.business.bustrip.activity.WebviewActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Notices and help pages. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends StubServerTest {

	/**
	 * Returns the data of the latest loadData-style call on wv_bus. It awaits that data first
	 * because it is still null until the page has handed any HTML to the WebView.
	 */
	private static String shown(Activity page) {
		WebView web = page.findViewById(R.id.wv_bus);
		await(() -> shadowOf(web).getLastLoadData() != null);
		return shadowOf(web).getLastLoadData().data;
	}

	@Test
	public void eachHelpEntryShowsTheServersNoticeForItsPosition() throws Exception {
		View tab = Bus.busTab();
		Bus.clickRow(tab.findViewById(R.id.recycler_view), 9);
		HelpWebViewActivity questions = App.next((Activity) tab.getContext());
		assertTrue(shown(questions).contains("<h3>常见问题</h3>"));

		LineInfoActivity line = Bus.openLine("13800000001", 0);
		App.click(line, R.id.tv_bus_line_info_bt_once);
		OrderTicketActivity order = App.next(line);
		App.click(order, R.id.tv_bus_order_ticket_title_right);
		HelpWebViewActivity buying = App.next(order);
		// The order screen's link passes buyTicketNotice under param, which selects the purchase
		// notice instead of the common questions page shown from the tab.
		assertEquals("buyTicketNotice", buying.getIntent().getStringExtra("param"));
		assertTrue(shown(buying).contains("<h3>购票须知</h3>"));
	}

	@Test
	public void aWebPageGivenAsUrlInForIsLoaded() throws Exception {
		WebviewActivity page = App.start(new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
				.putExtra("urlInFor", "http://127.0.0.1:8086/btp/upload/bus/jw_help.html"));
		// getLastLoadedUrl records loadUrl rather than loadData, so this checks that a URL given
		// in urlInFor reaches loadUrl unchanged.
		assertEquals("http://127.0.0.1:8086/btp/upload/bus/jw_help.html",
				shadowOf((WebView) page.findViewById(R.id.wv_bus)).getLastLoadedUrl());
	}
}
