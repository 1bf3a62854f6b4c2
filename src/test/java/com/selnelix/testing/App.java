package com.selnelix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.selnelix.R;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app the way a user does: starts it from the manifest's launcher, follows the screens it
 * opens, taps views and reads what they show.
 */
public final class App {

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
				Manifest.permission.RECORD_AUDIO);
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
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		StubServerTest.await(() -> true);
		return activity;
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

	/** Logs in on the login screen as a user does and returns the home screen that opens. */
	public static <T extends Activity> T logIn(String phone, String password) throws Exception {
		Activity login = start(new Intent(RuntimeEnvironment.getApplication(),
				Class.forName("com.selnelix.basis.activity.LoginActivity")));
		((EditText) login.findViewById(R.id.account)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText(password);
		click(login, R.id.btn_login);
		return next(login);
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
}
