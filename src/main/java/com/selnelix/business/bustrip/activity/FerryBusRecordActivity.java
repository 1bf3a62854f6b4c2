/*
 * Shows the user's ferry ticket bill records as a paged list with pull-to-refresh. onCreate and a
 * header pull request page 1 and replace the rows. A footer pull requests the next page only while
 * the current page is below the total and appends that page's rows. Every reply arrives as request
 * 1. updateRecordList creates the adapter on first use and afterwards hands it the updated list.
 */
package com.selnelix.business.bustrip.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.selnelix.R;
import com.selnelix.business.bustrip.adapter.FerryBusRecordAdapter;
import com.selnelix.business.bustrip.entity.FerryLineBusRecordInfo;
import com.selnelix.common.BaseActivity;
import com.selnelix.common.view.PullToRefreshView;

import app.bustrip.net.api.config.ApiUrls;

import java.util.List;
import java.util.Map;

public class FerryBusRecordActivity extends BusinessActivity implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    private PullToRefreshView mPullToRefresh;
    private ListView mListView;
    private FerryBusRecordAdapter recordListAdapter;
    private List<FerryLineBusRecordInfo.OrderInfosBean> orderInfos;
    private FerryLineBusRecordInfo.PageBean mPage;
    private FerryLineBusRecordInfo recordInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ferryrecordlist);
        initProcedure();
        requestRecords(1);
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void initListener() {
        mPullToRefresh.setOnFooterRefreshListener(this);
        mPullToRefresh.setOnHeaderRefreshListener(this);
    }

    @Override
    public void initParam() {
    }

    @Override
    public void initValue() {
        setPageTitle(getIntent().getStringExtra("title"));
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void initView() {
        mPullToRefresh = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        mListView = (ListView) findViewById(R.id.lv_list);
    }

    @Override
    public void onCallBackFromThread(String result, int method) {
        if(method==1){
        try {
            if (resolveErrorCode(result)) {
                Gson gson = new Gson();
                FerryLineBusRecordInfo recordInfo = gson.fromJson(result, FerryLineBusRecordInfo.class);
                mPage = recordInfo.getPage();
                // The page number in the reply decides the action: page 2 or later appends, while
                // page 1 or a reply without page info replaces the list.
                if (mPage != null && mPage.getPageNo() > 1) {
                    if (orderInfos != null) {
                        orderInfos.addAll(recordInfo.getOrderInfos());
                    } else {
                        orderInfos = recordInfo.getOrderInfos();
                    }
                    mPullToRefresh.onFooterRefreshComplete();
                } else {
                    orderInfos = recordInfo.getOrderInfos();
                    mPullToRefresh.onHeaderRefreshComplete();
                }

                //更新数据
                if (orderInfos != null && orderInfos.size() > 0) {
                    updateRecordList();
                } else {
                    // An empty result shows the no-data layout instead of the list.
                    showNodataLayout("暂无账户记录");
                }
            } else {
                // A failed reply keeps any rows already loaded and shows the reload button only
                // when there are none.
                if (orderInfos == null || orderInfos.size() == 0) {
                    showReloadBtn();
                } else {
                    updateRecordList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (orderInfos == null || orderInfos.size() == 0) {
                showReloadBtn();
            } else {
                updateRecordList();
            }
        } finally {
            // Both refresh indicators are completed on every path, so neither stays spinning after
            // a reply or failure.
            mPullToRefresh.onHeaderRefreshComplete();
            mPullToRefresh.onFooterRefreshComplete();
            closeLoadingDialog();
        }
    } else {
        closeLoadingDialog();
    }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (checkNetState()) {
            requestRecords(1);
        } else {
            showToast(BaseActivity.mContext.getResources().getString(R.string.net_exception));
            mPullToRefresh.onHeaderRefreshComplete();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (checkNetState()) {
            // For example, page 2 of 3 requests page 3, while on page 3 of 3 nothing is requested
            // and the footer is completed at once.
            if (mPage != null && mPage.getPageNo() < mPage.getTotalPages()) {
                requestRecords(mPage.getPageNo() + 1);
                // Returning leaves the footer spinning until the reply's finally block completes
                // it.
                return;
            }
        } else {
            showToast(BaseActivity.mContext.getResources().getString(R.string.net_exception));
        }
        mPullToRefresh.onFooterRefreshComplete();
    }

    private void requestRecords(int pageNo) {
        if (checkNetState()) {
            Map<String, Object> paramsMap = getBaseParams();
            paramsMap.put("sysMethod", "yybus.ferry.ferryTicketRecord");
            // pageNo is 1 for a fresh load or the next page number for a footer load.
            paramsMap.put("pageNo", pageNo);
            paramsMap.put("sysSid", mSp.getString("sessionId", ""));
            startHttpRequst("GET", ApiUrls.SERVER_URL, paramsMap, 1);
        } else {
            showToast(getString(R.string.net_exception));
        }
    }

    /**
     * 更新账单列表
     */
    private void updateRecordList() {
        // Does nothing when there are no rows; the empty case is handled by the no-data layout in
        // the callback.
        if (orderInfos != null && orderInfos.size() > 0) {
            closeLoadingLayout();
            if (recordListAdapter == null) {
                recordListAdapter = new FerryBusRecordAdapter(this, orderInfos);
                mListView.setAdapter(recordListAdapter);
            } else {
                // On later calls the adapter receives the current list and redraws, rather than a
                // new adapter being set.
                recordListAdapter.setRecords(orderInfos);
                recordListAdapter.notifyDataSetChanged();
            }
        }
    }
}
