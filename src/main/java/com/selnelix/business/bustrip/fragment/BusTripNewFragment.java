/*
 * Shows the bus trip menu as a grid and opens a screen for the tapped entry. onCreateView binds
 * the view, then initParam builds a fixed item list, and initView lays it out on a three-column
 * grid whose span per item comes from the item's type. Each item carries a click code. onItemClick
 * reads that code from the same list, by the position the recycler reports, to choose the activity
 * and any extras. The list is shared by the span lookup, the adapter and the click handler, so
 * their positions must stay aligned.
 */
package com.selnelix.business.bustrip.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.selnelix.R;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.business.bustrip.activity.LicenseTicketListActivity;
import com.selnelix.business.bustrip.activity.BusSurveyActivity;
import com.selnelix.business.bustrip.activity.HelpWebViewActivity;
import com.selnelix.business.bustrip.activity.LineListActivity;
import com.selnelix.business.bustrip.activity.MyTripActivity;
import com.selnelix.business.bustrip.activity.OrderListActivity;
import com.selnelix.business.bustrip.activity.WebviewActivity;
import com.selnelix.business.bustrip.adapter.TypeItemAdapter;
import com.selnelix.model.TypeItemBean;

import java.util.Arrays;
import java.util.List;

/**
 * 班车出行列表
 * 车证管理、历史行程、班车调研、常见问题、巴士服务等
 */
public class BusTripNewFragment extends BusinessFragment implements SwipeItemClickListener {

    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView recyclerView;

    Unbinder unbinder;

    private TypeItemAdapter adapter;

    /**
     * 1：长item
     * 2：短item
     */
    private List<TypeItemBean> datas;

    /**
     * Position comes from the recycler and indexes datas directly, because the adapter was built
     * on the same list.
     */
    @Override
    public void onItemClick(View view, int position) {
        Class target = null;
        Bundle extras = null;
        // Codes with no case, including any item whose code matches none below, fall to default
        // and open nothing; no item uses code 2.
        switch (datas.get(position).getClickPosition()) {
            case 1://我的车证
                target = LicenseTicketListActivity.class;
                break;
            // Cases that need extras launch themselves and return; only the cases without extras
            // break out to the plain launch at the end.
            case 3://查询
                extras = new Bundle();
                extras.putBoolean("isShowSearch", true);
                target = LineListActivity.class;
                launchActivity(target, extras);
                return;
            case 4: //巴士订单
                target = OrderListActivity.class;
                break;

            case 5://历史行程
                target = MyTripActivity.class;
                break;
            case 6://班车调研
                target = BusSurveyActivity.class;
                break;
            case 7: //新手引导
                extras = new Bundle();
                extras.putString("title", "新手引导");
                // The help page URL is built by ServerUrls.btpUrl from a relative path.
                extras.putString("url", ServerUrls.btpUrl("upload/bus/jw_help.html"));
                target = WebviewActivity.class;
                launchActivity(target, extras);
                return;

            case 8: //常见问题
                extras = new Bundle();
                extras.putString("param", "ticketNotice");
                extras.putString("title", "常见问题");
                target = HelpWebViewActivity.class;
                // This case alone passes an enter animation resource to the launch.
                launchActivity(target, extras, R.anim.in_from_bottom);
                return;
            default:
                return;
        }
        // Reached only by codes 1, 4, 5 and 6, which open their activity with no extras.
        launchActivity(target);
    }

    /**
     * Empty hook; setup here happens in initParam and initView, called from onCreateView.
     */
    @Override
    public void initListener() {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initParam() {
        // Arrays.asList gives a fixed-size list, so adding or removing items throws
        // UnsupportedOperationException; the list must be rebuilt here instead.
        datas = Arrays.asList(new TypeItemBean("巴士出行", TypeItemBean.TYPE_HEADER),
                new TypeItemBean(R.drawable.bus_baoyuechezheng, "我的车证", 1),
                new TypeItemBean(R.drawable.bus_xianluchaxun, "线路查询", 3),
                new TypeItemBean(R.drawable.bus_bashidingdan, "巴士订单", 4),
                new TypeItemBean(R.drawable.bus_lishixingcheng, "历史行程", true, 5),
                new TypeItemBean(R.drawable.bus_banchediaoyan, "班车调研", true, 6),
                new TypeItemBean(true),
                new TypeItemBean("巴士服务", TypeItemBean.TYPE_HEADER),
                new TypeItemBean(R.drawable.bus_xinshouyindao, "新手引导", true, 7),
                new TypeItemBean(R.drawable.bus_changjianwenti, "常见问题", true,8),
                new TypeItemBean(true));

    }

    @Override
    public void initValue() {

    }

    @Override
    public void initView() {
        // Three spans per row: a full-width item takes all three, and three short items share one
        // row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);

        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Type 1 fills the row (3 spans) and type 2 takes a third (1 span); for example,
                // 线路查询 and 巴士订单 sit beside 我的车证 when all are type 2.
                int type = datas.get(position).getType();
                switch (type) {
                    case 1:
                        return 3;

                    case 2:
                        return 1;
                }
                // Any other type gets a span size of 0.
                return 0;
            }
        });
        // Turns off nested scrolling so the list does not dispatch nested scroll events to an
        // enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(mLayoutManager);
        // Routes taps to onItemClick on this fragment.
        recyclerView.setSwipeItemClickListener(this);
        adapter = new TypeItemAdapter(getActivity(), datas);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_bus_trip_new, container, false);
        unbinder = ButterKnife.bind(this, view);
        // initParam must run before initView, because the span lookup and the adapter both read
        // datas.
        initParam();
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound recyclerView; a second unbind on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }
}
