/*
 * Shows a paged, pull-to-refresh list of bus lines from the bus API, found either by a typed
 * search key or by a location, depending on the intent's isShowSearch flag. onCreate, the reload
 * button, pull-to-refresh and the load-more footer all call loadLines, which sends a GET tagged
 * with flag 1. onCallBackFromThread handles that flag: page 1 replaces the list and later pages
 * append to it. mLines feeds the adapter, and mPage, the last reply's page data, tells onLoadMore
 * which page to ask for next. Tapping a row opens the line detail screen with the order context
 * extras.
 */
package com.selnelix.business.bustrip.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import app.bustrip.net.api.config.ApiUrls;
import app.bustrip.response.LineListResponse;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.selnelix.R;
import com.selnelix.business.bustrip.adapter.LineListAdapter;
import com.selnelix.business.bustrip.entity.LinelistInfo;
import com.selnelix.business.bustrip.entity.PageEntity;
import com.selnelix.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 线路列表
 *
 */

public class LineListActivity extends BusinessActivity implements SwipeItemClickListener,SwipeRefreshLayout.OnRefreshListener, SwipeMenuRecyclerView.LoadMoreListener{

    /**
     * This field and refreshLayout are assigned directly by LineListActivity_ViewBinding, so they
     * cannot be private.
     */
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;// 下拉刷新控件
    /**
     * In search mode this search text is shown and mHintMsg hidden; in location mode it is the
     * reverse, fixed once in initView.
     */
    private TextView mSearch;
    private TextView mHintMsg;
    private LineListAdapter adapter;
    public static final String SEARCH_TYPE_KEY = "search_type_key";
    /**
     * Handed to the adapter when it is built; the callback clears it for page 1, appends later
     * pages, then calls finishLoading to redraw.
     */
    private List<LinelistInfo> mLines = new ArrayList<>();
    /**
     * Stays null until a reply succeeds; while null, onLoadMore requests nothing and the footer is
     * marked as having no more pages.
     */
    private PageEntity mPage;
    /**
     * Set in initParam and read by both loadLines and initView, so initParam must run before
     * either.
     */
    private boolean mIsShowSearch= false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_activity_line_list);
        ButterKnife.bind(this);
        initProcedure();
        // When offline no request is made, and the reload button lets the user retry through
        // onViewClicked.
        if (checkNetState()){
            loadLines(1);
        }else{
            showToast(mContext.getResources().getString(R.string.net_exception));
            showReloadBtn();
        }
    }

    /**
     * Search mode sends the name query with searchKey. Location mode sends the POI query with
     * whichever of address, lon and lat are non-empty, and leaves out the rest. Refresh and reload
     * pass page 1; onLoadMore passes the current page plus one.
     */
    private void loadLines(int pageNo){
        Map<String, Object> linesMap = getBaseParams();

        if(mIsShowSearch){
            linesMap.put("sysMethod", "yybus.line.queryLineByName");
            if (StringUtils.isNotEmpty(getIntent().getStringExtra("searchKey"))){
                linesMap.put("searchKey", getIntent().getStringExtra("searchKey"));
            }
        }else{
            linesMap.put("sysMethod", "yybus.line.queryLineByPOI");
            if (StringUtils.isNotEmpty(getIntent().getStringExtra("address"))){
                linesMap.put("address", getIntent().getStringExtra("address"));
            }

            if (StringUtils.isNotEmpty(getIntent().getStringExtra("lon"))){

                linesMap.put("lon", getIntent().getStringExtra("lon"));
            }
            if (StringUtils.isNotEmpty(getIntent().getStringExtra("lat"))){
                linesMap.put("lat", getIntent().getStringExtra("lat"));
            }
        }

        linesMap.put("pageNo", pageNo);
        linesMap.put("sysSid", mSp.get("sessionId", ""));
        // Flag 1 is the only tag this screen sends, and onCallBackFromThread checks for it.
        startHttpRequst("GET", ApiUrls.busUrl, linesMap, 1);
    }

    @Override
    public void initParam() {
        mIsShowSearch = getIntent().getBooleanExtra("isShowSearch", false);
    }

    @Override
    public void initView() {
        mSearch = (TextView)findViewById(R.id.tv_bus_line_list_search);
        mHintMsg = (TextView)findViewById(R.id.tv_bus_line_list_hintmsg);
        if (mIsShowSearch){
            mSearch.setVisibility(View.VISIBLE);
            mHintMsg.setVisibility(View.GONE);
            findViewById(R.id.rl_bus_line_list_search).setBackgroundResource(R.drawable.bus_icon_line_search);
            findViewById(R.id.iv_bus_line_search_shadow).setVisibility(View.VISIBLE);
        }else{
            mSearch.setVisibility(View.GONE);
            mHintMsg.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_bus_line_list_search).setBackground(null);
            findViewById(R.id.iv_bus_line_search_shadow).setVisibility(View.GONE);
        }


        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        refreshLayout.setOnRefreshListener(this);


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setSwipeItemClickListener(this);
        // Turns on the library's default load-more footer, which calls onLoadMore when the list is
        // scrolled to its end.
        recyclerView.useDefaultLoadMore();
        recyclerView.setLoadMoreListener(this);
        adapter = new LineListAdapter(this,R.layout.bus_item_line,mLines);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void initValue() {
        mPageExplain = "LineListActivity";
        setPageTitle("线路列表");
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {

    }

    /**
     * 选择地址
     */
    private void openChoseAddress() {
        // Passes on the licence, order type and pay type extras this screen received, so the
        // address chooser keeps the same order context.
        Bundle bundle = new Bundle();
        bundle.putString("licenseId", getIntent().getStringExtra("licenseId"));
        bundle.putSerializable("orderType", getIntent().getSerializableExtra("orderType"));
        bundle.putString("payType", getIntent().getStringExtra("payType"));
        launchActivity(ChoseAddressActivity.class, bundle);
    }


    @Override
    public void onCallBackFromThread(String result, int flag) {
        super.onCallBackFromThread(result, flag);
        if (flag==1){
            if (resolveErrorCode(result)){
                refreshLayout.setRefreshing(false);
                LineListResponse response = new LineListResponse();

                response.parse(result);
                mPage = response.getPage();

                // Because page 1 replaces the list, a refresh or reload never duplicates rows. A
                // reply without page data appends without clearing.
                if (mPage!=null&&mPage.getPageNo()==1){
                    mLines.clear();
                }
                mLines.addAll(response.getLines());
                finishLoading();
                if (mLines.size()>0){
                    closeNodataLayout();
                }else{
                    showNodataLayout("暂无合适的线路");
                }

                // For example, pageNo 2 of totalPages 3 keeps load-more on, and the next
                // onLoadMore asks for page 3. Page 3 of 3, or a reply with no page data, turns it
                // off.
                if (mPage == null || mPage.getPageNo() == mPage.getTotalPages()) {
                    recyclerView.loadMoreFinish(false, false);// 已是最后一页
                } else {
                    recyclerView.loadMoreFinish(false, true);// 还有更多页
                }
            }else{
                refreshLayout.setRefreshing(false);
                recyclerView.loadMoreError(0, "获取失败");
                // If nothing is shown yet, the reload button takes the list's place. If rows
                // already exist, they stay visible and only the loading layout closes.
                if (mLines==null||mLines.size()==0){
                    showReloadBtn();
                }else{
                    finishLoading();
                }
            }
        }
    }



    /**
     * Both the success path and the error path use this to hide the loading layout and redraw from
     * mLines.
     */
    private void finishLoading(){
        closeLoadingLayout();

        adapter.refresh();
    }

    @Override
    public void onItemClick(View itemView, int position) {
        if (mLines!=null&&mLines.size()>position){
            Bundle bundle = new Bundle();
            // Sends the tapped line's id and name with the same order context extras that
            // openChoseAddress forwards.
            bundle.putString("lineId", mLines.get(position).getLineId());
            bundle.putString("lineName", mLines.get(position).getLineName());
            bundle.putSerializable("orderType", getIntent().getSerializableExtra("orderType"));
            bundle.putString("licenseId", getIntent().getStringExtra("licenseId"));
            bundle.putString("payType", getIntent().getStringExtra("payType"));
            launchActivity(LineInfoActivity.class, bundle);
        }
    }

    @OnClick({R.id.btn_back,R.id.rl_bus_line_list_search,R.id.reload_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.btn_back:
                finish();
                break;
            case R.id.rl_bus_line_list_search:
                openChoseAddress();
                break;
            case R.id.reload_button:
                showProgressBar();
                if (checkNetState()){
                    loadLines(1);
                }else{
                    showToast(mContext.getResources().getString(R.string.net_exception));
                    showReloadBtn();
                }
                break;

        }
    }

    @Override
    public void onLoadMore() {
        if (checkNetState()){
            // On the last page, or before any reply has arrived, this does nothing.
            if (mPage!=null&& mPage.getPageNo()<mPage.getTotalPages()){
                loadLines(mPage.getPageNo()+1);
            }
        }else{
            showToast(mContext.getResources().getString(R.string.net_exception));
            recyclerView.loadMoreError(0, mContext.getResources().getString(R.string.net_exception));
        }
    }

    @Override
    public void onRefresh() {
        if (checkNetState()){
            loadLines(1);
        }else{
            showToast(mContext.getResources().getString(R.string.net_exception));
            // The spinner is stopped here because no request was sent, so no callback will stop
            // it.
            refreshLayout.setRefreshing(false);
        }
    }
}
