// Stand-in for the Baidu Map route search SDK: route planning. A driving request is answered
// through the listener on the main looper with one route that runs straight from the start through
// the pass-by points to the end, or RESULT_NOT_FOUND when the start or end has no position.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener mListener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        mListener = listener;
    }

    public void destroy() {
        mListener = null;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        if (option.from == null || option.from.mLocation == null
                || option.to == null || option.to.mLocation == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            List<RouteNode> wayPoints = new ArrayList<>();
            if (option.passBy != null) {
                for (PlanNode node : option.passBy) {
                    wayPoints.add(new RouteNode(node.mLocation));
                }
            }
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.routeLines = Collections.singletonList(new DrivingRouteLine(
                    new RouteNode(option.from.mLocation), new RouteNode(option.to.mLocation),
                    wayPoints));
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }
}
