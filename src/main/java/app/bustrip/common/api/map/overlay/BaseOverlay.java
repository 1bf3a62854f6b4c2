package app.bustrip.common.api.map.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路覆盖物: draws a driving route's stations on a BaiduMap, a line through them in order and one
 * marker per station (the start and end markers at the two ends), fits the map to them, centres a
 * station, and turns marker taps into onStationClick(station index). Station indexes follow the
 * route: the start, the way points, the end (a way point on the start or end counts once).
 * It carries two names for each call: addToMap/redraw, zoomToSpan/zoomToFit,
 * highlightStation/focusStation, and the icons getStationMarker/getSiteIcon,
 * getStartMarker/getStartIcon, getEndMarker/getEndIcon (a subclass overrides either name).
 */
public class BaseOverlay implements BaiduMap.OnMarkerClickListener {

    protected final BaiduMap mBaiduMap;
    private DrivingRouteLine mRouteLine;
    private final List<LatLng> mStations = new ArrayList<>();
    private final List<Overlay> mOverlays = new ArrayList<>();
    private final List<Marker> mMarkers = new ArrayList<>();

    public BaseOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setRouteLine(DrivingRouteLine routeLine) {
        mRouteLine = routeLine;
        mStations.clear();
        if (routeLine == null) {
            return;
        }
        List<LatLng> wayPoints = new ArrayList<>();
        if (routeLine.getWayPoints() != null) {
            for (RouteNode node : routeLine.getWayPoints()) {
                if (node != null && node.getLocation() != null) {
                    wayPoints.add(node.getLocation());
                }
            }
        }
        LatLng start = routeLine.getStarting() == null ? null : routeLine.getStarting().getLocation();
        LatLng end = routeLine.getTerminal() == null ? null : routeLine.getTerminal().getLocation();
        if (start != null && (wayPoints.isEmpty() || !same(start, wayPoints.get(0)))) {
            mStations.add(start);
        }
        mStations.addAll(wayPoints);
        if (end != null && (mStations.isEmpty() || !same(end, mStations.get(mStations.size() - 1)))) {
            mStations.add(end);
        }
    }

    private static boolean same(LatLng a, LatLng b) {
        return a.latitude == b.latitude && a.longitude == b.longitude;
    }

    /** The colour of the route line. */
    public int getLineColor() {
        return 0xFF1E88E5;
    }

    public BitmapDescriptor getStationMarker() {
        return getSiteIcon();
    }

    public BitmapDescriptor getStartMarker() {
        return getStartIcon();
    }

    public BitmapDescriptor getEndMarker() {
        return getEndIcon();
    }

    public BitmapDescriptor getSiteIcon() {
        return null;
    }

    public BitmapDescriptor getStartIcon() {
        return null;
    }

    public BitmapDescriptor getEndIcon() {
        return null;
    }

    /** Takes this overlay's line and markers off the map and draws them again for the route set. */
    public void addToMap() {
        removeFromMap();
        if (mBaiduMap == null || mRouteLine == null || mStations.isEmpty()) {
            return;
        }
        if (mStations.size() > 1) {
            mOverlays.add(mBaiduMap.addOverlay(new PolylineOptions().points(new ArrayList<>(mStations))
                    .color(getLineColor()).width(10)));
        }
        for (int i = 0; i < mStations.size(); i++) {
            BitmapDescriptor icon = i == 0 ? getStartMarker()
                    : i == mStations.size() - 1 ? getEndMarker() : getStationMarker();
            Marker marker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(mStations.get(i)).icon(icon));
            mMarkers.add(marker);
            mOverlays.add(marker);
        }
    }

    public void redraw() {
        addToMap();
    }

    private void removeFromMap() {
        for (Overlay overlay : mOverlays) {
            overlay.remove();
        }
        mOverlays.clear();
        mMarkers.clear();
    }

    /** Centres the map on the stations at a zoom that shows them all. */
    public void zoomToSpan() {
        if (mBaiduMap == null || mStations.isEmpty()) {
            return;
        }
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (LatLng station : mStations) {
            minLat = Math.min(minLat, station.latitude);
            maxLat = Math.max(maxLat, station.latitude);
            minLon = Math.min(minLon, station.longitude);
            maxLon = Math.max(maxLon, station.longitude);
        }
        double span = Math.max(maxLat - minLat, maxLon - minLon);
        // Each zoom level halves the span shown; level 18 shows roughly 0.002 degrees.
        float zoom = span <= 0 ? 16f : (float) Math.floor(18 - Math.log(span / 0.002) / Math.log(2));
        zoom = Math.max(3f, Math.min(18f, zoom));
        LatLng center = new LatLng((minLat + maxLat) / 2, (minLon + maxLon) / 2);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(center).zoom(zoom).build()));
    }

    public void zoomToFit() {
        zoomToSpan();
    }

    /** Centres the map on the station at this route index, keeping the zoom. */
    public void highlightStation(int index) {
        if (mBaiduMap == null || index < 0 || index >= mStations.size()) {
            return;
        }
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(mStations.get(index)).zoom(mBaiduMap.getMapStatus().zoom).build()));
    }

    public void focusStation(int index) {
        highlightStation(index);
    }

    /**
     * Called for a tap on the marker of the station at this route index. It centres that station;
     * a subclass that overrides it calls super.
     */
    public boolean onStationClick(int index) {
        highlightStation(index);
        return true;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        int index = mMarkers.indexOf(marker);
        if (index < 0) {
            return false;
        }
        return onStationClick(index);
    }
}
