package com.selnelix.bustrip;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.activity.HomeNewActivity;
import com.selnelix.business.bustrip.fragment.BusTripNewFragment;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/** What the bus tests share: logging in to the bus tab, tapping list rows, reading texts. */
final class Bus {

	private Bus() {
	}

	/** Logs in as 张伟 (13800000001) and opens the bus tab; returns its view. */
	static View busTab() throws Exception {
		HomeNewActivity home = App.logIn("13800000001", "123456");
		App.click(home, R.id.bus_btn);
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof BusTripNewFragment) {
				return f.getView();
			}
		}
		throw new AssertionError("no bus tab");
	}

	/** Taps the row at the adapter position, once the list shows it. */
	static void clickRow(RecyclerView list, int position) {
		StubServerTest.await(() -> {
			list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
			list.layout(0, 0, 1080, list.getMeasuredHeight());
			return list.findViewHolderForAdapterPosition(position) != null;
		});
		list.findViewHolderForAdapterPosition(position).itemView.performClick();
		StubServerTest.await(() -> true);
	}

	/** The rows of a list (its load-more footer left out). */
	static int rows(RecyclerView list) {
		return ((SwipeMenuRecyclerView) list).getOriginAdapter().getItemCount();
	}

	/** The row view at the adapter position. */
	static View row(RecyclerView list, int position) {
		clickRowLayout(list);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	private static void clickRowLayout(RecyclerView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 1080, list.getMeasuredHeight());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
