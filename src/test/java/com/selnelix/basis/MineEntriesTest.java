/*
 * Checks the entries of the Me tab. logInToMe logs in and switches to that tab. openFromMe waits
 * for the tab's rows and taps the one whose title matches. opens asserts which activity a button
 * starts without running that activity. The tests cover the settings buttons, back closing a
 * screen, the about and contact texts, and the agreement page URL loaded into the web view.
 */
package com.selnelix.basis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.activity.AboutUsActivity;
import com.selnelix.basis.activity.AgreementActivity;
import com.selnelix.basis.activity.ChangePassNumActivity;
import com.selnelix.basis.activity.ChangePhoneNumActivity;
import com.selnelix.basis.activity.ContactUsActivity;
import com.selnelix.basis.activity.SettingsActivity;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings, about / contact us / service agreement: the entries of the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class MineEntriesTest extends StubServerTest {

	private static Activity logInToMe() throws Exception {
		Activity home = App.logIn("13800000001", "123456");
		App.click(home, R.id.mine_btn);
		return home;
	}

	/** Taps the Me tab's row with that title; returns the screen it opens. */
	private static <T extends Activity> T openFromMe(Activity home, String title) throws Exception {
		RecyclerView list = home.findViewById(R.id.recycler_view);
		// The rows arrive asynchronously; searching an empty list would fall straight through to
		// the AssertionError.
		await(() -> list.getChildCount() > 0);
		// Only rows currently attached as children are searched, so an entry outside the laid-out
		// rows would not be found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (title.equals(text(list.getChildAt(i), R.id.tv_title))) {
				list.getChildAt(i).performClick();
				return App.next(home);
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void opens(Activity from, int id, Class<?> screen) {
		App.click(from, id);
		// Reads the next started intent from the shadow, so the target screen is never created;
		// each call takes one intent off the started queue.
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsOpensChangePhoneAndChangePasswordAndBackCloses() throws Exception {
		SettingsActivity settings = openFromMe(logInToMe(), "设置");
		assertEquals("设置", text(settings.getWindow().getDecorView(), R.id.tv_title));
		opens(settings, R.id.btn_phone, ChangePhoneNumActivity.class);
		opens(settings, R.id.btn_pwd, ChangePassNumActivity.class);
		App.click(settings, R.id.btn_back);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void aboutShowsTheAppAndItsVersionContactUsHowToReachTheParkAndTheAgreementLoadsTheServersPage()
			throws Exception {
		Activity home = logInToMe();
		// About, contact us and the agreement are each opened from the same home activity, which
		// stays on the Me tab between them.
		AboutUsActivity about = openFromMe(home, "关于");
		assertEquals("关于", text(about.getWindow().getDecorView(), R.id.tv_title));
		assertEquals("版本 1.0", text(about.getWindow().getDecorView(), R.id.tv_info));
		App.click(about, R.id.btn_back);
		assertTrue(about.isFinishing());

		ContactUsActivity contact = openFromMe(home, "联系我们");
		assertEquals("联系我们", text(contact.getWindow().getDecorView(), R.id.tv_title));
		assertEquals("如有问题或建议，请到七号楼服务中心前台咨询", text(contact.getWindow().getDecorView(), R.id.tv_info));

		AgreementActivity agreement = openFromMe(home, "服务协议");
		// The expected URL is built with ServerUrls.btpUrl and compared with the last URL handed
		// to the web view.
		assertEquals(ServerUrls.btpUrl("agreement.do"),
				shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
