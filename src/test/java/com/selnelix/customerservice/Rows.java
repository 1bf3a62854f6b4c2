package com.selnelix.customerservice;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** What the card screens' lists show, and opening a card screen from the services tab. */
final class Rows {

	private Rows() {
	}

	/** The text of view id in each row that the list (R.id.recycler_view under root) shows. */
	static List<String> texts(View root, int id) {
		RecyclerView list = root.findViewById(R.id.recycler_view);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		}
		return out;
	}

	/** Whether view id shows in each row of the list under root. */
	static List<Boolean> shown(View root, int id) {
		RecyclerView list = root.findViewById(R.id.recycler_view);
		List<Boolean> out = new ArrayList<Boolean>();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(list.getChildAt(i).findViewById(id).getVisibility() == View.VISIBLE);
		}
		return out;
	}

	/** Taps view id in row i of the list under root, as a user does. */
	static void tap(View root, int i, int id) {
		RecyclerView list = root.findViewById(R.id.recycler_view);
		list.getChildAt(i).findViewById(id).performClick();
		StubServerTest.await(() -> true);
	}

	/** The view of the activity's (or a nested) fragment of that class. */
	static View tab(FragmentActivity activity, Class<? extends Fragment> type) {
		List<Fragment> all = new ArrayList<Fragment>(activity.getSupportFragmentManager().getFragments());
		for (int i = 0; i < all.size(); i++) {
			if (type.isInstance(all.get(i))) {
				return all.get(i).getView();
			}
			all.addAll(all.get(i).getChildFragmentManager().getFragments());
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Logs in as 张伟 and taps the services tab's 一卡通 entry with this label; returns the screen it opens. */
	static <T extends Activity> T open(String entry) throws Exception {
		return App.next(App.service("13800000001", entry));
	}
}
