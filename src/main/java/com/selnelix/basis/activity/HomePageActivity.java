package com.selnelix.basis.activity;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;

import com.selnelix.common.BaseActivity;

/**
 * 旧版首页的菜单开关: toggle() opens or closes the side menu (a DrawerLayout) of the page on screen.
 * The current home page, HomeNewActivity, has none, so there it does nothing.
 */
public class HomePageActivity {

    public static void toggle() {
        if (BaseActivity.mContext == null) {
            return;
        }
        DrawerLayout drawer = findDrawer(BaseActivity.mContext.getWindow().getDecorView());
        if (drawer == null) {
            return;
        }
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    private static DrawerLayout findDrawer(View view) {
        if (view instanceof DrawerLayout) {
            return (DrawerLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                DrawerLayout drawer = findDrawer(group.getChildAt(i));
                if (drawer != null) {
                    return drawer;
                }
            }
        }
        return null;
    }
}
