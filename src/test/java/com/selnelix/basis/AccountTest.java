/*
 * Drives the account screens end to end against the stub server: registration, forgotten password,
 * password change and phone change. Each test types into the screens and reads the SMS code the
 * server issued for a phone through ServerCalls.smsCode. It checks both the toast and the server's
 * side by logging in directly through ServerCalls.logIn. The static helpers open login, fill
 * fields, read preferences and reach Me-tab entries; being package-private, other tests in the
 * package can call them. Seed accounts 13800000001 to 13800000003 log in with 123456.
 */
package com.selnelix.basis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.activity.ChangePassNumActivity;
import com.selnelix.basis.activity.ChangePassSureActivity;
import com.selnelix.basis.activity.ChangePhoneNumActivity;
import com.selnelix.basis.activity.ChangePhoneSureActivity;
import com.selnelix.basis.activity.ForgetPassActivity;
import com.selnelix.basis.activity.ForgetSureActivity;
import com.selnelix.basis.activity.HomeNewActivity;
import com.selnelix.basis.activity.LoginActivity;
import com.selnelix.basis.activity.RegisterActivity;
import com.selnelix.basis.activity.RegisterDescripeActivity;
import com.selnelix.basis.activity.RegisterSureActivity;
import com.selnelix.basis.activity.SettingsActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Register, forgotten password, change password, change phone: each with the SMS code the server sends. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends StubServerTest {

	static LoginActivity openLogin() throws Exception {
		return App.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Reads the default SharedPreferences through getAll, so a missing key gives the string null
	 * rather than throwing; the password check after a change relies on this.
	 */
	static String pref(String key) {
		return String.valueOf(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getAll().get(key));
	}

	/** Me tab, then the list item with this title; returns the screen it opens. */
	static <T extends Activity> T openMine(HomeNewActivity home, String title) throws Exception {
		clickMine(home, title);
		return App.next(home);
	}

	static void clickMine(HomeNewActivity home, String title) {
		App.click(home, R.id.mine_btn);
		RecyclerView list = home.findViewById(R.id.recycler_view);
		// The list gets a measure and a 1080x1920 layout so that it creates its row views, which
		// getChildAt then walks.
		list.measure(0, 0);
		list.layout(0, 0, 1080, 1920);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (title.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
				row.performClick();
				return;
			}
		}
		// A missing or renamed entry fails with its title in the message.
		throw new AssertionError("no item " + title);
	}

	/** Taps the send-code button and waits for the server's answer. */
	static void sendCode(Activity activity, String expectedToast) {
		App.click(activity, R.id.btn_Code);
		// Hands await a condition that is true once the latest toast equals expectedToast, so
		// either a success or a refusal from the server can be matched.
		await(() -> expectedToast.equals(App.toast()));
	}

	@Test
	public void aNewPhoneRegistersWithTheSmsCodeAndIsLoggedInAtOnceAsAVisitor() throws Exception {
		LoginActivity login = openLogin();
		App.click(login, R.id.btn_register);
		RegisterActivity register = App.next(login);

		App.click(register, R.id.ll_descrip);
		RegisterDescripeActivity agreement = App.next(register);
		String page = shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(ServerCalls.call(page, null).contains("<h2>用户注册协议</h2>"));

		// The next button stays disabled until the agreement checkbox img_duigou is ticked.
		assertFalse(register.findViewById(R.id.btn_next).isEnabled());
		App.click(register, R.id.img_duigou);
		assertTrue(register.findViewById(R.id.btn_next).isEnabled());
		type(register, R.id.phone, "13900000009");
		sendCode(register, "验证码发送成功");
		// The register screen takes the SMS code in its field with id password; the account
		// password is set on the next screen.
		type(register, R.id.password, ServerCalls.smsCode("13900000009"));
		App.click(register, R.id.btn_next);
		RegisterSureActivity sure = App.next(register);
		type(sure, R.id.pass, "246810");
		type(sure, R.id.passAgain, "246810");
		App.click(sure, R.id.btn_finish);

		LoginActivity again = App.next(sure);
		assertEquals("注册成功", App.toast());
		// After registering, the login screen goes on to home by itself, and the stored flag
		// IsOrTeam is 2.
		assertTrue(App.next(again) instanceof HomeNewActivity);
		assertEquals("2", pref("IsOrTeam"));
		// YYT00000 is the server's answer for a login with the password just chosen.
		assertEquals("YYT00000", ServerCalls.logIn("13900000009", "246810").getString("rvcode"));
	}

	@Test
	public void aRegisteredPhoneGetsNoCodeAndAWrongCodeGoesNoFurther() throws Exception {
		LoginActivity login = openLogin();
		App.click(login, R.id.btn_register);
		RegisterActivity register = App.next(login);
		App.click(register, R.id.img_duigou);
		type(register, R.id.phone, "13800000001");
		sendCode(register, "此手机号已被注册,请重新输入");

		type(register, R.id.phone, "13900000009");
		sendCode(register, "验证码发送成功");
		// Appending 1 makes the code one digit longer than the issued one, so it cannot match.
		type(register, R.id.password, ServerCalls.smsCode("13900000009") + "1");
		App.click(register, R.id.btn_next);
		assertEquals("验证码不正确,请重新输入", App.toast());
		// No screen was started, so the flow stayed on the register page.
		assertEquals(null, shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void aForgottenPasswordIsResetWithTheSmsCodeAndTheNewOneLogsIn() throws Exception {
		LoginActivity login = openLogin();
		App.click(login, R.id.forget_password);
		ForgetPassActivity forget = App.next(login);
		type(forget, R.id.phone, "13900000009");
		// The forgotten-password flow refuses a phone that has no account, the reverse of
		// registration.
		sendCode(forget, "此手机号未被注册，请重新输入");

		type(forget, R.id.phone, "13800000002");
		sendCode(forget, "验证码发送成功");
		type(forget, R.id.password, ServerCalls.smsCode("13800000002"));
		App.click(forget, R.id.btn_next);
		ForgetSureActivity sure = App.next(forget);
		type(sure, R.id.newPass, "abc2468");
		type(sure, R.id.passSure, "abc2468");
		App.click(sure, R.id.btn_sure);

		LoginActivity again = App.next(sure);
		assertEquals("重置密码成功", App.toast());
		// The old password is now refused with YYT10802.
		assertEquals("YYT10802", ServerCalls.logIn("13800000002", "123456").getString("rvcode"));
		type(again, R.id.account, "13800000002");
		type(again, R.id.password, "abc2468");
		App.click(again, R.id.btn_login);
		assertTrue(App.next(again) instanceof HomeNewActivity);
	}

	@Test
	public void thePasswordChangedFromSettingsIsTheOneOfTheNextLogIn() throws Exception {
		HomeNewActivity home = App.logIn("13800000001", "123456");
		SettingsActivity settings = openMine(home, "设置");
		App.click(settings, R.id.btn_pwd);
		ChangePassNumActivity num = App.next(settings);
		// The screen shows the logged-in phone masked to its first three and last four digits.
		assertEquals("138****0001", ((TextView) num.findViewById(R.id.phone)).getText().toString());
		sendCode(num, "验证码发送成功");
		type(num, R.id.code, ServerCalls.smsCode("13800000001"));
		App.click(num, R.id.btn_next);
		ChangePassSureActivity sure = App.next(num);
		type(sure, R.id.newPass, "newpass88");
		type(sure, R.id.passSure, "newpass88");
		App.click(sure, R.id.btn_sure);

		LoginActivity login = App.next(sure);
		assertEquals("修改密码成功", App.toast());
		// The stored password is gone after the change, so the login screen does not log in by
		// itself, as the next assertion checks. Only the password is typed because the account
		// field still holds the phone.
		assertEquals("null", pref("password"));
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		assertEquals("YYT10802", ServerCalls.logIn("13800000001", "123456").getString("rvcode"));
		type(login, R.id.password, "newpass88");
		App.click(login, R.id.btn_login);
		assertTrue(App.next(login) instanceof HomeNewActivity);
	}

	@Test
	public void theNewPhoneNumberIsTheAccountThatLogsInAfterTheChange() throws Exception {
		HomeNewActivity home = App.logIn("13800000003", "123456");
		SettingsActivity settings = openMine(home, "设置");
		App.click(settings, R.id.btn_phone);
		ChangePhoneNumActivity num = App.next(settings);
		assertEquals("138****0003", ((TextView) num.findViewById(R.id.phone)).getText().toString());
		sendCode(num, "验证码发送成功");
		type(num, R.id.code, ServerCalls.smsCode("13800000003"));
		App.click(num, R.id.btn_next);
		ChangePhoneSureActivity sure = App.next(num);
		// A registered number is refused as the new phone before a free one is accepted.
		type(sure, R.id.phone, "13800000001");
		sendCode(sure, "此手机号已被注册,请重新输入");
		type(sure, R.id.phone, "13900000003");
		sendCode(sure, "验证码发送成功");
		type(sure, R.id.code, ServerCalls.smsCode("13900000003"));
		App.click(sure, R.id.btn_Submit);

		LoginActivity login = App.next(sure);
		assertEquals("更换手机号成功", App.toast());
		// Unlike a password change, a phone change leaves the login screen logging in by itself,
		// under the new number.
		assertTrue(App.next(login) instanceof HomeNewActivity);
		assertEquals("13900000003", pref("account"));
		// The old number now gets YYT10801, a different code from the wrong-password one.
		assertEquals("YYT10801", ServerCalls.logIn("13800000003", "123456").getString("rvcode"));
	}
}
