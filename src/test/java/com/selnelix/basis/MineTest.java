/*
 * Exercises the Me tab's profile editing, avatar upload from the gallery and the camera, logging
 * out, and a token the server rejects. Profile tests fill the information screen through the sex
 * and company pickers and the typed fields. They then read the result back through a separate
 * login call to the server, not from the app. Avatar tests clear FileProvider's cached roots,
 * supply a JPEG, and play the crop step in cropAndAwaitUpload, whose result starts the upload.
 * Token tests overwrite the stored token in the default shared preferences before an action, so
 * the next server reply sends the app back to login.
 */
package com.selnelix.basis;

import static com.selnelix.basis.AccountTest.clickMine;
import static com.selnelix.basis.AccountTest.openMine;
import static com.selnelix.basis.AccountTest.pref;
import static com.selnelix.basis.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.activity.ChangePassNumActivity;
import com.selnelix.basis.activity.CompanyListActivity;
import com.selnelix.basis.activity.HomeNewActivity;
import com.selnelix.basis.activity.InformationActiviy;
import com.selnelix.basis.activity.LoginActivity;
import com.selnelix.basis.activity.SelectMaleActivity;
import com.selnelix.basis.activity.SettingsActivity;
import com.selnelix.basis.utils.MyTokenToast;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The Me tab: profile, avatar, log out, and the bad-token rule. */
@RunWith(RobolectricTestRunner.class)
public class MineTest extends StubServerTest {

	/**
	 * Two overloads are needed because Activity and Dialog share no type that declares
	 * findViewById.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void theProfileSavedWithTheSexAndCompanyPickersIsWhatTheNextLogInReturns() throws Exception {
		HomeNewActivity home = App.logIn("13800000002", "123456");
		InformationActiviy info = openMine(home, "基本信息");
		assertEquals("李娜", text(info, R.id.realName));
		// The second test user starts with an empty company field, so the company asserted later
		// can only come from the picker.
		assertEquals("", text(info, R.id.company_select));

		App.click(info, R.id.sex_relative);
		SelectMaleActivity sex = App.next(info);
		App.click(sex, R.id.female_rb);
		assertTrue(sex.isFinishing());
		assertEquals("女", text(info, R.id.sex));
		// The picker also stores 2 for female under the preference key sexy, the same value the
		// server reports as sex after saving.
		assertEquals("2", pref("sexy"));
		App.click(info, R.id.com_relative);
		CompanyListActivity companies = App.next(info);
		ListView list = companies.findViewById(R.id.lv_company);
		await(() -> list.getAdapter().getCount() == 3);
		// Chooses the third company (position 2); the server later reports orgId 3 for it.
		list.performItemClick(null, 2, 2);
		assertTrue(companies.isFinishing());
		assertEquals("蓝湾生物医药有限公司", text(info, R.id.company_select));
		type(info, R.id.email, "lina@example.com");
		type(info, R.id.departName, "行政部");
		type(info, R.id.certificate, "11010519920815002X");
		type(info, R.id.station, "前台");
		type(info, R.id.job, "主管");
		type(info, R.id.nick_name, "娜娜");
		App.click(info, R.id.btn_ok);
		// The save is asynchronous, so the test waits for the screen to finish before reading the
		// toast.
		await(info::isFinishing);
		assertEquals("保存信息成功", App.toast());

		// Reading back through ServerCalls.logIn checks what the server stored. Note the mapping:
		// departName comes back as job, station as theTitle, and job as jobs.
		JSONObject user = ServerCalls.logIn("13800000002", "123456").getJSONObject("rvjson");
		assertEquals(2, user.getInt("sex"));
		assertEquals("蓝湾生物医药有限公司", user.getString("company"));
		assertEquals(3, user.getInt("orgId"));
		assertEquals("lina@example.com", user.getString("email"));
		assertEquals("行政部", user.getString("job"));
		assertEquals("11010519920815002X", user.getString("carded"));
		assertEquals("前台", user.getString("theTitle"));
		assertEquals("主管", user.getString("jobs"));
		assertEquals("娜娜", user.getString("nickName"));
	}

	@Test
	public void theProfileIsNotSavedWithABadEmailOrIdCardOrAnotherUsersEmail() throws Exception {
		HomeNewActivity home = App.logIn("13800000002", "123456");
		InformationActiviy info = openMine(home, "基本信息");
		type(info, R.id.email, "lina@");
		App.click(info, R.id.btn_ok);
		// The toast is asserted immediately, so the email format check completes without waiting
		// for a server reply.
		assertEquals("邮箱格式不正确", App.toast());
		type(info, R.id.email, "lina@example.com");
		type(info, R.id.certificate, "1101051992");
		App.click(info, R.id.btn_ok);
		assertEquals("身份证格式不正确", App.toast());
		// The ID card is cleared so that only the email can block the save; this email belongs to
		// another test user and the server refuses it, hence the await.
		type(info, R.id.certificate, "");
		type(info, R.id.email, "zhangwei@example.com");
		App.click(info, R.id.btn_ok);
		await(() -> "该邮箱已被使用".equals(App.toast()));
		assertFalse(info.isFinishing());
		// The server still holds an empty email, so the refused save changed nothing.
		assertEquals("", ServerCalls.logIn("13800000002", "123456").getJSONObject("rvjson").getString("email"));
	}

	/** Me tab, avatar, then the sheet's album or camera button; returns home. */
	private static HomeNewActivity chooseAvatarFrom(int button) throws Exception {
		// Marks external storage as mounted before the app starts its avatar flow.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// FileProvider keeps the storage roots of the first use; each test has its own storage directory
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		HomeNewActivity home = App.logIn("13800000001", "123456");
		App.click(home, R.id.mine_btn);
		App.click(home, R.id.iv_icon);
		// After tapping the avatar, the sheet is the latest dialog; the tests below pass
		// btn_item_1 for the album and btn_item_2 for the camera.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return home;
	}

	/** Plays the system crop screen: writes a 480 x 480 orange picture where the app asked, then uploads. */
	private static void cropAndAwaitUpload(HomeNewActivity home, Uri photo) throws Exception {
		IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
		// The crop request must carry exactly the URI the caller expects, which is the
		// FileProvider URI of the photo.
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(photo, crop.intent.getData());
		// The output location is taken from the crop intent's EXTRA_OUTPUT, so the picture is
		// written where the app will read the cropped result.
		writeJpeg(RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(
				crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 480, 480);
		// Delivering RESULT_OK for the crop request is what leads to the upload, whose success
		// toast is awaited.
		shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		await(() -> "上传成功".equals(App.toast()));
	}

	private static void writeJpeg(OutputStream out, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Fills with opaque orange; its red channel, 0xef, is what the gallery test later checks
		// against 0xc0.
		bitmap.eraseColor(0xffef6c00);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			// Closed in finally so the file is complete before the app reads it, even if
			// compression throws.
			out.close();
		}
	}

	@Test
	public void aPhotoFromTheGalleryCroppedIsUploadedAsTheNewAvatarAndShown() throws Exception {
		HomeNewActivity home = chooseAvatarFrom(R.id.btn_item_1);
		IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The gallery result is a file: URI under external storage; the crop is expected to
		// receive the FileProvider URI with authority com.selnelix.provider for the same file.
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
		photo.getParentFile().mkdirs();
		writeJpeg(new FileOutputStream(photo), 800, 600);
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		cropAndAwaitUpload(home, FileProvider.getUriForFile(home, "com.selnelix.provider", photo));

		String head = ServerCalls.logIn("13800000001", "123456").getJSONObject("rvjson").getString("cheadUrl");
		// The stored path starts with head/1-, and the app's cHeadUrl preference must hold the
		// full upload URL built from that path.
		assertTrue(head, head.startsWith("head/1-"));
		assertEquals(ServerUrls.btpUrl("upload/" + head), pref("cHeadUrl"));
		ImageView icon = home.findViewById(R.id.iv_icon);
		// the new picture is orange, the seed's avatar blue
		await(() -> icon.getDrawable() instanceof BitmapDrawable
				&& Color.red(((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(60, 60)) > 0xc0);
	}

	@Test
	public void aPhotoTakenWithTheCameraThroughTheFileProviderIsCroppedAndUploaded() throws Exception {
		HomeNewActivity home = chooseAvatarFrom(R.id.btn_item_2);
		IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The capture request carries its own output URI; it must be a FileProvider content URI,
		// and the photo is written through the content resolver there.
		Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("com.selnelix.provider", photo.getAuthority());
		writeJpeg(RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(photo), 800, 600);
		// The camera result comes with a null intent, so the crop can only use the URI from the
		// capture request.
		shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
		cropAndAwaitUpload(home, photo);
		assertTrue(ServerCalls.logIn("13800000001", "123456").getJSONObject("rvjson").getString("cheadUrl")
				.startsWith("head/1-"));
	}

	@Test
	public void loggingOutEndsTheSessionOnTheServerAndForgetsThePassword() throws Exception {
		HomeNewActivity home = App.logIn("13800000001", "123456");
		// The token is kept before logging out so it can be sent straight to the server
		// afterwards.
		String token = pref("token");
		clickMine(home, "退出");
		assertEquals("注销登录?", text(ShadowDialog.getLatestDialog(), R.id.tv_alert_dialog_content));
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancelable_sure).performClick();

		LoginActivity login = App.next(home);
		assertTrue(home.isFinishing());
		// After logout, pref reads the password back as the text null.
		assertEquals("null", pref("password"));
		assertEquals("13800000001", text(login, R.id.account));
		// The login screen opened by logout starts nothing further, so it does not go on to log in
		// again by itself.
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		// The old token sent straight to the server now yields the rvcode YYT10805 instead of a
		// company list, showing the session ended on the server side.
		assertEquals("YYT10805", new JSONObject(ServerCalls.call("btp/tPersonUser/getCompanyList.do",
				"token=" + token)).getString("rvcode"));
	}

	@Test
	public void aTokenTheServerNoLongerKnowsShowsTheBadTokenMessageAndGoesBackToLogin() throws Exception {
		HomeNewActivity home = App.logIn("13800000001", "123456");
		InformationActiviy info = openMine(home, "基本信息");
		// The token is replaced only after the information screen has loaded, so only the save
		// request carries the unknown token.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("token", "ended-elsewhere").commit();
		App.click(info, R.id.btn_ok);

		assertTrue(App.next(info) instanceof LoginActivity);
		assertEquals(MyTokenToast.BADTOKEN.getMsg(), App.toast());
		assertEquals("null", pref("password"));

		// 修改密码's code request as well
		SettingsActivity settings = openMine(App.logIn("13800000001", "123456"), "设置");
		App.click(settings, R.id.btn_pwd);
		ChangePassNumActivity num = App.next(settings);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("token", "ended-elsewhere").commit();
		App.click(num, R.id.btn_Code);
		assertTrue(App.next(num) instanceof LoginActivity);
		assertEquals(MyTokenToast.BADTOKEN.getMsg(), App.toast());
	}
}
