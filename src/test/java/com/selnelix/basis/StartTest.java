/*
 * Checks first and later starts through App.launch. On the first start, the guide pages come from
 * the server, and leaving them stores false for isFirstIn in the first_pref preferences. A later
 * start, with that flag already false, finishes the launch screen and opens login directly.
 */
package com.selnelix.basis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selnelix.R;
import com.selnelix.basis.activity.GuideActivity;
import com.selnelix.basis.activity.LoginActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends StubServerTest {

	@Test
	public void firstStartShowsTheServersGuidePagesAndLeavingThemOpensLogin() throws Exception {
		Activity guide = App.launch();
		assertTrue(guide instanceof GuideActivity);
		ViewPager pages = guide.findViewById(R.id.vpShow);
		// The guide pages load asynchronously, so the count is checked only once the adapter has
		// any pages.
		await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 0);
		assertEquals(3, pages.getAdapter().getCount());
		View jump = guide.findViewById(R.id.iv_guide_jump);
		// The jump button stays hidden until the last of the three pages, which setCurrentItem(2)
		// reaches.
		assertEquals(View.GONE, jump.getVisibility());

		pages.setCurrentItem(2);
		assertEquals(View.VISIBLE, jump.getVisibility());
		App.click(guide, R.id.iv_guide_jump);
		assertTrue(App.next(guide) instanceof LoginActivity);
		// The flag is read with a default of true, so only a stored false passes.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE)
				.getBoolean("isFirstIn", true));
	}

	@Test
	public void aLaterStartGoesStraightToLogin() throws Exception {
		// commit writes the flag synchronously, so it is in place before the launch reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirstIn", false).commit();
		Activity guide = App.launch();
		assertTrue(guide.isFinishing());
		assertTrue(App.next(guide) instanceof LoginActivity);
	}
}
