package com.selnelix.bustrip;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.activity.HomeNewActivity;
import com.selnelix.business.bustrip.activity.LineInfoActivity;
import com.selnelix.business.bustrip.activity.LineListActivity;
import com.selnelix.business.bustrip.activity.TicketListActivity;
import com.selnelix.business.bustrip.fragment.BusTripNewFragment;
import com.selnelix.common.view.NotifyDialog;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the bus tests share: logging in to the bus tab, tapping list rows, reading texts. */
final class Bus {

	private Bus() {
	}

	/** Logs in as 张伟 (13800000001) and opens the bus tab; returns its view. */
	static View busTab() throws Exception {
		return busTab("13800000001");
	}

	/** Logs in with the phone and opens the bus tab; returns its view. */
	static View busTab(String phone) throws Exception {
		HomeNewActivity home = App.logIn(phone, "123456");
		App.click(home, R.id.bus_btn);
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof BusTripNewFragment) {
				return f.getView();
			}
		}
		throw new AssertionError("no bus tab");
	}

	/** From the bus tab's 线路查询, opens the line of the list's row (0 = 1号线, 1 = 2号线, 4 = the free 园区接驳线). */
	static LineInfoActivity openLine(String phone, int row) throws Exception {
		View tab = busTab(phone);
		clickRow(tab.findViewById(R.id.recycler_view), 2);
		LineListActivity lines = App.next((Activity) tab.getContext());
		StubServerTest.await(() -> rows(lines.findViewById(R.id.recycler_view)) > row);
		clickRow(lines.findViewById(R.id.recycler_view), row);
		LineInfoActivity line = App.next(lines);
		StubServerTest.await(() -> ((ViewGroup) line.findViewById(R.id.ll_line_info_site)).getChildCount() > 0);
		return line;
	}

	/** My single-ride tickets, opened by intent (the app opens them at the end of a purchase), first page shown. */
	static TicketListActivity ticketList() throws Exception {
		TicketListActivity tickets = App.start(new Intent(RuntimeEnvironment.getApplication(), TicketListActivity.class));
		StubServerTest.await(() -> rows(tickets.findViewById(R.id.recycler_view)) > 0);
		return tickets;
	}

	/** Whether a toast with this text has been shown. */
	static boolean toasted(String text) {
		return ShadowToast.showedToast(text);
	}

	/** Whether one of the app's message dialogs is on screen. */
	static boolean dialogShown() {
		return ShadowDialog.getLatestDialog() instanceof NotifyDialog && ShadowDialog.getLatestDialog().isShowing();
	}

	/** Taps the row at the adapter position, once the list shows it. */
	static void clickRow(RecyclerView list, int position) {
		row(list, position).performClick();
		StubServerTest.await(() -> true);
	}

	/** The rows of a list (its load-more footer left out). */
	static int rows(RecyclerView list) {
		return ((SwipeMenuRecyclerView) list).getOriginAdapter().getItemCount();
	}

	/** The row view at the adapter position, once the list shows it (laid out tall enough to hold every row). */
	static View row(RecyclerView list, int position) {
		StubServerTest.await(() -> {
			list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
			list.layout(0, 0, 1080, list.getMeasuredHeight());
			return list.findViewHolderForAdapterPosition(position) != null;
		});
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
