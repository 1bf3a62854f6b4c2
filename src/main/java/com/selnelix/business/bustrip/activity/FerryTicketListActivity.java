/*
 * Shows the ferry ticket lines still available to the user, with the same pull-to-refresh paging
 * as the line list. Page 1 is reloaded every time the screen resumes. Tapping a row sends request
 * 3 for that line, and the reply opens either the check screen or the checked screen, depending on
 * the ticket's isChecked value. All replies arrive in onCallBackFromThread and are told apart by
 * the method id given to startHttpRequst. Back, by key or button, goes to HomeNewActivity, and the
 * search bar opens FerryLineListActivity in search mode.
 */
package com.selnelix.business.bustrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.bustrip.response.FerryTicketResponse;
import app.bustrip.response.TicketResponse;
import app.bustrip.response.FerryTicketListResponse;
import app.bustrip.net.api.config.ApiUrls;

import com.selnelix.R;
import com.selnelix.basis.activity.HomeNewActivity;
import com.selnelix.business.bustrip.adapter.FerryTicketAdapter;
import com.selnelix.business.bustrip.entity.FerryTicketInfo;
import com.selnelix.business.bustrip.entity.PageEntity;
import com.selnelix.common.view.PullToRefreshView;

import java.util.List;
import java.util.Map;

public class FerryTicketListActivity extends BusinessActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	private PullToRefreshView mPullToRefresh;
	private ListView mListView;

	private PageEntity mPage;
	FerryTicketAdapter ticketAdapter;
	private List<FerryTicketInfo> mDatas;
	private String mCheckingTicketId = null;
	private long mRefreshTime = 0;

	/**
	 * HomeNewActivity is launched before the default back handling finishes this screen.
	 */
	@Override public void onBackPressed(){//点击返回键，跳转到首页
		launchActivity(HomeNewActivity.class);
		super.onBackPressed();
	}

	/**
	 * Loading here rather than in onCreate refetches page 1 each time the screen comes back to the
	 * front. Offline, any open loading dialog, such as the one from onNewIntent, is closed and the
	 * reload button is shown.
	 */
	@Override protected void onResume(){
		if(checkNetState()){
			loadTickets(1);
		}else{
			showToast(mContext.getResources().getString(R.string.net_exception));
			closeLoadingDialog();
			showReloadBtn();
		}
		super.onResume();
	}

	@Override protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_activity_ticket_list);
		startlocService();
		initProcedure();
	}

	@Override protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// onResume follows onNewIntent, and its reload closes this dialog when the reply arrives.
		showLoadingDialog();
	}


	@Override public void initView(){
		mPullToRefresh = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mListView = (ListView) findViewById(R.id.lv_list);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override public void initListener(){
		findViewById(R.id.rl_bus_ticket_list_search).setOnClickListener(this);
		mPullToRefresh.setOnFooterRefreshListener(this);
		mPullToRefresh.setOnHeaderRefreshListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				if(mDatas != null && mDatas.size() > position){
					// The row's line id is what the check request sends, under the lineId key.
					openCheckTicket(mDatas.get(position).getLineId());
				}
			}

		});
	}

	private void loadTickets(int pageNo){
		Map<String, Object> params = getBaseParams();
		params.put("sysMethod", "yybus.ferry.findAvailableTicketLines");
		params.put("pageNo", pageNo);
		params.put("sysSid", mSp.getString("sessionId", ""));
		startHttpRequst("POST", ApiUrls.SERVICE_URL, params, 1);
	}

	/**
	 * Offline only a toast is shown, and no dialog is opened.
	 */
	private void openCheckTicket(String ticketId){
		if(checkNetState()){
			showLoadingDialog();
			Map<String, Object> params = getBaseParams();
			params.put("sysMethod", "yybus.ferry.openCheckTicket");
			params.put("lineId", ticketId);
			params.put("sysSid", mSp.getString("sessionId", ""));
			startHttpRequst("POST", ApiUrls.SERVICE_URL, params, 3);
		}else{
			showToast(mContext.getResources().getString(R.string.net_exception));
		}
	}

	@Override public void initParam(){

	}

	@Override public void initValue(){
		mPageExplain = "FerryTicketListActivity";
		mTitleMuddleText.setText("摆渡车");
		mTitleRightButton.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_ticketlist_search)).setText("搜索线路购买摆渡车车证");
	}

	@Override public void initAdapter(){

	}

	@Override public void onCallBackFromThread(String result, int method){
		super.onCallBackFromThread(result, method);
		if(method == 1){//车票列表
			try{
				if(resolveErrorCode(result)){
					FerryTicketListResponse listResponse = new FerryTicketListResponse();
					listResponse.parse(result);
					mPage = listResponse.getPage();
					//加载更多
					if(mPage != null && mPage.getPageNo() > 1){
						if(mDatas != null){
							mDatas.addAll(listResponse.getFerryTickets());
						}else{
							mDatas = listResponse.getFerryTickets();
						}
						mPullToRefresh.onFooterRefreshComplete();
					}else{//下拉刷新或者加载
						mDatas = listResponse.getFerryTickets();
						mPullToRefresh.onHeaderRefreshComplete();
					}
					// An empty result returns early with the no-data layout. The finally block
					// still closes the dialog and both refresh indicators.
					if(mDatas == null || mDatas.size() <= 0){
						showNodataLayout("暂无可用摆渡车车证", R.drawable.bus_icon_ticket_nodata);
						return;
					}else{
						closeNodataLayout();
					}
				}else{
					// A failed reply keeps rows already shown. With data present it falls through
					// to refreshTicketList; otherwise the reload button appears.
					if(mDatas == null || mDatas.size() == 0){
						showReloadBtn();
						return;
					}
				}
				refreshTicketList();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// Runs on every path of this branch, including the early returns, so no spinner is
				// left running.
				closeLoadingDialog();
				mPullToRefresh.onHeaderRefreshComplete();
				mPullToRefresh.onFooterRefreshComplete();
			}
		}else if(method == 2){//检票

			try{
				if(resolveErrorCode(result)){

					TicketResponse response = new TicketResponse();//如果已经检票成功，跳过去，否则就失败
					response.parse(result);
					// Only a ticket whose isChecked is the string "1" opens CheckedTicketActivity,
					// sliding in from the bottom. Anything else, including a missing ticket, shows
					// a failure toast.
					if(response.getTicket() != null && "1".equals(response.getTicket().getIsChecked())){


						Bundle data = new Bundle();
						data.putSerializable("ticketInfo", response.getTicket());
						launchActivity(CheckedTicketActivity.class, data,
								R.anim.in_from_bottom);
					}else{
						showToast("验证上车失败");

					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				closeLoadingDialog();
			}
		}else if(method == 3){
			try{
				if(resolveErrorCode(result)){

					FerryTicketResponse response = new FerryTicketResponse();
					response.parse(result);
						if (response.getFerryTicket() != null){Bundle data = new Bundle();
							data.putSerializable("ferryTicketInfo", response.getFerryTicket());
							// Here isChecked is numeric: 0 opens CheckFerryTicketActivity, and any
							// other value opens CheckedFerryTicketActivity. A null ticket opens
							// nothing.
							launchActivity(response.getFerryTicket().getIsChecked() == 0 ? CheckFerryTicketActivity.class : CheckedFerryTicketActivity.class, data);
						}

				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				closeLoadingDialog();
			}
		}else{
			// Replies with any other id still close the loading dialog.
			closeLoadingDialog();
		}
	}

	/**
	 * @description 刷新列表
	 */
	private void refreshTicketList(){
		if(mDatas != null && mDatas.size() > 0){
			mRefreshTime = System.currentTimeMillis();
			closeLoadingLayout();
			// The adapter is created once; later refreshes pass it the current list and notify it.
			if(ticketAdapter == null){
				ticketAdapter = new FerryTicketAdapter(FerryTicketListActivity.this, mDatas);
				mListView.setAdapter(ticketAdapter);
			}else{
				ticketAdapter.setTickets(mDatas);
				ticketAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override public void onFooterRefresh(PullToRefreshView view){
		if(checkNetState()){
			// Stops at the last page: with 3 pages and page 3 loaded, only the footer spinner is
			// stopped below.
			if(mPage != null && mPage.getPageNo() < mPage.getTotalPages()){
				loadTickets(mPage.getPageNo() + 1);
				return;
			}
		}else{
			showToast(mContext.getResources().getString(R.string.net_exception));
		}
		mPullToRefresh.onFooterRefreshComplete();
	}

	@Override public void onHeaderRefresh(PullToRefreshView view){
		if(checkNetState()){
			loadTickets(1);
		}else{
			showToast(mContext.getResources().getString(R.string.net_exception));
			mPullToRefresh.onHeaderRefreshComplete();
		}
	}

	@Override public void onClick(View v){
		switch(v.getId()){
			case R.id.btn_back:
				launchActivity(HomeNewActivity.class);
				break;
			case R.id.reload_button://重试
				showProgressBar();
				if(checkNetState()){
					loadTickets(1);
				}else{
					showToast(mContext.getResources().getString(R.string.net_exception));
					showReloadBtn();
				}
				break;
			// Opens the line list in search mode with orderType ORDER_TICKET, which that screen
			// forwards to the address picker.
			case R.id.rl_bus_ticket_list_search:
				Bundle bundle = new Bundle();
				bundle.putBoolean("isShowSearch", true);
				bundle.putSerializable("orderType", LineInfoActivity.OrderTyep.ORDER_TICKET);
				launchActivity(FerryLineListActivity.class, bundle);
				break;

			default:
				break;
		}
		super.onClick(v);
	}


}
