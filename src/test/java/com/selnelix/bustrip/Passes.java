package com.selnelix.bustrip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.selnelix.R;
import com.selnelix.business.bustrip.activity.LicenseInfoActivity;
import com.selnelix.business.bustrip.activity.LicenseListActivity;
import com.selnelix.business.bustrip.activity.LicenseTicketListActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the bus pass tests share: 我的车证, a pass's details, the pass card, the pass screens' own dialogs. */
final class Passes {

	private Passes() {
	}

	/** Logs in and opens 我的车证 from the bus tab (its item 1); returns it once its cards are shown. */
	static LicenseTicketListActivity myPasses(String phone) throws Exception {
		View tab = Bus.busTab(phone);
		Bus.clickRow(tab.findViewById(R.id.recycler_view), 1);
		LicenseTicketListActivity list = App.next((Activity) tab.getContext());
		StubServerTest.await(() -> cards(list).getChildCount() > 0);
		return list;
	}

	/** The cards of 我的车证 (the pass card first, then the tickets, then the passes to board with). */
	static ViewGroup cards(Activity list) {
		return list.findViewById(R.id.ll_bus_license_ticket);
	}

	/** Logs in, opens 我的车证 and taps the pass card: the pass's details, once shown. */
	static LicenseInfoActivity details(String phone) throws Exception {
		LicenseTicketListActivity list = myPasses(phone);
		cards(list).getChildAt(0).performClick();
		LicenseInfoActivity details = App.next(list);
		StubServerTest.await(() -> !"线路".equals(Bus.text(details, R.id.tv_bus_license_info_line_name)));
		return details;
	}

	/**
	 * The pass card screen (包月车证), opened as the app opens it after an application, a queue place or a
	 * payment (an intent with no extras), for the user logged in; returns it once the card is shown.
	 */
	static LicenseListActivity card() throws Exception {
		return shown(App.start(new Intent(RuntimeEnvironment.getApplication(), LicenseListActivity.class)));
	}

	/** The pass card screen, once its card (or the note that there is none) is shown. */
	static LicenseListActivity shown(LicenseListActivity card) {
		StubServerTest.await(() -> card.findViewById(R.id.nodata_layout).isShown()
				|| !"线路".equals(Bus.text(card, R.id.tv_bus_license_item_name)));
		return card;
	}

	/** Whether the dialog on screen (a message dialog or the pass screens' own) shows the text. */
	static boolean dialogSays(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && App.findText(dialog.getWindow().getDecorView(), text) != null;
	}

	/** Taps a button (tv_bus_dialog_left_bt / tv_bus_dialog_right_bt) of the pass screens' dialog on screen. */
	static void dialogButton(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		StubServerTest.await(() -> true);
	}
}
