/*
 * Sets the status bar colour on Lollipop and newer, and on Marshmallow and newer also switches the
 * bar's icons between light and dark. setColor and setStatusBarColor2 both pass through with light
 * icons.
 */
package com.selnelix.basis.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色
 */
public class StatusBarUtil {

	/** Colours the status bar; darkText asks for dark icons on a light bar. */
	public static void setStatusBarColorWithMode(Activity activity, int color, boolean darkText) {
		// setStatusBarColor exists only from Lollipop on, so older devices keep their default bar.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		// A translucent status bar would not show the colour, and the system-bar-backgrounds flag
		// must be set for setStatusBarColor to take effect.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = window.getDecorView();
			int flags = decor.getSystemUiVisibility();
			// Only the light-status-bar bit is set or cleared, so any other visibility flags
			// already on the decor view are kept.
			flags = darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
					: flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			decor.setSystemUiVisibility(flags);
		}
	}

	public static void setColor(Activity activity, int color) {
		setStatusBarColorWithMode(activity, color, false);
	}

	public static void setStatusBarColor2(Activity activity, int color) {
		setStatusBarColorWithMode(activity, color, false);
	}
}
