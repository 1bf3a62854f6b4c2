/*
 * Shows a bus card's past temporary transfers as a paged list with pull-to-refresh and load-more.
 * Pages are requested by number through loadHistoryPage, and every reply lands in
 * onCallbackFromThread. There, a page-1 reply clears mDatas, the page's items are appended, the
 * adapter is refreshed, and the list is told whether more pages follow. mPage keeps the last
 * reply's paging info, and onLoadMore reads it to choose the next page.
 */
package com.selnelix.business.bustrip.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import app.bustrip.response.TempLicenseChangeHistoryResponse;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.selnelix.R;
import com.selnelix.business.bustrip.adapter.LicenseTemChangeHistoryAdapter;
import com.selnelix.business.bustrip.entity.LicenseTemChangeHistoryInfo;
import com.selnelix.business.bustrip.entity.PageEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.bustrip.net.api.config.ApiUrls;

public class LicenseTemChangeHistoryActivity extends BusinessActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeMenuRecyclerView.LoadMoreListener {
    

    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    
    private LicenseTemChangeHistoryAdapter adapter;
    /**
     * The adapter in initView is given this same list object, so it is only cleared and appended,
     * never replaced.
     */
    private List<LicenseTemChangeHistoryInfo> mDatas;
    private PageEntity mPage;

    /**
     * The list is created here so it exists before initView builds the adapter around it.
     */
    public LicenseTemChangeHistoryActivity() {
        mDatas = new ArrayList<LicenseTemChangeHistoryInfo>();
    }

    @Override
    public void initParam() {

    }

    @Override
    public void initView() {
        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.useDefaultLoadMore();
        recyclerView.setLoadMoreListener(this);
        adapter = new LicenseTemChangeHistoryAdapter(this,R.layout.bus_item_license_tem_change_history,mDatas);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initValue() {
        mPageExplain = "LicenseTemChangeHistoryActivity";
        setPageTitle("历史换乘");
    }
    
    /**
     * Callers check the network first; this method always sends. Its reply comes back through the
     * one-argument callback.
     */
    private void loadHistoryPage(final int pageIndex) {
        Map<String, Object> map = getBaseParams();
        map.put("sysMethod", "yybus.buscard.unAvaliableTransfer");
        map.put("busCardId", getIntent().getStringExtra("licenseId"));
        // Page numbers start at 1, the value used by create, reload and refresh.
        map.put("pageNo", pageIndex);
        map.put("sysSid", mSp.getString("sessionId", ""));
        startHttpRequst("GET",ApiUrls.BUSCARD_URL,map);
    }

    /**
     * 刷新页面
     */
    private void refreshHistoryList() {
        closeLoadingLayout();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCallbackFromThread(String str) {
        super.onCallbackFromThread(str);
        // The refresh spinner stops on every reply, including load-more replies and failures.
        refreshLayout.setRefreshing(false);
        if (resolveErrorCode(str)){
            TempLicenseChangeHistoryResponse response = new TempLicenseChangeHistoryResponse();
            response.parse(str);
            mPage = response.getPage();
            // A page-1 reply replaces the list, which covers both the first load and
            // pull-to-refresh; any later page is appended.
            if (mPage!=null && mPage.getPageNo() == 1)
                mDatas.clear();
            mDatas.addAll(response.getTempChangeHistory());

            refreshHistoryList();
            // The empty-state layout follows the whole accumulated list, not just this page.
            if (mDatas.size() > 0) {
                closeNodataLayout();
            }else{
                showNodataLayout("暂无订单信息");
            }
            // On the last page, or when the reply carries no paging info, the list is told no
            // more pages follow, which stops further load-more calls.
            if (mPage == null || mPage.getPageNo() == mPage.getTotalPages()) {
                recyclerView.loadMoreFinish(false, false);
            } else recyclerView.loadMoreFinish(false, true);
        }else {
            // A rejected reply shows the empty-history layout rather than a reload button.
            showNodataLayout("暂无历史换乘");
        }
    }
    
    


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_activity_list);
        ButterKnife.bind(this);
        initProcedure();
        // Without a network the first page is not requested, and the reload button is offered
        // instead.
        if (checkNetState())
            loadHistoryPage(1);
        else{
            showToast(mContext.getResources().getString(R.string.net_exception));
            showReloadBtn();
        }
    }

    @OnClick({R.id.btn_back, R.id.reload_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.reload_button:
                if (checkNetState())
                    loadHistoryPage(1);
                else{
                    showToast(mContext.getResources().getString(R.string.net_exception));
                    showReloadBtn();
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        if (checkNetState()) {
            // Nothing is requested when mPage is null or already on the last page. For example,
            // pageNo 2 of totalPages 3 asks for page 3.
            if (mPage != null && mPage.getPageNo() < mPage.getTotalPages()) {
                loadHistoryPage(mPage.getPageNo()+1);
            }
        }else{
            showToast(mContext.getResources().getString(R.string.net_exception));
            // The list's load-more footer is put into its error state with the network message.
            recyclerView.loadMoreError(0,mContext.getResources().getString(R.string.net_exception));
        }
    }

    @Override
    public void onRefresh() {
        if (checkNetState()) {
            // Refresh always restarts at page 1, and the callback then clears the old items.
            loadHistoryPage(1);
        }else{
            showToast(mContext.getResources().getString(R.string.net_exception));
            refreshLayout.setRefreshing(false);
        }
    }
}
