/*
 * Lists the user's parking orders page by page, with pull-to-refresh, load-more, and a tap that
 * opens an order's details. loadOrders sends the current page and page size to the order-list
 * endpoint, and onCallbackFromThread merges the reply into datas, which the adapter displays
 * directly. Refresh, and a successful return from the details screen, reset page to 1 so the list
 * is replaced. Load-more advances page only while it is below totalPage, and a failed load steps
 * it back. The adapter colours each row's state text by its code.
 */
package com.selnelix.business.customerservice.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.common.util.DateUtil;
import com.selnelix.model.ParkingOrder;
import com.selnelix.model.ResultBase;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkingOrderListActivity extends BasisActivity implements SwipeItemClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeMenuRecyclerView.LoadMoreListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_empty_msg)
    TextView tvEmptyMsg;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    private int page = 1;//当前页码
    private int rows = 10;//每页显示数
    /**
     * Taken from the reply's total and compared directly with page to decide whether more can be
     * loaded.
     */
    private int totalPage;//总共页数
    /**
     * Shared with the adapter, which renders this same list, so it is changed in place and
     * followed by notifyDataSetChanged.
     */
    private List<ParkingOrder> datas = new ArrayList<>();
    private OrderListAdapter adapter;

    /**
     * Codes matched against getOrder_state_code in the adapter; 0000 is also the code the details
     * screen checks before showing pay and cancel.
     */
    public static final String STATE_WAIT_PAY = "0000";
    public static final String STATE_PAYED = "0001";
    public static final String STATE_INVALID = "0010";
    public static final String STATE_CANCELED = "0011";
    public static final String STATE_BILLED = "0100";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_order_list);
        ButterKnife.bind(this);
        initProcedureWithOutTitle();
    }

    @Override
    public void initView() {

        tvTitle.setText("订单查询");

        tvEmptyMsg.setText("暂无订单");

        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setSwipeItemClickListener(this);
        // Scrolling to the end triggers onLoadMore through the library's default load-more footer.
        recyclerView.useDefaultLoadMore();
        recyclerView.setLoadMoreListener(this);
        adapter = new ParkingOrderListActivity.OrderListAdapter(this, R.layout.item_order_list, datas);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initValue() {
        // Only the first load shows the loading dialog; refreshes use the swipe indicator, and the
        // callback closes both.
        showLoadingDialog(false);
        loadOrders();
    }

    private void loadOrders() {
        JSONObject object = new JSONObject();
        try {
            object.put("page", page);
            object.put("rows", rows);
            object.put(getString(R.string.params_user_id), mSp.get(getString(R.string.params_userId), 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> params = ServerUrls.buildSignParams("yytPark.order.orderList", (String) mSp.get(getString(R.string.params_token), ""), object);
        // No request ID is passed, so the reply arrives at the single-argument
        // onCallbackFromThread.
        startHttpRequst("POST", ServerUrls.getRouterUrl(), params);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from onItemClick, and the details screen returns RESULT_OK only
        // after a cancel succeeds, so the list reloads from page 1 to show the new state.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    page = 1;
                    loadOrders();
                    break;
            }
        }
    }

    @Override
    public void onCallbackFromThread(String callbackInfo) {
        super.onCallbackFromThread(callbackInfo);
        closeLoadingDialog();
        // Both progress indicators are cleared first so they stop even when the reply is empty or
        // a failure.
        refreshLayout.setRefreshing(false);
        if (TextUtils.isEmpty(callbackInfo)) {
            // An empty reply undoes the page advance made by onLoadMore: page 3 goes back to 2, so
            // the next load-more asks for page 3 again. Page 1 stays as it is.
            if (page > 1) {
                page--;
            }
            return;
        }
        ResultBase base = new Gson().fromJson(callbackInfo,
                new TypeToken<ResultBase<ParkingOrder>>() {
                }.getType());
        if (base.getResult().isSuccess()) {
            totalPage = base.getResult().getTotal();
            // Page 1 replaces the list; later pages append to it.
            if (page == 1) {
                datas.clear();
            }
            if (base.getResult().getRows() != null) {
                datas.addAll(base.getResult().getRows());
            }
            adapter.notifyDataSetChanged();
            if (datas.size() == 0) {
                llEmpty.setVisibility(View.VISIBLE);
            } else {
                llEmpty.setVisibility(View.GONE);
            }
            // loadMoreFinish takes (data empty, has more). With rows returned and totalPage 3,
            // page 2 reports more and page 3 reports none; a reply with no rows reports empty.
            if (base.getResult().getRows() != null && base.getResult().getRows().size() != 0) {
                if (totalPage == page) {
                    recyclerView.loadMoreFinish(false, false);
                } else {
                    recyclerView.loadMoreFinish(false, true);
                }
            } else {
                recyclerView.loadMoreFinish(true, false);
            }
        } else {
            // A server failure rolls back the page the same way and shows the message both as a
            // toast and in the load-more footer.
            if (page > 1) {
                page--;
            }
            showToast(base.getResult().getMsg());
            recyclerView.loadMoreError(0, base.getResult().getMsg());
        }
    }

    @OnClick(R.id.btn_back)
    public void onViewClicked() {

        finish();
    }

    @Override
    public void onItemClick(View view, int position) {
        Bundle bundle = new Bundle();
        // Only the order is passed, without isCreateOrder, so the details screen fetches it again
        // by order number; request code 1 pairs with onActivityResult.
        bundle.putSerializable("order", datas.get(position));
        launchActivityForResult(ParkingOrderDetailActivity.class, bundle, 1);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadOrders();
    }

    @Override
    public void onLoadMore() {
        // At or beyond totalPage nothing is requested and page is left unchanged.
        if (page < totalPage) {
            page++;
            loadOrders();
        }
    }

    private class OrderListAdapter extends CommonAdapter<ParkingOrder> {

        public OrderListAdapter(Context context, int layoutId, List<ParkingOrder> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, ParkingOrder order, int position) {
            // The creation time is made into a string before being formatted as a date and time.
            holder.setText(R.id.tv_date, DateUtil.formatMillis(order.getCreate_date() + "", "yyyy-MM-dd HH:mm:ss"));
            holder.setText(R.id.tv_type, "订单类型：" + order.getTypeName());
            holder.setText(R.id.tv_price, "订单金额：" + new DecimalFormat("0.00").format(order.getAmount()) + "元");
            holder.setText(R.id.tv_state, order.getStateName());
            // Every branch sets a colour because row views are reused; wait-pay and billed each
            // have their own colour, and every other code gets the default.
            switch (order.getOrder_state_code()) {
                case STATE_WAIT_PAY:
                    holder.setTextColor(R.id.tv_state, Color.parseColor("#ff4760"));
                    break;
                case STATE_BILLED:
                    holder.setTextColor(R.id.tv_state, Color.parseColor("#31b2ec"));
                    break;
                default:
                    holder.setTextColor(R.id.tv_state, Color.parseColor("#999999"));
                    break;
            }
        }
    }
}
