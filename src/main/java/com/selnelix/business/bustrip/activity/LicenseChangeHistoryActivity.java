/*
 * Pages through one bus card's change history in a swipe-to-refresh list with load-more. loadPage
 * sends a GET with a page number, and the reply arrives in onCallbackFromThread. That callback
 * clears the list on page 1, appends the rows, switches the empty layout and tells the recycler
 * whether more pages remain. mPage holds the last page info and is shared between the callback and
 * onLoadMore, which uses it to pick the next page. The initial load, pull-to-refresh and the
 * reload button all request page 1.
 */
package com.selnelix.business.bustrip.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import app.bustrip.net.api.config.ApiUrls;
import app.bustrip.response.LicenseChangeHistoryResponse;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.selnelix.R;
import com.selnelix.business.bustrip.adapter.LicenseChangeHistoryAdapter;
import com.selnelix.business.bustrip.entity.LicenseChangeHistoryInfo;
import com.selnelix.business.bustrip.entity.PageEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LicenseChangeHistoryActivity extends BusinessActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeMenuRecyclerView.LoadMoreListener {

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView recyclerView;

    private LicenseChangeHistoryAdapter adapter;
    /**
     * This is the list handed to the adapter; the callback changes it in place and then calls
     * refreshList to redraw.
     */
    private List<LicenseChangeHistoryInfo> mDatas = new ArrayList<>();

    /**
     * Page info from the last accepted response; it stays null until the first one arrives and is
     * replaced by every later one.
     */
    private PageEntity mPage;

    @Override
    public void initValue() {
        mPageExplain = "LicenseChangeHistoryActivity";
    }

    @Override
    public void initParam() {

    }

    @Override
    public void initView() {
        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        refreshLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        recyclerView.useDefaultLoadMore();
        recyclerView.setLoadMoreListener(this);

        adapter = new LicenseChangeHistoryAdapter(this, R.layout.bus_item_license_tem_change_history, mDatas);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onCallbackFromThread(String data) {
        super.onCallbackFromThread(data);
        if (resolveErrorCode(data)) {
            refreshLayout.setRefreshing(false);
            LicenseChangeHistoryResponse response = new LicenseChangeHistoryResponse();
            response.parse(data);
            mPage = response.getPage();
            if (mPage != null) {
                // Page 1 replaces the rows, so a refresh does not duplicate them; without page
                // info the rows are appended to what is already there.
                if (mPage.getPageNo() == 1) {
                    mDatas.clear();
                }
            }

            mDatas.addAll(response.getChangeHistory());
            refreshList();

            if (mDatas.size() > 0) {
                closeNodataLayout();
            } else {
                showNodataLayout("暂无订单信息");
            }

            // The second argument says whether more pages remain: page 2 of 5 passes true, while
            // page 5 of 5 or missing page info passes false.
            if (mPage == null || mPage.getPageNo() == mPage.getTotalPages()) {
                recyclerView.loadMoreFinish(false, false);
            } else {
                recyclerView.loadMoreFinish(false, true);
            }

        } else {
            // On failure the loaded rows stay on screen; the reload button is shown only when
            // nothing has loaded yet.
            refreshLayout.setRefreshing(false);
            recyclerView.loadMoreError(0, "获取失败");
            if (mDatas != null && mDatas.size() != 0){
                refreshList();
            }else {
                showReloadBtn();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_activity_list);
        setPageTitle("历史变更");
        ButterKnife.bind(this);
        initProcedure();
        if (checkNetState()) {
            loadPage(1);
        } else {
            showToast(mContext.getResources().getString(R.string.net_exception));
            showReloadBtn();
        }

    }

    @Override
    public void onLoadMore() {
        if (checkNetState()) {
            if (mPage != null) {
                // A next page is requested only when page info is known and pageNo is below
                // totalPages, e.g. page 2 of 3 loads page 3; before the first success nothing is
                // sent.
                if (mPage.getPageNo() < mPage.getTotalPages()) {//说明还有下一页
                    loadPage(mPage.getPageNo() + 1);
                }
            }
        } else {
            showToast(mContext.getResources().getString(R.string.net_exception));
            recyclerView.loadMoreError(0, mContext.getResources().getString(R.string.net_exception));
        }
    }

    @Override
    public void onRefresh() {
        // Refresh starts again at page 1; when offline the spinner is stopped, because no response
        // will arrive to stop it.
        if (checkNetState()) {
            loadPage(1);
        } else {
            showToast(mContext.getResources().getString(R.string.net_exception));
            refreshLayout.setRefreshing(false);
        }
    }

    @OnClick({R.id.btn_back, R.id.reload_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back://回退
                finish();
                break;
            case R.id.reload_button:
                if (checkNetState()) {
                    showProgressBar();
                    loadPage(1);
                } else {
                    showToast(mContext.getResources().getString(R.string.net_exception));
                }
                break;
        }
    }

    /**
     * This uses the startHttpRequst overload without a request code, so the reply comes back
     * through onCallbackFromThread(String).
     */
    private void loadPage(int pn) {
        Map<String, Object> params = getBaseParams();
        params.put("sysMethod", "yybus.buscard.changeHistory");
        params.put("busCardId", getIntent().getStringExtra("licenseId"));
        params.put("pageNo", pn);
        params.put("sysSid", mSp.getString("sessionId", ""));
        startHttpRequst("GET", ApiUrls.url, params);
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // The loading layout is closed before redrawing, so the first page replaces the loading
        // view.
        closeLoadingLayout();
        adapter.notifyDataSetChanged();
    }
}
