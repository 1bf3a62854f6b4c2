// Stand-in for the Baidu Map route search SDK: a driving route request (start, pass-by points,
// end).
package com.baidu.mapapi.search.route;

import java.util.List;

public class DrivingRoutePlanOption {

    PlanNode from;
    List<PlanNode> passBy;
    PlanNode to;

    public DrivingRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public DrivingRoutePlanOption passBy(List<PlanNode> passBy) {
        this.passBy = passBy;
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }
}
