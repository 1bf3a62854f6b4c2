/*
 * Runs a Baidu LocationClient as a started, unbound service. onStartCommand builds and configures
 * the client once, then starts it. The first usable fix that reaches onReceiveLocation is cached,
 * and it stops both the client and the service. onDestroy stops the client too, for the case where
 * the service ends before any fix is accepted.
 */
package com.selnelix.business.bustrip.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selnelix.common.util.PrefsHelper;

/**
 * 定位服务: takes one position fix and writes it to the "cache" preferences as the bus screens read
 * it ("lat", "lon" and "address" as strings, "lastLocTime" in milliseconds since the epoch), then
 * stops the client and itself.
 */
public class LocationService extends Service implements BDLocationListener {

    private LocationClient mLocClient;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The client is built and its listener registered only once, so a repeated start command
        // just calls start() again on the same client.
        if (mLocClient == null) {
            mLocClient = new LocationClient(getApplicationContext());
            mLocClient.registerLocationListener(this);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            // bd09ll, as ChoseAddressActivity stores its fixes.
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(true);
            // A 30-second scan span asks for repeated fixes, but the first accepted fix stops the
            // client, so later scans only matter while no fix has been accepted.
            option.setScanSpan(30000);
            mLocClient.setLocOption(option);
        }
        mLocClient.start();
        // If the process is killed, the system does not restart the service to retry.
        return START_NOT_STICKY;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            return;
        }
        int type = location.getLocType();
        // Only GPS, network and offline results count; any other type is ignored and the client
        // keeps scanning.
        if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                && type != BDLocation.TypeOffLineLocation) {
            return;
        }
        PrefsHelper.init(getApplicationContext(), "cache");
        PrefsHelper cache = PrefsHelper.getInstance("cache");
        cache.put("lat", "" + location.getLatitude());
        cache.put("lon", "" + location.getLongitude());
        // A null address is stored as an empty string.
        cache.put("address", location.getAddrStr() == null ? "" : location.getAddrStr());
        // Stored as a long, unlike the coordinates, which are stored as strings.
        cache.put("lastLocTime", System.currentTimeMillis());
        // Stopping here makes this a single-fix service despite the scan span.
        mLocClient.stop();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onDestroy();
    }
}
