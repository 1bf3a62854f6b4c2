// Stand-in for the Baidu Map SDK: hands a navigation to the Baidu Map app or to its web page. The
// app is never present here, so openBaiduMapNavi always throws; the web navigation opens the web
// directions page with an ACTION_VIEW intent.
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {

    public static void openBaiduMapNavi(NaviParaOption option, Context context)
            throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("BaiduMap app is not installed");
    }

    public static void openWebBaiduMapNavi(NaviParaOption option, Context context) {
        Uri uri = Uri.parse("https://api.map.baidu.com/direction").buildUpon()
                .appendQueryParameter("origin", place(option.startPoint, option.startName))
                .appendQueryParameter("destination", place(option.endPoint, option.endName))
                .appendQueryParameter("mode", "driving")
                .appendQueryParameter("output", "html")
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No browser: nothing to open.
        }
    }

    private static String place(LatLng point, String name) {
        String text = name != null ? "name:" + name : "";
        if (point != null) {
            String at = "latlng:" + point.latitude + "," + point.longitude;
            text = text.isEmpty() ? at : at + "|" + text;
        }
        return text;
    }
}
