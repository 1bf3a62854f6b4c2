package com.selnelix.parking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.activity.HomeNewActivity;
import com.selnelix.business.customerservice.activity.ParkingApplyActivity;
import com.selnelix.business.customerservice.activity.ParkingCarChooseActivity;
import com.selnelix.business.customerservice.activity.ParkingOrderDetailActivity;
import com.selnelix.business.customerservice.fragment.OfficeLifeNewFragment;
import com.selnelix.common.view.LoadingDialog;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** What the parking tests do on the screens: open an entry of the services tab, read and tap list rows. */
final class Parking {

	static final String ZHANG = "13800000001";
	static final String WANG = "13800000003";

	private Parking() {
	}

	/** Logs in and taps the entry of the services tab (life_btn) with this label. */
	static <T extends Activity> T open(String phone, String label) throws Exception {
		HomeNewActivity home = App.logIn(phone, "123456");
		App.click(home, R.id.life_btn);
		RecyclerView entries = fragment(home, OfficeLifeNewFragment.class).getView().findViewById(R.id.recycler_view);
		for (int i = 0; i < entries.getAdapter().getItemCount(); i++) {
			View item = row(entries, i);
			TextView title = item.findViewById(R.id.tv_title);
			if (title != null && label.contentEquals(title.getText())) {
				item.performClick();
				return App.next(home);
			}
		}
		throw new AssertionError("no entry " + label);
	}

	/** On the apply form: chooses the first car in the car list, then commits; returns the new order's page. */
	static ParkingOrderDetailActivity orderFirstCar(ParkingApplyActivity apply) throws Exception {
		App.click(apply, R.id.btn_choose_car);
		ParkingCarChooseActivity choose = App.next(apply);
		loaded();
		tap(choose.findViewById(R.id.recycler_view), 0, 0);
		App.click(choose, R.id.btn_ok);
		App.returned(apply, choose);
		App.click(apply, R.id.btn_commit);
		return App.next(apply);
	}

	/** The activity's fragment of this type. */
	static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The view of the list's row, scrolled into sight. */
	static View row(RecyclerView list, int position) {
		list.scrollToPosition(position);
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
		if (holder == null) {
			throw new AssertionError("no row " + position);
		}
		return holder.itemView;
	}

	/** Taps the row, then the view of it with this id (0: the row itself). */
	static void tap(RecyclerView list, int position, int id) {
		View row = row(list, position);
		(id == 0 ? row : row.findViewById(id)).performClick();
		StubServerTest.await(() -> true);
	}

	/** The text of the view with this id in every row, the rows as the list holds them. */
	static List<String> texts(RecyclerView list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			TextView view = row(list, i).findViewById(id);
			if (view != null) {
				out.add(view.getText().toString());
			}
		}
		return out;
	}

	/** The text of the activity's view with this id. */
	static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	/** Scrolls the list to its end, as a fling does: a paged list then asks for its next page. */
	static void scrollToEnd(RecyclerView list) {
		list.scrollToPosition(0);
		shadowOf(Looper.getMainLooper()).idle();
		list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		StubServerTest.await(() -> true);
	}

	/** The text views under the view, one text. */
	static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
					String t = text(group.getChildAt(i));
					sb.append(sb.length() > 0 && !t.isEmpty() ? " " : "").append(t);
				}
			}
		}
		return sb.toString();
	}

	/** Waits until no loading dialog shows: the screen's calls have been answered. */
	static void loaded() {
		StubServerTest.await(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog instanceof LoadingDialog && dialog.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	/** Taps the view with this id in the dialog on show (bt_cancelable_sure: the confirm button of a NotifyDialog). */
	static void inDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			throw new AssertionError("no dialog");
		}
		dialog.findViewById(id).performClick();
		StubServerTest.await(() -> true);
	}

	/** The view under the root whose text is this. */
	static View withText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
