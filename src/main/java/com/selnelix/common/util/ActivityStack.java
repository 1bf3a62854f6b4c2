package com.selnelix.common.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的Activity栈: every live screen, so that a flow can close its steps and the app can exit.
 */
public class ActivityStack {

    private static ActivityStack instance;

    private final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    /** Drops the activity from the stack without finishing it (it is being destroyed). */
    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes the activity and drops it from the stack. */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void removeActivity(Activity activity) {
        finishActivity(activity);
    }

    public void closeActivity(Activity activity) {
        finishActivity(activity);
    }

    /** Finishes every activity on the stack. */
    public void finishAll() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            finishActivity(activity);
        }
    }

    /** Finishes every activity on the stack and the given one. */
    public void finishAll(Activity activity) {
        finishAll();
        finishActivity(activity);
    }

    /** 退出应用: closes every screen; the system ends the process when nothing is left. */
    public void exitApp() {
        finishAll();
    }
}
