// Stand-in for the Baidu Map SDK: sends the user to get the Baidu Map app, through an ACTION_VIEW
// intent for its app-store page; does nothing when no store can open it.
package com.baidu.mapapi.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OpenClientUtil {

    public static void getLatestBaiduMapApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.baidu.BaiduMap"));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app store: nothing to open.
        }
    }
}
