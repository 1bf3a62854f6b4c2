/*
 * Opens the recharge records screen for a seed user and reads the amounts each period tab shows,
 * waiting for the server's list before checking it. The tab helper finds a tab's fragment by class
 * among the activity's fragments. The amounts helper reads the price text from each row view that
 * list has laid out.
 */
package com.selnelix.basis;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.activity.ChargeDetailsActivity;
import com.selnelix.basis.fragment.ChargeThisMonthFragment;
import com.selnelix.basis.fragment.ChargeThreeMonthFragment;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The balance-recharge records (started by intent: nothing live opens the screen). */
@RunWith(RobolectricTestRunner.class)
public class ChargeDetailsTest extends StubServerTest {

	private static View tab(ChargeDetailsActivity details, Class<? extends Fragment> tab) {
		for (Fragment f : details.getSupportFragmentManager().getFragments()) {
			// The first fragment of the given class is used; if there is none, the test fails with
			// the class name.
			if (tab.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no tab " + tab.getSimpleName());
	}

	/** The amounts the tab's list shows. */
	private static List<String> amounts(ChargeDetailsActivity details, Class<? extends Fragment> tab) {
		RecyclerView list = tab(details, tab).findViewById(R.id.recycler_view);
		List<String> out = new ArrayList<String>();
		// This counts attached row views, not adapter items, so only rows that have been laid out
		// are read.
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_charge_price)).getText().toString());
		}
		return out;
	}

	@Test
	public void eachTabListsThePaidRechargesOfItsPeriod() throws Exception {
		App.logIn("13800000001", "123456");
		ChargeDetailsActivity details = App.start(new Intent(RuntimeEnvironment.getApplication(),
				ChargeDetailsActivity.class));
		await(() -> amounts(details, ChargeThisMonthFragment.class).size() > 0);
		assertEquals("[+100.00元]", amounts(details, ChargeThisMonthFragment.class).toString());
		((TabLayout) details.findViewById(R.id.tablayout)).getTabAt(1).select();
		await(() -> amounts(details, ChargeThreeMonthFragment.class).size() == 2);
		assertEquals("[+100.00元, +50.00元]", amounts(details, ChargeThreeMonthFragment.class).toString());
	}

	@Test
	public void noRechargesShowTheEmptyPage() throws Exception {
		App.logIn("13800000002", "123456");
		ChargeDetailsActivity none = App.start(new Intent(RuntimeEnvironment.getApplication(),
				ChargeDetailsActivity.class));
		// User 13800000002 has no recharges, so the this-month tab shows its no-data layout.
		await(() -> tab(none, ChargeThisMonthFragment.class).findViewById(R.id.nodata_layout)
				.getVisibility() == View.VISIBLE);
	}
}
