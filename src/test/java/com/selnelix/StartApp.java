package com.selnelix;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user does (README: "Start the app"), against the stand-in server: the launcher
 * activity of the manifest, then the login screen, then the home screen after logging in with
 * -Dyyt.phone / -Dyyt.password (a seed user by default). Each screen is drawn into
 * target/screens/*.png. Not part of the test run: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp extends StubServerTest {

	@Test
	public void start() throws Exception {
		Activity screen = App.launch();
		shoot(screen, "1-start");
		ViewPager guide = screen.findViewById(R.id.vpShow);
		if (guide != null) {
			guide.setCurrentItem(guide.getAdapter().getCount() - 1);
			App.click(screen, R.id.iv_guide_jump);
			screen = App.next(screen);
			shoot(screen, "2-login");
		}
		((EditText) screen.findViewById(R.id.account)).setText(System.getProperty("yyt.phone", "13800000001"));
		((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("yyt.password", "123456"));
		App.click(screen, R.id.btn_login);
		screen = App.next(screen);
		shoot(screen, "3-home");
	}

	private static void shoot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		assertTrue(dir.isDirectory() || dir.mkdirs());
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + activity.getClass().getSimpleName() + " -> " + file.getAbsolutePath());
	}
}
