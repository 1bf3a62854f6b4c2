/*
 * Shows the current user's bus tickets in a paged, pull-to-refresh list and lets the user check a
 * ticket in for boarding. Every server call goes through startHttpRequst to the same bus URL and
 * returns in onCallBackFromThread, where the request code picks the handler: 1 loads a page of
 * tickets, 3 asks whether boarding is allowed, 2 checks the ticket in. An unchecked ticket goes
 * through 3 and then, once the user confirms a dialog, through 2, with the ticket id carried
 * between them in mCheckingTicketId. A checked ticket that has not expired opens
 * CheckedTicketActivity directly, and the list reloads from page 1 on every resume, refresh and
 * reload click.
 */
package com.selnelix.business.bustrip.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.api.ApiUtils;
import app.bustrip.net.api.config.ApiUrls;
import app.bustrip.response.TicketListResponse;
import app.bustrip.response.TicketResponse;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.selnelix.R;
import com.selnelix.basis.fragment.BasisFragment;
import com.selnelix.business.bustrip.activity.CheckedTicketActivity;
import com.selnelix.business.bustrip.activity.LineInfoActivity;
import com.selnelix.business.bustrip.activity.LineListActivity;
import com.selnelix.business.bustrip.adapter.TicketListAdapter;
import com.selnelix.business.bustrip.entity.PageEntity;
import com.selnelix.business.bustrip.entity.TicketInfo;
import com.selnelix.common.util.StringUtils;
import com.selnelix.common.view.NotifyDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TicketListFragment extends BasisFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeMenuRecyclerView.LoadMoreListener, SwipeItemClickListener {
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView recyclerView;
    @BindView(R.id.loading_layout)
    RelativeLayout loadingLayout;
    @BindView(R.id.nodata_layout)
    LinearLayout nodataLayout;
    Unbinder unbinder;
    /**
     * Paging state from the last parsed list response; it is null until then, and onLoadMore
     * requests nothing while it is null.
     */
    private PageEntity mPage;
    private TicketListAdapter adapter;
    /**
     * Ticket id saved by checkBoardingPermission and read only when the confirm dialog is
     * accepted, so a later permission check overwrites it.
     */
    private String mCheckingTicketId = null;
    /**
     * This list instance is handed to the adapter in initView; responses clear it and append to it
     * rather than replacing it.
     */
    private List<TicketInfo> mDatas = new ArrayList<>();
    /**
     * Time in milliseconds of the last adapter refresh; the expiry test in onItemClick uses it,
     * and it is passed to CheckedTicketActivity.
     */
    private long mRefreshTime = 0;

    /**
     * Checks the ticket in (request code 2), sending the session id and the cached latitude,
     * longitude and address, each of which defaults to an empty string when nothing is cached.
     */
    private void verifyTicket(String ticketId) {
        if (checkNetState()) {
            showLoadingDialog();
            Map<String, Object> param = ApiUtils.buildSysParams();
            param.put("sysMethod", "yybus.ticket.checkTicket");
            param.put("ticketId", ticketId);
            param.put("checkLat", mCacheSP.getString("lat",""));
            param.put("checkLon", mCacheSP.getString("lon","") );
            param.put("checkAddress", mCacheSP.getString("address","") );
            param.put("sysSid", mSp.getString("sessionId", ""));
            startHttpRequst("POST", ApiUrls.BUS_URL, param, 2);
        } else {
            showToast(mContext.getResources().getString(R.string.net_exception));
        }
    }

    /**
     * Requests one page of tickets (request code 1); it shows no loading dialog and leaves the
     * network check to its callers.
     */
    private void loadTickets(int pageNo) {
        Map<String, Object> param = ApiUtils.buildSysParams();
        param.put("sysMethod", "yybus.ticket.findTickets");
        param.put("pageNo", pageNo);
        param.put("sysSid", mSp.getString("sessionId", ""));
        startHttpRequst("POST", ApiUrls.BUS_URL, param, 1);
    }

    /**
     * 查询当前用户是否允许上车
     */
    private void checkBoardingPermission(String tId, String lId) {
        if (checkNetState()) {
            showLoadingDialog();
            Map<String, Object> param = ApiUtils.buildSysParams();
            param.put("sysMethod", "yybus.buscard.isAllowCheck");
            param.put("lineId", lId);
            param.put("productMode", "1");
            // Stored before the request so the dialog in the code 3 handler can pass it to
            // verifyTicket.
            mCheckingTicketId = tId;
            param.put("ticketId", tId);
            param.put("sysSid", mSp.getString("sessionId", ""));
            startHttpRequst("POST", ApiUrls.BUS_URL, param, 3);
        } else {
            showToast(mContext.getResources().getString(R.string.net_exception));
        }
    }

    /**
     * Every adapter refresh restamps mRefreshTime, including the refresh after a failed load-more.
     */
    private void refreshAdapter() {
        mRefreshTime = System.currentTimeMillis();
        adapter.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_ticket_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void onCallBackFromThread(String msg, int requestCode) {
        super.onCallBackFromThread(msg, requestCode);
        switch (requestCode) {
            case 1:
                try {
                    // On success, page 1 replaces the list and later pages are appended; a null
                    // page keeps the existing items and appends. For example, with pages 1 and 2
                    // shown, a pull-to-refresh returns page 1 and clears both before adding.
                    if (resolveErrorCode(msg)) {
                        closeLoadingLayout(loadingLayout);
                        refreshLayout.setRefreshing(false);
                        TicketListResponse response = new TicketListResponse();
                        response.parse(msg);
                        mPage = response.getPage();
                        if (mPage != null && mPage.getPageNo() == 1)
                            mDatas.clear();
                        mDatas.addAll(response.getTickets());
                        refreshAdapter();
                        if (mDatas.size() > 0)
                            closeNodataLayout(nodataLayout);
                        else
                            showNodataLayout(nodataLayout, "暂无可用单次车证", R.drawable.bus_icon_ticket_nodata);
                        // hasMore is false when no paging came back or this is the last page, so
                        // page 3 of 3 turns load-more off while page 2 of 3 keeps it on.
                        if (mPage == null || mPage.getPageNo() == mPage.getTotalPages()) {
                            recyclerView.loadMoreFinish(false, false);
                        } else {
                            recyclerView.loadMoreFinish(false, true);
                        }
                    } else {
                        // On failure the load-more footer shows an error. The reload button
                        // replaces the list only when nothing is shown yet, so a failed load-more
                        // keeps the existing items.
                        refreshLayout.setRefreshing(false);
                        recyclerView.loadMoreError(0, "获取失败");
                        if (mDatas == null || mDatas.size() == 0)//加载更多时不影响整体
                            showReloadBtn(loadingLayout);
                        else
                            refreshAdapter();//加载更多时刷新
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The loading dialog is closed after every outcome, including a parse
                    // exception.
                    closeLoadingDialog();
                }
                break;
            case 2://验证票
                try {
                    if (resolveErrorCode(msg)) {
                        TicketResponse response = new TicketResponse();
                        response.parse(msg);
                        // Only a response ticket whose isChecked is "1" counts as checked in and
                        // opens its detail screen; anything else shows a failure toast.
                        if (response.getTicket() != null
                                && "1".equals(response.getTicket().getIsChecked())) {
                            Bundle b = new Bundle();
                            b.putSerializable("ticketInfo", response.getTicket());
                            launchActivity(CheckedTicketActivity.class, b, R.anim.in_from_bottom);
                        } else
                            showToast("验证上车失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeLoadingDialog();
                }
                break;
            case 3://验证是否允许上车
                try {
                    if (resolveErrorCode(msg)) {
                        // When boarding is allowed, verifyTicket runs only after the user
                        // confirms; cancelling does nothing. When boarding is refused, the
                        // server's error text is shown only if it is non-empty.
                        if (isSuccess(msg)) {//允许
                            showNotitleCancelableAlertDialog("确定验证上车？", "取消", "确定", new NotifyDialog.ConfirmListener() {
                                @Override
                                public void commit() {
                                    verifyTicket(mCheckingTicketId);
                                }

                                @Override
                                public void cancel() {
                                }
                            });
                        } else {
                            String error = getErrorMsg(msg);
                            if (StringUtils.isNotEmpty(error))
                                showLongToast(error);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeLoadingDialog();
                }
                break;
            // Unknown request codes only close the loading dialog.
            default:
                closeLoadingDialog();
                break;
        }
    }

    @Override
    public void initParam() {

    }

    @Override
    public void initView() {
        // Routes pull-to-refresh and load-more to this fragment's onRefresh and onLoadMore; the
        // adapter is built over the shared mDatas list.
        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setSwipeItemClickListener(this);
        recyclerView.useDefaultLoadMore();//设置加载更多
        recyclerView.setLoadMoreListener(this);
        adapter = new TicketListAdapter(getActivity(), R.layout.bus_item_license, mDatas);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initValue() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; the binding throws if it is unbound twice.
        unbinder.unbind();
    }

    /**
     * Item的Click事件。
     *
     * @param view     itemView。
     * @param position position。
     */
    @Override
    public void onItemClick(View view, int position) {
        // Positions beyond the list are ignored. A ticket whose isChecked is "0" starts the
        // permission check; any other value is treated as checked and goes through the expiry
        // test.
        if (mDatas != null && mDatas.size() > position) {
            if("0".equals(mDatas.get(position).getIsChecked())) {
                checkBoardingPermission(mDatas.get(position).getTicketId(), mDatas.get(position).getLineId());
            }else {
                // expireTime is multiplied by 1000 into milliseconds, then the current time is
                // subtracted and mRefreshTime added; a result of zero or less reloads page 1
                // instead of opening the ticket. For example, expireTime 5, now 20000 and
                // mRefreshTime 14000 give 5000 - 20000 + 14000 = -1000, so the list reloads.
                if (mDatas.get(position).getExpireTime() * 1000L - System.currentTimeMillis() + mRefreshTime <= 0) {
                    loadTickets(1);
                } else {
                    Bundle b = new Bundle();
                    b.putSerializable("ticketInfo", mDatas.get(position));
                    b.putLong("refreshTime", mRefreshTime);
                    launchActivity(CheckedTicketActivity.class, b, R.anim.in_from_bottom);
                }
            }
        }
    }

    /**
     * 加载更多。
     */
    @Override
    public void onLoadMore() {
        if (checkNetState()) {
            // A next page is requested only while the current page is below the total, so page 2
            // of 3 requests page 3; with no paging yet nothing is loaded.
            if (mPage != null && mPage.getPageNo() < mPage.getTotalPages())
                loadTickets(mPage.getPageNo() + 1);
        } else {
            showToast(mContext.getResources().getString(R.string.net_exception));
            recyclerView.loadMoreError(0, mContext.getResources().getString(R.string.net_exception));
        }
    }

    /**
     * 刷新列表。
     */
    @Override
    public void onRefresh() {
        if (checkNetState()) {
            loadTickets(1);
        } else {
            showToast(mContext.getResources().getString(R.string.net_exception));
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        // Page 1 is refetched each time the fragment returns to the foreground, such as after a
        // launched activity closes.
        if (checkNetState()) {
            loadTickets(1);
        } else {
            showToast(mContext.getResources().getString(R.string.net_exception));
            showReloadBtn(loadingLayout);
        }
        super.onResume();
    }

    @OnClick({R.id.rl_bus_ticket_list_search, R.id.reload_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Opens the line list in search mode for ticket orders.
            case R.id.rl_bus_ticket_list_search:
                Bundle bundle = new Bundle();
                bundle.putBoolean("isShowSearch", true);
                bundle.putSerializable("orderType", LineInfoActivity.OrderTyep.ORDER_TICKET);
                launchActivity(LineListActivity.class, bundle);
                break;
            case R.id.reload_button:
                // The progress indicator is shown before the network check; without a network it
                // is swapped back to the reload button.
                showProgressBar(loadingLayout);
                if (checkNetState()) {
                    loadTickets(1);
                } else {
                    showToast(mContext.getResources().getString(R.string.net_exception));
                    showReloadBtn(loadingLayout);
                }
                break;
        }
    }
}
