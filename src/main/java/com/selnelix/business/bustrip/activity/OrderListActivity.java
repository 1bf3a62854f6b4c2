/*
 * Shows the user's orders in a paged, pull-to-refresh list and lets them open, pay for, cancel or
 * buy an order again. Each request goes through startHttpRequst with an id: 1 for the order list
 * and 2 for a cancel. The reply comes back to onCallBackFromThread, which switches on that id.
 * Page 1 is reloaded on every onResume, on pull-to-refresh and from the reload button, while
 * onLoadMore asks for the page after mPage. mDatas is shared with the adapter, so it is changed in
 * place and the adapter is then notified.
 */
package com.selnelix.business.bustrip.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import app.bustrip.net.api.config.ApiUrls;
import app.bustrip.response.OrderListResponse;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.selnelix.R;
import com.selnelix.business.bustrip.adapter.OrderListAdapter;
import com.selnelix.business.bustrip.entity.OrderInfo;
import com.selnelix.business.bustrip.entity.PageEntity;
import com.selnelix.common.util.StringUtils;
import com.selnelix.common.view.NotifyDialog;
import com.selnelix.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderListActivity extends BusinessActivity implements SwipeItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, SwipeMenuRecyclerView.LoadMoreListener,
        OrderListAdapter.OrderActionListener {


    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    private OrderListAdapter adapter;

    /**
     * When false, the next callback leaves the loading dialog open and sets this back to true. The
     * cancel path clears it before chaining a page-1 reload, so one dialog covers both requests.
     */
    boolean isCloseLoadingDialog = true;
    /**
     * This same list object is handed to the adapter in initView, so it must be cleared and filled
     * in place rather than replaced.
     */
    private List<OrderInfo> mDatas = new ArrayList<>();
    /**
     * Paging info from the latest list reply. While it is null, onLoadMore sends nothing.
     */
    private PageEntity mPage;
    /**
     * Row of the order being cancelled, stored when the user confirms. At -1, a successful cancel
     * reloads the whole list instead of patching one row.
     */
    private int mCurrentPosition = -1;

    //取消订单
    private void requestCancelOrder(String orderId, String productMode) {
        if (checkNetState()) {
            showLoadingDialog();
            Map<String, Object> params = getBaseParams();
            // productMode "1" uses cancelOrder; any other mode, null included, uses
            // cancelCardOrder.
            String sysMethod = "1".equals(productMode) ? "yybus.order.cancelOrder" : "yybus.order.cancelCardOrder";
            params.put("sysMethod", sysMethod);
            params.put("orderId", orderId);
            params.put("sysSid", mSp.getString("sessionId", ""));
            // Id 2 sends the reply to the cancel branch of onCallBackFromThread.
            startHttpRequst("GET", ApiUrls.SERVICE_URL, params, 2);
        } else {
            showToast(getString(R.string.net_exception));
        }
    }


    //获取订单列表
    private void requestOrders(int pageNo) {
        // There is no network check here; most callers check first, but the reload chained after a
        // successful cancel does not.
        Map<String, Object> params = getBaseParams();
        params.put("sysMethod", "yybus.order.findOrders");
        params.put("pageNo", pageNo);
        params.put("sysSid", mSp.getString("sessionId", ""));
        // Id 1 sends the reply to the list branch of onCallBackFromThread.
        startHttpRequst("GET", ApiUrls.SERVICE_URL, params, 1);
    }

    private void refreshList() {
        closeLoadingLayout();
        adapter.notifyDataSetChanged();
    }

    //再次购买
    @Override
    public void buyAgain(OrderInfo order) {
        Bundle bundle = new Bundle();
        if (order != null && order.getLineInfo() != null) {
            bundle.putString("lineId", order.getLineInfo().getLineId());
        }
        // Mode "1" opens the line page as a ticket order and "3" opens the count-purchase screen.
        // Any other mode opens the line page as a license order. lineId is added only when the
        // order carries line info.
        if ("1".equals(order.getProductMode())) {
            bundle.putSerializable("orderType", LineInfoActivity.OrderTyep.ORDER_TICKET);
            launchActivity(LineInfoActivity.class, bundle);
        } else if ("3".equals(order.getProductMode())) {
            bundle.putString("title", "购买次票");
            launchActivity(FerryBusBuyCountActivity.class, bundle);
        } else {
            bundle.putSerializable("orderType", LineInfoActivity.OrderTyep.ORDER_LICENSE);
            launchActivity(LineInfoActivity.class, bundle);
        }
    }

    @Override
    public void cancelOrder(final int position, final String orderId, final String productMode) {
        // Nothing is sent until the user confirms. commit stores the row position first, so the
        // reply can update that row.
        showNotitleCancelableAlertDialog("确定取消订单？", "取消", "确定", new
                NotifyDialog.ConfirmListener() {
                    @Override
                    public void commit() {
                        mCurrentPosition = position;
                        requestCancelOrder(orderId, productMode);
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initParam() {

    }

    @Override
    public void initValue() {
        mPageExplain = "OrderListActivity";
        setPageTitle("订单列表");
    }

    @Override
    public void initView() {
        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        refreshLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 设置监听器。
        recyclerView.setSwipeItemClickListener(this);
        // 使用默认的加载更多。
        recyclerView.useDefaultLoadMore();
        // 加载更多的监听。
        recyclerView.setLoadMoreListener(this);
        // The activity is also passed as the adapter's OrderActionListener, which is how buyAgain,
        // cancelOrder and payOrder get called.
        adapter = new OrderListAdapter(this, R.layout.bus_item_order, mDatas, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCallBackFromThread(String result, int id) {
        switch (id) {
            case 2:
                try {
                    // If resolveErrorCode rejects the reply, nothing more is shown here, but the
                    // finally block still handles the dialog.
                    if (resolveErrorCode(result)) {
                        if (isSuccess(result)) {
                            if (mCurrentPosition != -1) {
                                // The cancelled row's pay status is changed locally and redrawn,
                                // with no refetch.
                                mDatas.get(mCurrentPosition).setPayStatus("2");
                                adapter.notifyDataSetChanged();
                            } else {
                                // With the flag false, the finally below only resets it and skips
                                // closing, so the dialog stays up until the list reply closes it.
                                isCloseLoadingDialog = false;
                                requestOrders(1);
                            }
                        } else {
                            String errorMsg = getErrorMsg(result);
                            // The server's message is preferred; a generic failure toast is the
                            // fallback.
                            if (StringUtils.isNotEmpty(errorMsg)) {
                                showLongToast(errorMsg);
                            } else {
                                showToast("取消失败");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (isCloseLoadingDialog) {
                        closeLoadingDialog();
                    } else {
                        isCloseLoadingDialog = true;
                    }
                }
                break;
            case 1:
                try {
                    if (resolveErrorCode(result)) {
                        refreshLayout.setRefreshing(false);
                        OrderListResponse response = new OrderListResponse();
                        response.parse(result);
                        mPage = response.getPage();
                        // Page 1 replaces the list and later pages append. For example, page 2
                        // with 10 orders on top of 10 existing rows gives 20 rows.
                        if (mPage != null && mPage.getPageNo() == 1) {
                            mDatas.clear();
                        }
                        mDatas.addAll(response.getOrders());
                        refreshList();
                        if (mDatas.size() > 0) {
                            closeNodataLayout();
                        } else {
                            showNodataLayout("暂无订单信息");
                        }
                        //如果当前页等于总页数，那么就是说没有更多数据，加载更多结束。
                        //反之，还有数据，准备下一次的加载。
                        if (mPage == null || mPage.getPageNo() == mPage.getTotalPages()) { // 服务器返回的数据已经是最后一页。
                            // 参数1：数据是否为空。
                            // 参数2：是否还有更多数据。
                            recyclerView.loadMoreFinish(false, false);
                        } else {
                            // Reached when pages remain, for example page 2 of 5, so the footer
                            // stays ready for the next onLoadMore.
                            recyclerView.loadMoreFinish(false, true);
                        }
                    } else {
                        // On a rejected reply the footer shows a failure. An empty list is
                        // replaced by the reload button; otherwise the existing rows stay.
                        recyclerView.loadMoreError(0, "获取失败");
                        if (mDatas == null || mDatas.size() == 0) {
                            showReloadBtn();
                        } else {
                            refreshList();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Also runs after an exception, so the refresh spinner never stays stuck.
                    refreshLayout.setRefreshing(false);
                    if (isCloseLoadingDialog) {
                        closeLoadingDialog();
                    } else {
                        isCloseLoadingDialog = true;
                    }
                }
                break;
            default:
                // Any other id only settles the loading dialog flag.
                if (isCloseLoadingDialog) {
                    closeLoadingDialog();
                } else {
                    isCloseLoadingDialog = true;
                }
                break;
        }
        super.onCallBackFromThread(result, id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_activity_list);
        // Binding must happen before anything touches recyclerView or refreshLayout.
        ButterKnife.bind(this);
        initProcedure();
    }

    @Override
    public void onItemClick(View v, int position) {
        // Guards against a click position beyond the current data.
        if (mDatas != null && mDatas.size() > position) {
            Bundle bundle = new Bundle();
            bundle.putString("orderId", mDatas.get(position).getOrderId());
            launchActivity(OrderInfoActivity.class, bundle);
        }
    }

    @Override
    public void onLoadMore() {
        if (checkNetState()) {
            // Sends a request only while pageNo is below totalPages; on page 3 of 3, nothing is
            // sent.
            if (mPage != null && mPage.getPageNo() < mPage.getTotalPages()) {
                requestOrders(mPage.getPageNo() + 1);
            }
        } else {
            showToast(mContext.getResources().getString(R.string.net_exception));
            recyclerView.loadMoreError(0, mContext.getResources().getString(R.string.net_exception));
        }
    }

    @Override
    public void onRefresh() {
        if (checkNetState()) {
            requestOrders(1);
        } else {
            showToast(mContext.getResources().getString(R.string.net_exception));
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onResume() {
        // Runs each time the screen comes back to the front, such as after the pay screen closes,
        // so the list is refetched from page 1.
        if (checkNetState()) {
            requestOrders(1);
        } else {
            showToast(getString(R.string.net_exception));
            showReloadBtn();
        }
        super.onResume();
    }

    @OnClick({R.id.btn_back, R.id.reload_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.reload_button:
                // The progress bar shows even when there is no network; the reload button then
                // replaces it again.
                showProgressBar();
                if (checkNetState()) {
                    requestOrders(1);
                } else {
                    showToast(getString(R.string.net_exception));
                    showReloadBtn();
                }
                break;
        }
    }

    //支付
    @Override
    public void payOrder(OrderInfo order) {
        if (checkNetState()) {
            Bundle bundle = new Bundle();
            bundle.putString("orderId", order.getOrderId());
            // orderAmount is parsed from a string; a non-numeric value throws
            // NumberFormatException here.
            bundle.putDouble("payMent", Double.valueOf(order.getOrderAmount()));
            // The code is chosen by product mode: one value for "1", one for "3" and one for
            // anything else.
            bundle.putString("code", "1".equals(order.getProductMode()) ? "BM00050001" : "3".equals(order.getProductMode()) ? "BM00050003" : "BM00050002");
            launchActivity(WXPayEntryActivity.class, bundle);
        } else {
            showToast(getString(R.string.net_exception));
        }
    }
}
