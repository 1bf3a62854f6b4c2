/*
 * Checks the login screen against the stub server: the right password opens home, a wrong or empty
 * field shows a message, and two back presses finish the screen. The first test also walks the
 * four home tabs and recreates home, as a rotation would. After App.reset it opens login again to
 * check that the saved account logs in by itself.
 */
package com.selnelix.basis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;

import com.selnelix.R;
import com.selnelix.basis.activity.HomeNewActivity;
import com.selnelix.basis.activity.LoginActivity;
import com.selnelix.basis.fragment.BlankFragment;
import com.selnelix.basis.fragment.MineNewFragment;
import com.selnelix.business.bustrip.fragment.BusTripNewFragment;
import com.selnelix.business.customerservice.fragment.OfficeLifeNewFragment;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StubServerTest {

	private LoginActivity openLogin() throws Exception {
		return App.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
	}

	/**
	 * Fills both fields and taps login; the result arrives later, as a new screen or a toast.
	 */
	private void logIn(LoginActivity login, String phone, String password) {
		((EditText) login.findViewById(R.id.account)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText(password);
		App.click(login, R.id.btn_login);
	}

	@Test
	public void theRightPasswordOpensHomeWhoseFourTabsOpenAndTheNextStartLogsInByItself() throws Exception {
		LoginActivity login = openLogin();
		logIn(login, "13800000001", "123456");
		HomeNewActivity home = App.next(login);
		int[] tabs = {R.id.blank_btn, R.id.bus_btn, R.id.life_btn, R.id.mine_btn};
		Class<?>[] shown = {BlankFragment.class, BusTripNewFragment.class, OfficeLifeNewFragment.class,
				MineNewFragment.class};
		for (int i = 0; i < tabs.length; i++) {
			App.click(home, tabs[i]);
			// Each tab must have put some fragment into the container, and among all fragments the
			// expected class must be visible.
			Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.container);
			assertNotNull(fragment);
			boolean found = false;
			for (Fragment f : home.getSupportFragmentManager().getFragments()) {
				found |= shown[i].isInstance(f) && f.isVisible();
			}
			assertTrue(shown[i].getSimpleName(), found);
		}
		// Turned: the restored tabs are taken back, and only the first one shows.
		HomeNewActivity turned = App.recreate(home);
		// After recreation exactly one fragment is visible, so tabs restored from saved state do
		// not show on top of each other.
		int visible = 0;
		for (Fragment f : turned.getSupportFragmentManager().getFragments()) {
			visible += f.isVisible() ? 1 : 0;
		}
		assertEquals(1, visible);

		// After App.reset, a fresh login screen still shows the account and goes on to home by
		// itself, as the assertions below check.
		App.reset();
		LoginActivity again = openLogin();
		assertEquals("13800000001", ((EditText) again.findViewById(R.id.account)).getText().toString());
		assertTrue(App.next(again) instanceof HomeNewActivity);
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() throws Exception {
		LoginActivity login = openLogin();
		logIn(login, "13800000001", "654321");
		// The server's refusal text arrives later, so the toast is awaited, and no screen may
		// start.
		await(() -> "登录密码不正确,请重新输入".equals(App.toast()));
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void anEmptyAccountOrPasswordIsAskedFor() throws Exception {
		LoginActivity login = openLogin();
		// Empty fields are caught on the screen without a server call, so the toast is read at
		// once.
		logIn(login, "", "123456");
		assertEquals("请输入登录帐号", App.toast());
		logIn(login, "13800000001", "");
		assertEquals("请输入登录密码", App.toast());
	}

	@Test
	public void pressingBackTwiceLeavesTheApp() throws Exception {
		LoginActivity login = openLogin();
		// The first back press only warns; the second finishes the activity.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", App.toast());
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
	}
}
