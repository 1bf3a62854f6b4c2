// Stand-in for the Baidu Map route search SDK: one driving route: its start, its end and the points
// it passes, in order.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;

import java.util.List;

public class DrivingRouteLine {

    private final RouteNode mStarting;
    private final RouteNode mTerminal;
    private final List<RouteNode> mWayPoints;

    DrivingRouteLine(RouteNode starting, RouteNode terminal, List<RouteNode> wayPoints) {
        mStarting = starting;
        mTerminal = terminal;
        mWayPoints = wayPoints;
    }

    public RouteNode getStarting() {
        return mStarting;
    }

    public RouteNode getTerminal() {
        return mTerminal;
    }

    public List<RouteNode> getWayPoints() {
        return mWayPoints;
    }
}
