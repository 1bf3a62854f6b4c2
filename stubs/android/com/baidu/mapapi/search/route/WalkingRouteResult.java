// Stand-in for the Baidu Map route search SDK: the answer to a walking route request (never asked
// for here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
