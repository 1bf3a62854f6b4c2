// Stand-in for the Baidu Location SDK: the position provider. There is no positioning here: after
// start() it reports one fix at a configured position (by default in Beijing's Haidian district) to
// its listeners on the main looper, unless stop() comes first. The address is given only when the
// option asks for it.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static double sLatitude = 39.989584;
    private static double sLongitude = 116.322143;
    private static float sRadius = 40f;
    private static String sAddrStr = "北京市海淀区中关村大街27号";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = new BDLocation(sLatitude, sLongitude, sRadius,
                    mOption.isNeedAddress ? sAddrStr : null);
            for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    /** Sets the position that every client reports from now on. */
    public static void setConfiguredLocation(double latitude, double longitude, float radius,
                                             String addrStr) {
        sLatitude = latitude;
        sLongitude = longitude;
        sRadius = radius;
        sAddrStr = addrStr;
    }

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        mStarted = true;
        mHandler.removeCallbacks(mReport);
        mHandler.post(mReport);
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mReport);
    }
}
