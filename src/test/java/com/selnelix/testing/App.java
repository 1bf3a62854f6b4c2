package com.selnelix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.selnelix.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app the way a user does: starts it from the manifest's launcher, follows the screens it
 * opens, taps views and reads what they show.
 */
public final class App {

	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	private App() {
	}

	/** Forgets what an earlier test left in the app's static state (one process per test class here). */
	public static void reset() throws Exception {
		for (String name : new String[] {"defaultInstance", "namedInstance"}) {
			setStatic(Class.forName("com.selnelix.common.util.PrefsHelper"), name, null);
		}
		setStatic(Class.forName("com.selnelix.common.util.ActivityStack"), "instance", null);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Starts the app as a tap on its icon does: the launcher activity of the manifest. */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.put(controller.get(), controller);
		StubServerTest.await(() -> true);
		return controller.get();
	}

	/** Destroys the activity and makes it again from its saved state, as turning the device does. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T recreate(T activity) {
		ActivityController<T> controller = (ActivityController<T>) controllers.get(activity).recreate();
		controllers.put(controller.get(), controller);
		StubServerTest.await(() -> true);
		return controller.get();
	}

	/** Waits for the activity to start another one (a reply may come first), then opens it. */
	public static <T extends Activity> T next(Activity from) throws Exception {
		StubServerTest.await(() -> shadowOf(from).peekNextStartedActivity() != null);
		return start(shadowOf(from).getNextStartedActivity());
	}

	/** The started activity has finished: its result goes back to the activity (or fragment) that started it. */
	public static void returned(Activity from, Activity finished) {
		StubServerTest.await(finished::isFinishing);
		shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		StubServerTest.await(() -> true);
	}

	/**
	 * Logs in on the login screen as a user does and returns the home screen that opens. The user is
	 * logged out first (no saved password), so that the screen does not log in by itself as well.
	 */
	public static <T extends Activity> T logIn(String phone, String password) throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("password").commit();
		Activity login = start(new Intent(RuntimeEnvironment.getApplication(),
				Class.forName("com.selnelix.basis.activity.LoginActivity")));
		((EditText) login.findViewById(R.id.account)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText(password);
		click(login, R.id.btn_login);
		return next(login);
	}

	/** Logs in, opens the services tab (服务) and taps its entry with this label; returns the home screen. */
	public static <T extends Activity> T service(String phone, String entry) throws Exception {
		T home = logIn(phone, "123456");
		click(home, R.id.life_btn);
		clickText(home.findViewById(R.id.container), entry);
		return home;
	}

	/** On the pay screen: 余额支付, then confirm in the balance-pay dialog (the success page opens next). */
	public static void payFromBalance(Activity pay) {
		click(pay, R.id.btn_balance_pay);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_pay).performClick();
		StubServerTest.await(() -> true);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		if (view == null) {
			throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
		}
		view.performClick();
		StubServerTest.await(() -> true);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The first text view under root that shows the text (leading and trailing blanks ignored), or null. */
	public static TextView findText(View root, String text) {
		if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().trim().equals(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Taps what shows the text under root as a user does, once it is shown (a reply may come first):
	 * a list or grid item, or the nearest view that takes clicks (a row of a RecyclerView, a tile).
	 */
	public static void clickText(View root, String text) {
		StubServerTest.await(() -> findText(root, text) != null);
		View view = findText(root, text);
		for (View v = view; ; v = (View) v.getParent()) {
			ViewParent parent = v.getParent();
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				break;
			}
			if (v.hasOnClickListeners()) {
				v.performClick();
				break;
			}
			if (!(parent instanceof View)) {
				throw new AssertionError("\"" + text + "\" takes no taps");
			}
		}
		StubServerTest.await(() -> true);
	}

	/** The message dialog (NotifyDialog) shown last and still showing, or null. */
	private static Dialog notifyDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d.isShowing() && d.findViewById(R.id.tv_alert_dialog_content) != null) {
				return d;
			}
		}
		return null;
	}

	/** The message of the message dialog on screen, once one shows (a reply may come first). */
	public static String dialogText() {
		StubServerTest.await(() -> notifyDialog() != null);
		return ((TextView) notifyDialog().findViewById(R.id.tv_alert_dialog_content)).getText().toString();
	}

	/** Taps the confirming button of the message dialog on screen. */
	public static void confirm() {
		Dialog dialog = notifyDialog();
		View sure = dialog.findViewById(R.id.bt_cancelable_sure);
		(sure.isShown() ? sure : dialog.findViewById(R.id.bt_uncancelable_sure)).performClick();
		StubServerTest.await(() -> true);
	}
}
