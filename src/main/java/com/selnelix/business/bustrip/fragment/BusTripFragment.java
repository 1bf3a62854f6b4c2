/*
 * Renders the bus-service home screen: a looping banner carousel, a list of the user's bus card
 * and ticket rows, and a grid of menu shortcuts. Network calls all go through startHttpRequst with
 * a request code from 1 to 6, and every response returns to onCallBackFromThread, which switches
 * on that code. Boarding takes two round trips: a row tap sends the code-6 permission check, and
 * after the user confirms, checkTicket (code 5) or checkBusCard (code 4) runs. The mode and id for
 * that second call come from fields saved by the first. The carousel shares one handler that posts
 * a page advance every three seconds. Lifecycle callbacks and touches stop and restart that
 * handler.
 */
package com.selnelix.business.bustrip.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bustrip.net.api.config.ApiUrls;
import app.bustrip.response.FocusListResponse;
import app.bustrip.response.LicenseInfoResponse;
import app.bustrip.response.LicenseOverviewResponse;
import app.bustrip.response.TicketResponse;

import com.selnelix.R;
import com.selnelix.basis.activity.HomePageActivity;
import com.selnelix.business.bustrip.activity.BusSurveyActivity;
import com.selnelix.business.bustrip.activity.CheckedLicenseActivity;
import com.selnelix.business.bustrip.activity.CheckedTicketActivity;
import com.selnelix.business.bustrip.activity.HelpWebViewActivity;
import com.selnelix.business.bustrip.activity.LicenseApplyInfoActivity;
import com.selnelix.business.bustrip.activity.LicenseInfoActivity;
import com.selnelix.business.bustrip.activity.LicenseListActivity;
import com.selnelix.business.bustrip.activity.LineListActivity;
import com.selnelix.business.bustrip.activity.MyTripActivity;
import com.selnelix.business.bustrip.activity.OrderInfoActivity;
import com.selnelix.business.bustrip.activity.OrderListActivity;
import com.selnelix.business.bustrip.activity.TicketListActivity;
import com.selnelix.business.bustrip.activity.WebviewActivity;
import com.selnelix.business.bustrip.entity.FocusInfo;
import com.selnelix.business.bustrip.entity.LicenseInfo;
import com.selnelix.business.bustrip.entity.LicenseListInfo;
import com.selnelix.business.bustrip.entity.TicketInfo;
import com.selnelix.common.image.ImageLoader2;
import com.selnelix.common.util.DensityUtils;
import com.selnelix.common.util.DateUtil;
import com.selnelix.common.util.LogUtil;
import com.selnelix.common.util.StringUtils;
import com.selnelix.common.view.NotifyDialog;
import com.selnelix.wxapi.WXPayEntryActivity;

import java.util.List;
import java.util.Map;

/**
 * 班车服务二级首页
 */
public class BusTripFragment extends BusinessFragment implements SwipeRefreshLayout.OnRefreshListener{

	/**
	 * The pull-to-refresh spinner is stopped in the finally block of every response callback, so
	 * the first response to arrive ends the refresh.
	 */
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Key under which the last non-null banner list from the server is stored, so onCreateView can
	 * show banners before any network reply.
	 */
	private final String BUSTRIP_INDEX_FOCUS_CACHE_KEY = "BUSTRIP_INDEX_FOCUS_CACHE_KEY";
	private FocusPagerAdapter mFocusA;
	/**
	 * Static, so it outlives this instance; onDestroyView clears it only when it still points at
	 * this fragment's own pager.
	 */
	public static ViewPager mFocusVp;
	/**
	 * Kept so showFocusList can detach it before installing a new adapter; the old listener holds
	 * the previous list, and its modulo would use the wrong size.
	 */
	private ViewPager.OnPageChangeListener mFocusPageListener;
	private LinearLayout mFocusPointsLl;
	private TextView mFocusTitle;
	/**
	 * Created only when a list with two or more banners is shown; while it stays null, the restart
	 * calls in onResume and the touch listener do nothing.
	 */
	private FocusHandler mHandler;

	View mView;
	//首页轮播图的滚动上一个下标，失去焦点时候使用
	private int previousEnablePositon;

	/**
	 * Id sent with the last permission check (a ticket id in mode 1, a bus card id in mode 2),
	 * read back when the user confirms the boarding dialog.
	 */
	private String mCheckingTicketId = null;
	private String mTakeLineId = null; // 上车实名制前的车票线路id
	/**
	 * "1" selects checkTicket and "2" selects checkBusCard in the code-6 confirm handler; any
	 * other value makes the confirm do nothing.
	 */
	private String mProductMode = null; // 上车实名制验证模式

	/**
	 * Set when a ticket list arrives. A ticket's remaining time is its expire seconds minus the
	 * time since then, e.g. 60 s expiry and 45 s elapsed leaves 15 s.
	 */
	private long mRefreshTime = 0; // 列表刷新完成的时间，用于判断服务器取的车票是否超时

	// 正在验证的班车id
	private String mBusCardId = null;

	/**
	 * Builds the view, shows cached banners at once, then shows a loading dialog that stays up
	 * until the first network response reaches onCallBackFromThread.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.bus_fragment_bustrip, container, false);
		initProcedureWithOutTitle();
		// When nothing is cached the list is null, and showFocusList hides the banner area instead
		// of building pages.
		List<FocusInfo> resultList = (List<FocusInfo>) readObjectFromShared(BUSTRIP_INDEX_FOCUS_CACHE_KEY);
		showFocusList(resultList); // 把本地存储的焦点图列表加载到控件
		showLoadingDialog();
		return mView;
	}

	@Override
	public void initParam() {
	}

	@Override
	public void initView() {
		// The refresh layout is wired to this fragment's onRefresh, which reissues the banner and
		// ticket requests without a dialog.
		refreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.refresh_layout);
		refreshLayout.setColorSchemeResources(R.color.refreshColor);
		refreshLayout.setOnRefreshListener(this);
		mFocusVp = (ViewPager) mView.findViewById(R.id.vp_fragment_bus_focus);
		mFocusPointsLl = (LinearLayout) mView.findViewById(R.id.ll_fragment_bus_focus_point);
		mFocusTitle = (TextView) mView.findViewById(R.id.tv_fragment_bus_focus_title);
	}

	@Override
	public void initAdapter() {
	}

	/**
	 * The title menu icon and all ten home menu tiles route to this fragment's onClick, which
	 * switches on the view id.
	 */
	@Override
	public void initListener() {
		mView.findViewById(R.id.iv_fragment_bus_title_menu).setOnClickListener(this);
		mView.findViewById(R.id.rl_bus_home_menu_one).setOnClickListener(this);
		mView.findViewById(R.id.rl_bus_home_menu_two).setOnClickListener(this);
		mView.findViewById(R.id.rl_bus_home_menu_three).setOnClickListener(this);
		mView.findViewById(R.id.rl_bus_home_menu_four).setOnClickListener(this);
		mView.findViewById(R.id.rl_bus_home_menu_five).setOnClickListener(this);
		mView.findViewById(R.id.rl_bus_home_menu_six).setOnClickListener(this);
		mView.findViewById(R.id.rl_bus_home_menu_seven).setOnClickListener(this);
		mView.findViewById(R.id.rl_bus_home_menu_eight).setOnClickListener(this);
		mView.findViewById(R.id.rl_bus_home_menu_nine).setOnClickListener(this);
		mView.findViewById(R.id.rl_bus_home_menu_ten).setOnClickListener(this);
	}

	@Override
	public void initValue() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from the bus card row click, which opens the card detail screen for
		// result; a successful return shows the loading dialog until the next response closes it.
		if(Activity.RESULT_OK == resultCode && 1 == requestCode){
			// 从班车详情返回，显示加载框
			showLoadingDialog();
		}

	}

	@Override
	public void onDestroyView() {
		// Stops the carousel first, so no queued advance reaches mFocusVp after it has been
		// cleared below.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		// Another instance may have assigned the shared static pager since, so it is cleared only
		// when it still holds this view's pager.
		if (mView != null && mFocusVp == mView.findViewById(R.id.vp_fragment_bus_focus)) {
			mFocusVp = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		// Stops auto-scrolling while the fragment is not in the foreground; onResume posts the
		// next advance again.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.print("巴士---------------------------->onResume");
		// Each resume reloads banners (code 1) and tickets (code 2), so rows edited on other
		// screens are current when the user returns.
		startlocService();
		// 更新首页焦点
		requestIndexFocus(false);
		// 更新车票列表
		requestAllTickets(false);
		// Restarts the carousel only if a multi-banner list has already created the handler; if
		// banners arrive later, showFocusList starts its own timer.
		if (mHandler != null) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Message msg = mHandler.obtainMessage();
					msg.sendToTarget();
				}
			}, 3 * 1000);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// 重新显示时更新首页焦点和车票列表
		if (!hidden) {
			LogUtil.print("巴士+++++++++++++++++++++++++++++>notHidden");
			requestIndexFocus(false);
			requestAllTickets(false);
		}
	}
	/**
	 * @Title: onCallBackFromThread
	 * @Description: 添加特殊的处理
	 */
	@Override
	public void onCallBackFromThread(String result, int requestCode) {
		// Each case parses its own response type inside its own try, so a parse failure prints the
		// stack trace and skips the update; the finally block still clears the loading indicators.
		try {
			switch (requestCode) {
				case 1:
					try {
						// When resolveErrorCode returns false, nothing is parsed and the banner
						// area keeps its current content.
						if (resolveErrorCode(result)) {
							FocusListResponse focusListResponse = new FocusListResponse();
							focusListResponse.parse(result);
							List<FocusInfo> resultList = focusListResponse.getFocusList();
							// A null list hides the banner area and leaves the stored cache
							// unchanged; only a non-null list replaces it.
							if (resultList != null) {
								showFocusList(resultList); // 把服务器返回的数据显示到界面上
								saveObjectToShared(focusListResponse.getFocusList(), BUSTRIP_INDEX_FOCUS_CACHE_KEY);
							} else {
								mView.findViewById(R.id.rl_bus_trip_focus).setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						if (resolveErrorCode(result)) {
							LicenseOverviewResponse licenseOverviewResponse = new LicenseOverviewResponse();
							licenseOverviewResponse.parse(result);
							showLicenseAndTickets(licenseOverviewResponse);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 3: // 取消排队返回
					try {
						if (resolveErrorCode(result)) {
							// After a successful cancel, the list is reloaded with a dialog so the
							// removed queue row disappears; a failure shows the server message, or
							// a default text when it is empty.
							if (isSuccess(result)) {
								// 取消排队成功后获取车票列表
								requestAllTickets(true);
							} else {
								String errorMsg = getErrorMsg(result);
								if(StringUtils.isNotEmpty(errorMsg)){
									showLongToast(errorMsg);
								}
								else{
								showToast("取消排队失败");
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 4: // 验证通过的班车信息返回
					try {
						if (resolveErrorCode(result)) {
							LicenseInfoResponse licenseInfoResponse = new LicenseInfoResponse();
							licenseInfoResponse.parse(result);
							LicenseInfo licenseInfo = licenseInfoResponse.getLicenseInfo();
							// A bus card check succeeds only when the parsed info exists and
							// reports checkSuccess; a parsed but false result still shows the
							// failure toast.
							if (licenseInfo != null && licenseInfo.getCheckSuccess()) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("licenseInfo", licenseInfo);
								launchActivity(CheckedLicenseActivity.class, bundle, R.anim.in_from_bottom);
							} else {
								showToast("上车验证失败");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 5: // 上车验证通过的车票信息返回
					try {
						if (resolveErrorCode(result)) {
							TicketResponse ticketResponse = new TicketResponse();
							ticketResponse.parse(result);
							TicketInfo ticket = ticketResponse.getTicket();
							// Unlike the bus card path, a ticket result only needs to be non-null
							// to open the checked-ticket screen.
							if (ticket != null) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("ticketInfo", ticket);
								launchActivity(CheckedTicketActivity.class, bundle);
							} else {
								showToast("上车验证失败");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 6: // 上车实名制验证接口
					try {
						if (resolveErrorCode(result)) {
							// The server only grants permission here; the actual check request is
							// sent after the user confirms. It uses mProductMode and
							// mCheckingTicketId as stored by the latest requestAllowCheck.
							if (isSuccess(result)) {
								showNotitleCancelableAlertDialog("确定验证上车？", "取消", "确定", new NotifyDialog.ConfirmListener() {
									@Override
									public void commit() {
										if ("1".equals(mProductMode)) { // 1 车票
											checkTicket(mCheckingTicketId);
										} else if ("2".equals(mProductMode)) {// 2 班车
											checkBusCard(mCheckingTicketId);
										}
									}

									@Override
									public void cancel() {
									}
								});
							} else {
								String errorMsg = getErrorMsg(result);
								if(StringUtils.isNotEmpty(errorMsg)){
									showLongToast(errorMsg);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		} finally {
			// 去掉loading图标
			closeLoadingDialog();
			// Runs before the base class callback for every request code, including unknown ones,
			// so the dialog and spinner are always dismissed.
			refreshLayout.setRefreshing(false);
		}
		super.onCallBackFromThread(result, requestCode);
	}

	/**
	 * @Title: showFocusList
	 * @Description: 显示列表
	 */
	private void showFocusList(final List<FocusInfo> focusList) {
		// Rebuilds the adapter, page indicator dots and auto-scroll timer from scratch for each
		// new list; an empty or null list hides the banner area.
		try {
			if (focusList != null && focusList.size() > 0) {
				mView.findViewById(R.id.rl_bus_trip_focus).setVisibility(View.VISIBLE);
				// 停止自动轮播
				if (mHandler != null) {
					// Cancels pending advances so the old timer cannot page the new adapter before
					// it is set up.
					mHandler.removeCallbacksAndMessages(null);
				}

				mFocusA = new FocusPagerAdapter(focusList);
				if (mFocusPageListener != null) {
					mFocusVp.removeOnPageChangeListener(mFocusPageListener);
				}
				mFocusVp.setAdapter(mFocusA);
				// 一开始，使其在一临界值，以支持向前滑动
				previousEnablePositon = focusList.size() * 100;
				// 当放置了新的焦点图的时候，原先已经存在的焦点图就应该全部移除
				mFocusPointsLl.removeAllViews();
				// A single banner uses an adapter count of 1, so page 0 is used, no dots are built
				// and no timer runs.
				if (focusList.size() == 1) {
					mFocusVp.setCurrentItem(0);// 设置到第一个位置
					// 如果后台只给了一条焦点图，则不适合轮播，只能显示一条固定的
					if (mHandler != null) {
						mHandler.removeCallbacksAndMessages(null);
					}
				} else {
					mFocusVp.setCurrentItem(focusList.size() * 100);// 从较大的位置开始，以支持向前滑动
					// 这个循环的目的是为了标识出不同的图片
					for (int i = 0; i < focusList.size(); i++) {
						View view = new View(mContext);
						view.setBackgroundResource(R.drawable.focus_point_bg);// 选择器方式实现不同的View显示不同的效果
						// Each dot is 6 dp square; every dot after the first gets a 6 dp left
						// margin, so n dots span 12n - 6 dp.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 6.0F), DensityUtils.dp2px(mContext, 6.0F));
						// 第一个控件不需要设置左外边距
						if (i != 0) {
							params.leftMargin = DensityUtils.dp2px(mContext, 6.0F);
						}
						view.setLayoutParams(params);
						// 控件状态初始为false
						view.setEnabled(false);
						// 把view添加到指示器中，view显示一个点
						mFocusPointsLl.addView(view);
					}
					// 把第一个点初始化为true
					mFocusPointsLl.getChildAt(previousEnablePositon % focusList.size()).setEnabled(true);
					// The handler is reused across list reloads, so every timer path refers to the
					// same mHandler instance.
					if (mHandler == null) {
						mHandler = new FocusHandler();
					}
					// Clearing first ensures only one self-reposting advance chain exists; a
					// second chain would make pages jump twice per interval.
					mHandler.removeCallbacksAndMessages(null);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Message msg = mHandler.obtainMessage();
							msg.sendToTarget();
						}
					}, 3 * 1000);
					mFocusPageListener = new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageScrollStateChanged(int arg0) {
						}

						// onPageSelected receives a raw page index. It reduces the index modulo the
						// list size to pick the dot and the title, so page 302 of 3 items lights
						// the third dot. The raw index is kept so the previous dot can be cleared
						// on the next call.
						@Override
						public void onPageSelected(int index) {
							// 让之前那个点失去焦点
							if (mFocusPointsLl != null && mFocusPointsLl.getChildAt(previousEnablePositon % focusList.size()) != null) {
								mFocusPointsLl.getChildAt(previousEnablePositon % focusList.size()).setEnabled(false);
							}
							// 让当前点获取焦点
							if (mFocusPointsLl != null && mFocusPointsLl.getChildAt(index % focusList.size()) != null) {
								mFocusPointsLl.getChildAt(index % focusList.size()).setEnabled(true);
							}
							previousEnablePositon = index;
							mFocusTitle.setText(focusList.get(previousEnablePositon % focusList.size()).getFocusTitle());
						}

						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {
						}
					};
					mFocusVp.addOnPageChangeListener(mFocusPageListener);

				}

			} else {
				mView.findViewById(R.id.rl_bus_trip_focus).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Any exception while building the carousel is printed and swallowed, which can leave
			// the area partly rebuilt.
			e.printStackTrace();
		}
	}

	// 显示班车和车票
	@SuppressWarnings("deprecation")
	private void showLicenseAndTickets(final LicenseOverviewResponse licenseOverviewResponse) {
		// The row container is emptied and refilled on every ticket response: at most one bus card
		// row first, then one row per ticket in server order.
		if (licenseOverviewResponse != null) {
			LinearLayout mLicenseAndTicketsLayout = (LinearLayout) mView.findViewById(R.id.ll_bus_home_license_ticket);
			mLicenseAndTicketsLayout.removeAllViews();
			// 显示班车
			if(licenseOverviewResponse.getResultMap()!=null){
				LicenseListInfo info = licenseOverviewResponse.getResultMap();
				View item = createLicenseView(info);
				if (item != null) {
					mLicenseAndTicketsLayout.addView(item);
				}
			}
			// mRefreshTime is reset only when a ticket list is present, so expiry math in the
			// click handlers measures from this moment.
			if (licenseOverviewResponse.getTicketInfos()!=null){
				// 显示车票
				mRefreshTime = System.currentTimeMillis();
				List<TicketInfo> ticketInfos = licenseOverviewResponse.getTicketInfos();
				for (final TicketInfo info : ticketInfos) {
					View view = View.inflate(mContext, R.layout.bus_item_license, null);
					view.setPadding(0, 0, 0, DensityUtils.dp2px(mContext, 10.0F));
					TextView date = (TextView) view.findViewById(R.id.tv_bus_license_item_date);
					date.setText("有效期：" + info.getTakeDay());
					TextView name = (TextView) view.findViewById(R.id.tv_bus_license_item_name);
					name.setText(info.getLineName());
					TextView start = (TextView) view.findViewById(R.id.tv_bus_license_item_start);
					start.setText(info.getStartStationName());
					TextView end = (TextView) view.findViewById(R.id.tv_bus_license_item_end);
					end.setText(info.getEndStationName());
					view.findViewById(R.id.tv_bus_license_item_starttime).setVisibility(View.VISIBLE);
					TextView startTime = (TextView) view.findViewById(R.id.tv_bus_license_item_starttime);
					startTime.setText("乘车时间：" + info.getStartTime());
					TextView orderNumUnit = (TextView) view.findViewById(R.id.tv_bus_license_item_listperson_unit);
					orderNumUnit.setText("乘车站点：" + info.getStationName());
					ImageView type = (ImageView) view.findViewById(R.id.iv_bus_license_item_type);
					type.setImageResource(R.drawable.bus_icon_license_once);
					TextView buttonStatus = (TextView) view.findViewById(R.id.tv_bus_license_item_bt);
					// Only "1" shows the boarded label without a border; every other value,
					// including null, shows the boarding button.
					if("1".equals(info.getIsChecked())){
						buttonStatus.setText("已上车");
						buttonStatus.setBackground(null);
					}
					else{
						buttonStatus.setText("上车");
						buttonStatus.setBackgroundResource(R.drawable.bus_border_e5e5e5_5);
					}
					// The click looks at isChecked as captured at render time, not at server
					// state; a row stays in its state until the list is reloaded.
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if("0".equals(info.getIsChecked())){
								requestAllowCheck(info.getTicketId(), info.getLineId(), "1");
							}
							else{
								// 如果车票计时的时间到，不能再次查询，需要刷新列表
								long expireTime = info.getExpireTime() * 1000L - // 将秒转换为毫秒计时
										(System.currentTimeMillis() - mRefreshTime);
								// expireTime is seconds from the server converted to ms, minus
								// time since the list loaded; e.g. 60 s expiry after 70 s gives
								// -10000, which forces a reload instead of opening the ticket.
								if(expireTime <= 0) {
									requestAllTickets(true);
								} else {
									Bundle bundle = new Bundle();
									bundle.putSerializable("ticketInfo", info);
									bundle.putLong("refreshTime", mRefreshTime);
									launchActivity(CheckedTicketActivity.class, bundle);
								}
							}

						}
					});
					mLicenseAndTicketsLayout.addView(view);
				}
			}


		}
	}

	/**
	 * Shows no loading dialog; the swipe spinner is the only indicator, and the first response to
	 * arrive stops it.
	 */
	@Override
	public void onRefresh() {
		requestIndexFocus(false);
		requestAllTickets(false);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
			case R.id.rl_bus_home_menu_one:
				launchActivity(LicenseListActivity.class);
				break;
			case R.id.rl_bus_home_menu_two:
				launchActivity(TicketListActivity.class);
				break;
			case R.id.rl_bus_home_menu_three:
				bundle = new Bundle();
				bundle.putBoolean("isShowSearch", true);
				launchActivity(LineListActivity.class, bundle);
				break;
			// Tiles four and seven share one case and only show a toast.
			case R.id.rl_bus_home_menu_four:
			case R.id.rl_bus_home_menu_seven:
				showToast("正在努力开发中");
				break;
			case R.id.rl_bus_home_menu_five:
				launchActivity(OrderListActivity.class);
				break;
			case R.id.rl_bus_home_menu_six:
				launchActivity(MyTripActivity.class);
				break;
			case R.id.rl_bus_home_menu_eight:
				launchActivity(BusSurveyActivity.class);
				break;
			case R.id.rl_bus_home_menu_nine:
				bundle = new Bundle();
				bundle.putString("param","ticketNotice");
				bundle.putString("title", ((TextView)mView.findViewById(R.id.tv_bus_home_menu_ten)).getText().toString());
				launchActivity(HelpWebViewActivity.class, bundle, R.anim.in_from_bottom);
				break;
			case R.id.rl_bus_home_menu_ten:
				bundle = new Bundle();
				bundle.putString("title", ((TextView)mView.findViewById(R.id.tv_bus_home_menu_nine)).getText().toString());
				bundle.putString("url", "http://apibus.example/jw_help.html");
				launchActivity(WebviewActivity.class, bundle);
				break;
			case R.id.iv_fragment_bus_title_menu: // 菜单开关
				HomePageActivity.toggle();
				break;
		}
		// The base class still receives every click after the local switch, including ids not
		// handled here.
		super.onClick(v);
	}

	/**
	 * 上车实名制验证
	 * @param ticketId 车票id
	 */
	@SuppressWarnings("deprecation")
	private void requestAllowCheck(String ticketId, String lineId, String productMode) {
		// Stores the mode and id before sending, because the code-6 response only says yes or no.
		// A second call before that response overwrites both values.
		if (checkNetState()) {
			showLoadingDialog();
			Map<String, Object> params = getBaseParams();
			params.put("sysMethod", "yybus.buscard.isAllowCheck");
			params.put("lineId", lineId);
			// 记录验证模式
			mProductMode = productMode;
			params.put("productMode", mProductMode);
			// 声明车票id
			mCheckingTicketId = ticketId;
			params.put("ticketId", mCheckingTicketId);
			params.put("sysSid", mSp.getString("sessionId", ""));
			startHttpRequst("POST", ApiUrls.BASE_URL, params, 6);
		} else {
			showToast(mContext.getResources().getString(R.string.net_exception));
		}
	}

	/**
	 * @Title: checkTicket
	 * @Description: 验证车票
	 */
	private void checkTicket(String ticketId) {
		if (checkNetState()) {
			showLoadingDialog();
			Map<String, Object> params = getBaseParams();
			params.put("sysMethod", "yybus.ticket.checkTicket");
			params.put("ticketId", ticketId);
			// Coordinates and address come from the cached preferences as strings; an empty string
			// is sent when no value is stored.
			params.put("checkLat", mCacheSP.getString("lat", ""));
			params.put("checkLon", mCacheSP.getString("lon", ""));
			params.put("checkAddress", mCacheSP.getString("address", ""));
			params.put("sysSid", mSp.getString("sessionId", ""));
			startHttpRequst("POST", ApiUrls.BASE_URL, params, 5);
		} else {
			showToast(mContext.getResources().getString(R.string.net_exception));
		}
	}

	/**
	 * @Title: checkBusCard
	 * @Description: 验证班车
	 */
	private void checkBusCard(String busCardId) {
		// The target line id comes from mTakeLineId, which the bus card button set from the card's
		// take line just before the permission check.
		if (checkNetState()) {
			showLoadingDialog();
			mBusCardId = busCardId;
			Map<String, Object> params = getBaseParams();
			params.put("sysMethod", "yybus.buscard.checkBusCard");
			params.put("busCardId", busCardId);
			params.put("toLineId", mTakeLineId);
			params.put("lat", mCacheSP.getString("lat", ""));
			params.put("lon", mCacheSP.getString("lon", ""));
			params.put("sysSid", mSp.getString("sessionId", ""));
			startHttpRequst("POST", ApiUrls.BASE_URL, params, 4);
		} else {
			showToast(mContext.getResources().getString(R.string.net_exception));
		}
	}

	/**
	 * @Title: requestAllTickets
	 * @Description: 获取全部正常的班车和车票
	 */
	private void requestAllTickets(boolean showDialog) {
		// The showDialog flag decides whether a loading dialog appears; lifecycle and refresh
		// calls pass false, while user-driven reloads pass true.
		if (checkNetState()) {
			if (showDialog) {
				showLoadingDialog();
			}
			Map<String, Object> params = getBaseParams();
			params.put("sysMethod", "yybus.buscard.getAllTickets");
			params.put("sysSid", mSp.getString("sessionId", ""));
			startHttpRequst("POST", ApiUrls.BASE_URL, params, 2);
		} else {
			showToast(getResources().getString(R.string.net_exception));
		}
	}

	/**
	 * @Title: requestIndexFocus
	 * @Description: 请求首页的焦点图信息
	 */
	private void requestIndexFocus(boolean showDialog) {
		// Sent with request code 1, so its response goes to the banner branch of
		// onCallBackFromThread.
		if (checkNetState()) {
			if (showDialog) {
				showLoadingDialog();
			}
			Map<String, Object> params = getBaseParams();
			params.put("sysMethod", "yybus.index.findIndexFocus");
			params.put("sysSid", mSp.getString("sessionId", ""));
			startHttpRequst("POST", ApiUrls.BASE_URL, params, 1);
		} else {
			showToast(getResources().getString(R.string.net_exception));
		}
	}

	/**
	 * @Title: createLicenseView
	 * @Description: 创建班车view
	 */
	@SuppressWarnings("deprecation")
	private View createLicenseView(final LicenseListInfo info) {
		// Returns null when the info or its type is null. A type outside "1" to "4" still gets a
		// row with line and station names, and tapping it does nothing.
		if (info != null && info.getInfoType() != null) {
			View itemView = View.inflate(mContext, R.layout.bus_item_license, null);
			itemView.setPadding(0, 0, 0, DensityUtils.dp2px(mContext, 10.0F));
			TextView name = (TextView) itemView.findViewById(R.id.tv_bus_license_item_name);
			name.setText(info.getLineName());
			TextView start = (TextView) itemView.findViewById(R.id.tv_bus_license_item_start);
			start.setText(info.getStartStationName());
			TextView end = (TextView) itemView.findViewById(R.id.tv_bus_license_item_end);
			end.setText(info.getEndStationName());
			// Type "1" is an active card. Its validity range, ride time and station fall back to
			// empty text when the nested card object is null.
			if ("1".equals(info.getInfoType())) { // 已有班车，可上车
				itemView.findViewById(R.id.tv_bus_license_item_date).setVisibility(View.VISIBLE);
				TextView date = (TextView) itemView.findViewById(R.id.tv_bus_license_item_date);
				date.setText("有效期：" + (info.getBusCard() != null ? info.getBusCard().getEffectiveDate() + " - " + info.getBusCard().getMaturityDate() : ""));
				itemView.findViewById(R.id.tv_bus_license_item_onsite).setVisibility(View.GONE);
				itemView.findViewById(R.id.tv_bus_license_item_listperson).setVisibility(View.GONE);
				itemView.findViewById(R.id.tv_bus_license_item_starttime).setVisibility(View.VISIBLE);
				TextView startTime = (TextView) itemView.findViewById(R.id.tv_bus_license_item_starttime);
				startTime.setText("乘车时间：" + (info.getBusCard() != null ? DateUtil.convertDateFormat("HH:mm", info.getBusCard().getTakeTime()) : ""));
				TextView orderNumUnit = (TextView) itemView.findViewById(R.id.tv_bus_license_item_listperson_unit);
				orderNumUnit.setText("乘车站点：" + (info.getBusCard() != null ? info.getBusCard().getTakeStationName() : ""));
				TextView buttonStatus = (TextView) itemView.findViewById(R.id.tv_bus_license_item_bt);
				// Button width is fixed per type: 62 dp for boarding and payment, 90 dp for the
				// longer cancel-queue label.
				ViewGroup.LayoutParams params = buttonStatus.getLayoutParams();
				params.width = DensityUtils.dp2px(mContext, 62.0F);
				buttonStatus.setTextColor(getResources().getColor(R.color.text_color_666666));
				buttonStatus.setLayoutParams(params);
				buttonStatus.setBackgroundResource(R.drawable.bus_border_e5e5e5_5);
				buttonStatus.setText("上车");

				// Status "3" shows the alternate layout block and hides the status icon. No button
				// listener is attached, and the row click also skips the detail screen.
				if("3".equals(info.getBusCardStatus())) {
					itemView.findViewById(R.id.iv_bus_license_item_status).setVisibility(View.GONE);
					itemView.findViewById(R.id.ll_bus_license_index_ice).setVisibility(View.VISIBLE);
				} else {
					// 班车上车实名制
					buttonStatus.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A card already checked reopens its checked-card screen without a new
							// server request; otherwise the card id, line and mode "2" start the
							// permission check.
							if (info.getBusCard() != null && info.getBusCard().isChecked()) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("licenseInfo", info.getBusCard());
								launchActivity(CheckedLicenseActivity.class, bundle, R.anim.in_from_bottom);
							} else {
								// Stored before the request so checkBusCard can send it as the
								// target line after the user confirms.
								mTakeLineId = info.getBusCard() != null ? info.getBusCard().getTakeLineId() : null;
								requestAllowCheck(info.getBusCardId(), info.getLineId(), "2");
							}
						}
					});

					// Status "6" and status "5" each show their own badge; any other status keeps
					// the badge hidden.
					if ("6".equals(info.getBusCardStatus())) { // 临时变更
						itemView.findViewById(R.id.iv_bus_license_item_status).setVisibility(View.VISIBLE);
						((ImageView) itemView.findViewById(R.id.iv_bus_license_item_status)).setImageResource(R.drawable.bus_icon_tem_changing);
					} else if ("5".equals(info.getBusCardStatus())) { // 变更中
						itemView.findViewById(R.id.iv_bus_license_item_status).setVisibility(View.VISIBLE);
						((ImageView) itemView.findViewById(R.id.iv_bus_license_item_status)).setImageResource(R.drawable.bus_icon_changing);
					} else { // 其他隐藏
						itemView.findViewById(R.id.iv_bus_license_item_status).setVisibility(View.GONE);
					}
				}
			} else if ("2".equals(info.getInfoType())) { // 班车申请已发送待审核
				// Type "2" is a pending application. The date is set invisible rather than gone,
				// so the row keeps its layout, and the action button is hidden.
				itemView.findViewById(R.id.tv_bus_license_item_date).setVisibility(View.INVISIBLE);
				itemView.findViewById(R.id.tv_bus_license_item_onsite).setVisibility(View.GONE);
				itemView.findViewById(R.id.tv_bus_license_item_listperson).setVisibility(View.GONE);
				itemView.findViewById(R.id.tv_bus_license_item_starttime).setVisibility(View.VISIBLE);
				TextView startTime = (TextView) itemView.findViewById(R.id.tv_bus_license_item_starttime);
				startTime.setText("乘车时间：" + (info.getBusCard() != null ? DateUtil.convertDateFormat("HH:mm", info.getBusCard().getTakeTime()) : ""));
				TextView orderNumUnit = (TextView) itemView.findViewById(R.id.tv_bus_license_item_listperson_unit);
				orderNumUnit.setText("乘车站点：" + (info.getBusCard() != null ? info.getBusCard().getTakeStationName() : ""));
				TextView buttonStatus = (TextView) itemView.findViewById(R.id.tv_bus_license_item_bt);
				buttonStatus.setVisibility(View.INVISIBLE);
				itemView.findViewById(R.id.iv_bus_license_item_apply_status).setVisibility(View.VISIBLE);
				// Only deal status "0" and "2" set a badge image; any other value leaves whatever
				// image the layout defines.
				if ("0".equals(info.getDealStatus())) // 待审核
					((ImageView) itemView.findViewById(R.id.iv_bus_license_item_apply_status)).setImageResource(R.drawable.bus_icon_license_apply_auditing);
				else if ("2".equals(info.getDealStatus())) // 拒绝
					((ImageView) itemView.findViewById(R.id.iv_bus_license_item_apply_status)).setImageResource(R.drawable.bus_icon_license_apply_refuse);
			} else if ("3".equals(info.getInfoType())) { // 排队中
				// Type "3" is a queue entry. The position shown is the count of people ahead plus
				// one.
				itemView.findViewById(R.id.tv_bus_license_item_date).setVisibility(View.INVISIBLE);
				itemView.findViewById(R.id.tv_bus_license_item_starttime).setVisibility(View.INVISIBLE);
				itemView.findViewById(R.id.tv_bus_license_item_onsite).setVisibility(View.VISIBLE);
				itemView.findViewById(R.id.tv_bus_license_item_listperson).setVisibility(View.VISIBLE);
				TextView orderNum = (TextView) itemView.findViewById(R.id.tv_bus_license_item_onsite);
				orderNum.setText("您当前排在第");
				TextView orderNumUnit = (TextView) itemView.findViewById(R.id.tv_bus_license_item_listperson);
				// Integer addition happens before string concatenation, so "2" becomes 2 + 1 = 3
				// and then "3". A non-numeric value throws, which aborts the whole list render
				// inside case 2's try.
				orderNumUnit.setText(Integer.valueOf(info.getQueuingBefore()) + 1 + "");
				TextView orderNumUnit2 = (TextView) itemView.findViewById(R.id.tv_bus_license_item_listperson_unit);
				orderNumUnit2.setText("位");
				TextView buttonStatus = (TextView) itemView.findViewById(R.id.tv_bus_license_item_bt);
				buttonStatus.setText("取消排队");
				ViewGroup.LayoutParams params = buttonStatus.getLayoutParams();
				params.width = DensityUtils.dp2px(mContext, 90.0F);
				buttonStatus.setTextColor(getResources().getColor(R.color.text_color_666666));
				buttonStatus.setLayoutParams(params);
				buttonStatus.setBackgroundResource(R.drawable.bus_border_e5e5e5_5);
				itemView.findViewById(R.id.tv_bus_license_item_bt).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmCancelQueuing(info.getLineId(), info.getApplyId());
					}
				});
			}
			else if("4".equals(info.getInfoType())){ // 待支付
				// Type "4" awaits payment. The station line is reused to show the payment expiry
				// text.
				itemView.findViewById(R.id.tv_bus_license_item_date).setVisibility(View.INVISIBLE);
				itemView.findViewById(R.id.tv_bus_license_item_starttime).setVisibility(View.INVISIBLE);
				itemView.findViewById(R.id.tv_bus_license_item_onsite).setVisibility(View.GONE);
				itemView.findViewById(R.id.tv_bus_license_item_listperson).setVisibility(View.GONE);
				TextView orderNumUnit2 = (TextView) itemView.findViewById(R.id.tv_bus_license_item_listperson_unit);
				orderNumUnit2.setText("有效时间：" + info.getPayExpiry());
				TextView buttonStatus = (TextView) itemView.findViewById(R.id.tv_bus_license_item_bt);
				buttonStatus.setText("支付");
				buttonStatus.setTextColor(getResources().getColor(R.color.white));
				ViewGroup.LayoutParams params = buttonStatus.getLayoutParams();
				params.width = DensityUtils.dp2px(mContext, 62.0F);
				buttonStatus.setLayoutParams(params);
				buttonStatus.setBackgroundResource(R.drawable.bus_bt_bg_fd5959_5);
				buttonStatus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("orderId",info.getOrderId());
						if (info.getOrderAmount() != null) {
							// The amount is added only when present; Double.valueOf throws on a
							// non-numeric string, and this click listener does not catch it.
							bundle.putDouble("payMent", Double.valueOf(info.getOrderAmount()));
						}
						bundle.putString("code", "BM00050002");
						launchActivity(WXPayEntryActivity.class,bundle);
					}
				});
			}
			// The whole row opens a detail screen that depends on the type. The button listeners
			// above handle their own taps separately from this row click.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (info != null) {
						Bundle bundle;
						if ("2".equals(info.getInfoType())) { // 班车申请已发送待审核
							bundle = new Bundle();
							bundle.putString("applyId", info.getApplyId());
							bundle.putString("infoType", info.getInfoType());
							launchActivity(LicenseApplyInfoActivity.class, bundle);
						}else if("4".equals(info.getInfoType())){//待支付
							bundle = new Bundle();
							bundle.putString("orderId",info.getOrderId());
							launchActivity(OrderInfoActivity.class,bundle);
						}else if ("1".equals(info.getInfoType())) {
							// 班车状态不为3时进入班车详情页
							if(!"3".equals(info.getBusCardStatus())) {
								// Opened for result with request code 1, which onActivityResult
								// matches to show the loading dialog on a successful return.
								bundle = new Bundle();
								bundle.putString("busCardId", info.getBusCardId());
								launchActivityForResult(LicenseInfoActivity.class, bundle, 1);
							}
						}
					}

				}
			});
			return itemView;
		}
		// Callers check for null and add no row in that case.
		return null;
	}

	/**
	 * 确认取消排队对话框
	 */
	@SuppressWarnings("deprecation")
	private void confirmCancelQueuing(final String lineId, final String applyId) {
		// Nothing is sent unless the user confirms. The response goes through request code 3,
		// which reloads the list on success.
		showNotitleCancelableAlertDialog("确认取消排队？", "取消", "确认", new NotifyDialog.ConfirmListener() {
			@Override
			public void commit() {
				// 请求网络取消排队，返回成功则刷新车票列表
				if (checkNetState()) {
					showLoadingDialog();

					Map<String, Object> params = getBaseParams();
					params.put("sysMethod", "yybus.buscard.cancelQueuing");
					params.put("lineId", lineId);
					params.put("applyId", applyId);
					params.put("sysSid", mSp.getString("sessionId", ""));
					startHttpRequst("POST", ApiUrls.BASE_URL, params, 3);
				} else {
					showToast(mContext.getResources().getString(R.string.net_exception));
				}
			}

			@Override
			public void cancel() {
			}
		});

	}

	/**
	 * FocusPagerAdapter 滚动图片适配器
	 */
	class FocusPagerAdapter extends PagerAdapter {
		/**
		 * Overwritten by each instantiateItem call. Every page returns and removes its own
		 * ImageView, so nothing reads this field after the call that set it.
		 */
		ImageView focusImage;
		List<FocusInfo> focusList;

		/**
		 * Holds the caller's list reference; all positions are mapped into it with position %
		 * size.
		 */
		public FocusPagerAdapter(List<FocusInfo> focusList) {
			this.focusList = focusList;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Every page starts with a placeholder image, which ImageLoader2 replaces only when
			// the banner has a non-empty image URL.
			focusImage = new ImageView(mContext);
			focusImage.setScaleType(ImageView.ScaleType.FIT_XY);
			focusImage.setImageResource(R.drawable.bus_icon_focus);
			focusImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap opens the web view only when the banner at position % size exists and
					// has a non-empty external URI; otherwise it does nothing.
					if (focusList != null && focusList.get(position % focusList.size()) != null
							&& StringUtils.isNotEmpty(focusList.get(position % focusList.size()).getFocusExternalUri())) {
						Bundle bundle = new Bundle();
						bundle.putString("title", focusList.get(position % focusList.size()).getFocusTitle());
						bundle.putString("url", focusList.get(position % focusList.size()).getFocusExternalUri());
						launchActivity(WebviewActivity.class, bundle);
					}
				}
			});
			// Each page gets its own touch listener so pressing any banner pauses the shared
			// carousel timer.
			focusImage.setOnTouchListener(new FocusTouchListener());
			// 加载焦点图
			String imgUrl = focusList.get(position % focusList.size()).getFocusImg();
			if (StringUtils.isNotEmpty(imgUrl))
				new ImageLoader2(mContext).displayImage(imgUrl, focusImage, false);
			container.addView(focusImage);// 把图片添加到容器中
			return focusImage;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// destroyItem removes the view that instantiateItem added and returned for this
			// page.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// A single banner reports a count of 1, so it cannot loop. Any other list, including
			// null, reports Integer.MAX_VALUE so the pager never reaches an end.
			if (focusList != null && (focusList.size() == 1)) {
				return focusList.size();
			} else {
				return Integer.MAX_VALUE;
			}
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are matched by identity, because instantiateItem returns the same ImageView it
			// adds to the container.
			return arg0 == arg1;
		}
	}

	/**
	 * FocusHandler 实现图片的自动滚动
	 */
	class FocusHandler extends Handler {
		/**
		 * Advances one page, then posts the next advance three seconds later, so a single message
		 * keeps the loop running until removeCallbacksAndMessages(null) clears it.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reads the static pager with no null check, so the timer must be cancelled before
			// mFocusVp is cleared, as onDestroyView and onPause do.
			int currentPosition = mFocusVp.getCurrentItem();
			currentPosition++;
			mFocusVp.setCurrentItem(currentPosition);
			//启动消息循环
			postDelayed(new Runnable() {
				@Override
				public void run() {
					mHandler.obtainMessage().sendToTarget();
				}
			}, 3 * 1000);// 每隔3s切换一次图片
		}
	};

	/**
	 * FocusTouchListener 首页焦点图的触摸事件
	 */
	class FocusTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Pressing cancels every pending advance, and lifting or cancelling schedules one new
			// advance after three seconds, so the carousel stays still while touched.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 按下时删除消息，停止自动轮询
				if (mHandler != null) {
					mHandler.removeCallbacksAndMessages(null);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// 手动结束循环后重新自动循环
				if (mHandler != null) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Message msg = mHandler.obtainMessage();
							msg.sendToTarget();
						}
					}, 3 * 1000);
				}
				break;
			}
			// Returning false leaves the event unconsumed, so the page click listener and the
			// pager's own swipe handling still receive it.
			return false;
		}
	};
}
