/*
 * Lists ferry lines from the queryLineByPOI service, paged through a pull-to-refresh view. The
 * "isShowSearch" extra, read in initParam, switches between a search bar that opens
 * ChoseAddressActivity and a hint bar. In hint mode the address, lon and lat extras filter the
 * query. loadLines issues request 1, and onCallBackFromThread either replaces or extends mLines
 * depending on the page number returned. refreshLineList then pushes mLines into a single
 * FerryLineAdapter. Tapping a row opens FerryLineInfoActivity for that line.
 */
package com.selnelix.business.bustrip.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.business.bustrip.adapter.FerryLineAdapter;
import com.selnelix.business.bustrip.entity.FerryLineListInfo;
import com.selnelix.business.bustrip.entity.PageEntity;
import com.selnelix.common.util.StringUtils;
import com.selnelix.common.view.PullToRefreshView;
import app.bustrip.response.FerryLineListResponse;
import app.bustrip.net.api.config.ApiUrls;

import java.util.List;
import java.util.Map;

public class FerryLineListActivity extends BusinessActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	private boolean mIsShowSearch;//是否显示搜索按钮
	private PullToRefreshView mPullToRefresh;
	private ListView mLineLv;
	private TextView mSearch;
	private TextView mHintMsg;
	private List<FerryLineListInfo> mLines;
	/**
	 * Paging info from the last successful reply; onFooterRefresh compares its page number with
	 * the total to decide whether another page exists.
	 */
	private PageEntity mPage;
	@Override protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_activity_line_list);
		initProcedure();
		// The first load runs after initProcedure; offline, the reload button is shown in place of
		// the list.
		if(checkNetState()){
			loadLines(1);
		}else{
			showToast(mContext.getResources().getString(R.string.net_exception));
			showReloadBtn();
		}
	}

	@Override protected void onDestroy(){
		super.onDestroy();
	}

	/**
	 * Reads mIsShowSearch, so initParam must have set it before this runs. Only in search mode
	 * does the bar get a click listener, which onClick routes to openChoseAddress.
	 */
	@Override public void initView(){
		mSearch = (TextView) findViewById(R.id.tv_bus_line_list_search);
		mHintMsg = (TextView) findViewById(R.id.tv_bus_line_list_hintmsg);
		if(mIsShowSearch){
			mSearch.setVisibility(View.VISIBLE);
			mHintMsg.setVisibility(View.GONE);
			findViewById(R.id.rl_bus_line_list_search).setBackgroundResource(R.drawable.bus_icon_line_search);
			findViewById(R.id.rl_bus_line_list_search).setOnClickListener(this);
			findViewById(R.id.iv_bus_line_search_shadow).setVisibility(View.VISIBLE);
		}else{
			mSearch.setVisibility(View.GONE);
			mHintMsg.setVisibility(View.VISIBLE);
			findViewById(R.id.rl_bus_line_list_search).setBackground(null);
			findViewById(R.id.iv_bus_line_search_shadow).setVisibility(View.GONE);
		}
		mPullToRefresh = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mLineLv = (ListView) findViewById(R.id.lv_list);
	}

	@Override public void initListener(){
		mPullToRefresh.setOnFooterRefreshListener(this);
		mPullToRefresh.setOnHeaderRefreshListener(this);
		mLineLv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				// The size check ignores taps on positions beyond the loaded data.
				if(mLines != null && mLines.size() > position){
					Bundle bundle = new Bundle();
					bundle.putString("lineId", mLines.get(position).getLineId());
					bundle.putString("lineName", mLines.get(position).getLineName());
					launchActivity(FerryLineInfoActivity.class, bundle);
				}
			}

		});
	}

	private void loadLines(int pageNo){
		Map<String, Object> params = getBaseParams();
		params.put("sysMethod", "yybus.ferry.line.queryLineByPOI");
		// In search mode the location extras are not sent at all; in hint mode each one is sent
		// only when it is non-empty.
		if(!mIsShowSearch){
			if(StringUtils.isNotEmpty(getIntent().getStringExtra("address"))){
				params.put("address", getIntent().getStringExtra("address"));
			}
			if(StringUtils.isNotEmpty(getIntent().getStringExtra("lon"))){
				params.put("lon", getIntent().getStringExtra("lon"));
			}
			if(StringUtils.isNotEmpty(getIntent().getStringExtra("lat"))){
				params.put("lat", getIntent().getStringExtra("lat"));
			}
		}
		params.put("pageNo", pageNo);
		params.put("sysSid", mSp.getString("sessionId", ""));
		startHttpRequst("GET", ApiUrls.SERVICE_URL, params, 1);
	}

	@Override public void initParam(){
		mIsShowSearch = getIntent().getBooleanExtra("isShowSearch", false);
	}

	@Override public void initValue(){
		mPageExplain = "LineListActivity";
		mTitleMuddleText.setText("线路列表");
	}

	@Override public void initAdapter(){

	}

	@Override public void onCallBackFromThread(String result, int method){
		super.onCallBackFromThread(result, method);
		if(method == 1){//路线列表
			if(resolveErrorCode(result)){
				FerryLineListResponse listResponse = new FerryLineListResponse();
				listResponse.parse(result);
				//记录页码信息
				mPage = listResponse.getPage();
				//加载更多
				if(mPage != null && mPage.getPageNo() > 1){
					if(mLines != null){
						mLines.addAll(listResponse.getFerryLines());
					}else{
						mLines = listResponse.getFerryLines();
					}
					mPullToRefresh.onFooterRefreshComplete();
				}else{//下拉刷新或者加载
					mLines = listResponse.getFerryLines();
					mPullToRefresh.onHeaderRefreshComplete();
				}
				if(mLines != null && mLines.size() > 0){
					refreshLineList();
				}else{
					showNodataLayout("暂无合适的线路");
				}
			}else{
				// Both refresh indicators are stopped because the failed request may have come
				// from either gesture. Existing rows stay on screen; the reload button appears
				// only when there is nothing to show.
				mPullToRefresh.onHeaderRefreshComplete();
				mPullToRefresh.onFooterRefreshComplete();
				if(mLines == null || mLines.size() == 0){
					showReloadBtn();
				}else{
					refreshLineList();
				}
			}
		}
	}

	FerryLineAdapter lineAdapter;

	/**
	 * @description 刷新路线列表
	 */
	private void refreshLineList(){
		if(mLines != null && mLines.size() > 0){
			closeLoadingLayout();
			// The adapter is created once and reused; later refreshes hand it the current list and
			// notify it.
			if(lineAdapter == null){
				lineAdapter = new FerryLineAdapter(FerryLineListActivity.this, mLines, mIsShowSearch);
				mLineLv.setAdapter(lineAdapter);
			}else{
				lineAdapter.setLines(mLines);
				lineAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override public void onFooterRefresh(PullToRefreshView view){
		if(checkNetState()){
			// Loads the next page only while pages remain. For example, page 2 of 3 loads page 3,
			// while page 3 of 3 just stops the footer spinner below.
			if(mPage != null && mPage.getPageNo() < mPage.getTotalPages()){
				loadLines(mPage.getPageNo() + 1);
				return;
			}
		}else{
			showToast(mContext.getResources().getString(R.string.net_exception));
		}
		mPullToRefresh.onFooterRefreshComplete();
	}

	@Override public void onHeaderRefresh(PullToRefreshView view){
		if(checkNetState()){
			loadLines(1);
		}else{
			showToast(mContext.getResources().getString(R.string.net_exception));
			mPullToRefresh.onHeaderRefreshComplete();
		}
	}

	@Override public void onClick(View v){
		switch(v.getId()){
			case R.id.reload_button://重试
				showProgressBar();
				if(checkNetState()){
					loadLines(1);
				}else{
					showToast(mContext.getResources().getString(R.string.net_exception));
					showReloadBtn();
				}
				break;
			case R.id.rl_bus_line_list_search:
				openChoseAddress();
				break;

			default:
				break;
		}
		// The base class handler runs after the local cases.
		super.onClick(v);
	}

	/**
	 * @description 选择地址
	 */
	private void openChoseAddress(){
		Bundle bundle = new Bundle();
		bundle.putString("licenseId", getIntent().getStringExtra("licenseId"));
		bundle.putSerializable("orderType", getIntent().getSerializableExtra("orderType"));
		bundle.putString("payType", getIntent().getStringExtra("payType"));
		launchActivity(ChoseAddressActivity.class, bundle);
	}
}
