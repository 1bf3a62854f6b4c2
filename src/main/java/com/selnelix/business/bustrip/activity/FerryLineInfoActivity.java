/*
 * Shows one ferry line's detail screen: the line is fetched by id from the server, its stations
 * are listed in a sliding drawer, and a driving route through them is drawn on a Baidu map.
 * onCreate sets the layout, runs initProcedure and calls requestLineInfo. The response arrives in
 * onCallBackFromThread, which stores mLineInfo and calls showLineInfo, and that fills the list
 * through populateStationsUp. The populate methods rebuild the list and, while isRoutePlan is
 * true, collect PlanNodes and call planRoute. Its driving result draws a RouteOverlay and opens
 * the info window for the selected station. mOrderBy, mStationId and index are shared by the list,
 * the overlay and the info window, and a location client feeds locationLatLng for the request and
 * for navigation start points.
 */
package com.selnelix.business.bustrip.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.selnelix.R;
import com.selnelix.business.bustrip.entity.FerryLineInfo;
import com.selnelix.business.bustrip.entity.FerryStationInfo;
import com.selnelix.common.BaseActivity;
import com.selnelix.common.util.StringUtils;
import com.selnelix.common.view.MultiDirectionSlidingDrawer;
import com.selnelix.common.view.NotifyDialog;

import app.bustrip.net.api.config.ApiUrls;
import app.bustrip.common.api.map.overlay.BaseOverlay;
import app.bustrip.response.FerryLineResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 线路详情
 * 
 */
public class FerryLineInfoActivity extends BusinessActivity implements
		BDLocationListener, BaiduMap.OnMapLoadedCallback, OnGetRoutePlanResultListener {
	private MapView mMapView;
	protected BaiduMap mBaiduMap;
	// 定位相关
	private LocationClient mLocClient;
	/**
	 * Holds the station list. Its open and close listeners swap the arrow icon and show the
	 * direction-switch button only while the drawer is open.
	 */
	MultiDirectionSlidingDrawer mDrawer;
	BitmapDescriptor mCurrentMarker;
	boolean isFirstLoc = true;// 是否首次定位
	boolean useDefaultIcon = false;
	private InfoWindow mInfoWindow;
	/**
	 * Inflated once, on the first showStationInfoWindow call, and then reused for every station.
	 */
	LinearLayout mInfoWindowLayout = null;
	/**
	 * Matched in onCallBackFromThread so that only this request's response is parsed as a ferry
	 * line.
	 */
	private final int GET_LINE_INFO_REQUEST_CODE = 1;// 获取线路详情请求码
	private Intent intent;
	/**
	 * Null until a response parses. The direction-switch and station-row clicks check it before
	 * use.
	 */
	private FerryLineInfo mLineInfo;// 提交预定所需线路详情
	/**
	 * Each populate call compares every station's id with this value to pick the highlighted row
	 * and set index.
	 */
	private String mStationId;// 点击的站点id
	/**
	 * Created on the first successful driving result and reused afterwards. It also receives
	 * marker clicks.
	 */
	private BaseOverlay overlay;
	boolean isFirstShowIW = true;
	private PopupWindow naviPopWindow;
	private View naviPopView;
	/**
	 * Last accepted location fix. It stays null until the first fix, so requestLineInfo falls back
	 * to cached coordinates.
	 */
	private LatLng locationLatLng;
	/**
	 * Position of the station whose info window was shown last. Both navigation paths use it as
	 * the destination.
	 */
	private LatLng mSiteLatlng;
	/**
	 * Dim backdrop shown together with the navigation popup. Clicking it closes both.
	 */
	private RelativeLayout mTranstantLayout;
	/**
	 * Station positions in display order, rebuilt only while isRoutePlan is true.
	 */
	private List<PlanNode> planNodeList;
	/**
	 * Position of the selected station in the displayed order, not in the stored list. In the down
	 * direction, stored position i becomes size-1-i.
	 */
	int index = 0;// 点击的站点索引

	/**
	 * Sends the lineInfo request with the line id from the launching intent. With no network it
	 * shows a toast and the reload button, and clicking that button calls this method again.
	 */
	private void requestLineInfo() {
		if (checkNetState()) {
			final Map<String, Object> params = getBaseParams();
			params.put("sysMethod", "yybus.ferry.line.lineInfo");
			final String lineId = getIntent().getStringExtra("lineId");
			params.put("lineId", lineId);
			// Uses the live fix once one has arrived. Otherwise it sends the cached lat/lon
			// strings, which are empty if nothing was cached.
			if (locationLatLng != null) {
				params.put("lat", locationLatLng.latitude);
				params.put("lon", locationLatLng.longitude);
			} else {
				params.put("lat", mCacheSP.getString("lat", ""));
				params.put("lon", mCacheSP.getString("lon", ""));
			}
			params.put("sysSid", mSp.getString("sessionId", ""));
			// The response is handed back to onCallBackFromThread with this request code.
			startHttpRequst("GET", ApiUrls.BASE_URL, params,
					GET_LINE_INFO_REQUEST_CODE);
		} else {
			showToast(getResources().getString(R.string.net_exception));
			showReloadBtn();
		}
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void initListener() {
		// The direction can be swapped only while the list is visible, because the switch button
		// is shown on open and hidden on close.
		mDrawer.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				((ImageView) findViewById(R.id.iv_line_info_openorclose))
						.setImageResource(R.drawable.bus_icon_blue_arrow_down);
				findViewById(R.id.iv_line_info_site_exchange).setVisibility(
						View.VISIBLE);
			}
		});
		mDrawer.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				((ImageView) findViewById(R.id.iv_line_info_openorclose))
						.setImageResource(R.drawable.bus_icon_blue_arrow_up);
				findViewById(R.id.iv_line_info_site_exchange).setVisibility(
						View.GONE);
			}
		});
		// The activity itself is the click listener, and onClick dispatches by view id.
		findViewById(R.id.tv_bus_line_info_bt_once).setOnClickListener(this);
		findViewById(R.id.iv_line_info_site_exchange).setOnClickListener(this);
		// 地图加载完成回调
		mBaiduMap.setOnMapLoadedCallback(this);
		// Tapping the backdrop goes to the same onClick case as the popup's cancel entry.
		mTranstantLayout.setOnClickListener(this);
	}

	@Override
	public void initParam() {

	}

	@Override
	public void initValue() {
		mPageExplain = "LineInfoActivity";// 页面统计名称
		// This is a provisional title. showLineInfo replaces it with the line name from the
		// response.
		mTitleMuddleText.setText(getIntent().getStringExtra("lineName"));
		// planRoute issues searches through this object, and their results come back to this
		// activity's route callbacks.
		mRouteSearch = RoutePlanSearch.newInstance();
		mRouteSearch.setOnGetRoutePlanResultListener(this);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll coordinates match the map's own coordinate type, so each fix can be placed on the
		// map directly.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix about every 1000 ms, and each one is delivered to onReceiveLocation.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		// The client is also restarted in onResume and stopped in onPause and onDestroy.
		mLocClient.start();
	}

	@Override
	public void initView() {
		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		((TextView) findViewById(R.id.tv_bus_line_info_bt_once)).setText("预定");
		// Hides the separator and the second button, leaving only the booking button.
		findViewById(R.id.v_bus_line_info_bt_l).setVisibility(View.GONE);
		findViewById(R.id.tv_bus_line_info_bt_month).setVisibility(View.GONE);
		mMapView = (MapView) findViewById(R.id.mv_line_info);

		// 隐藏android自带的缩放控件
		View child = mMapView.getChildAt(1);
		// The map view's second child is hidden only when it is an ImageView or ZoomControls. Any
		// other view at that position is left alone.
		if ((child != null)
				&& ((child instanceof ImageView || child instanceof ZoomControls))) {
			child.setVisibility(View.INVISIBLE);
		}
		// 隐藏缩放控件
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);
		// Every later map call goes through this instance.
		mBaiduMap = mMapView.getMap();
		// 禁用俯视手势
		mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
		// 设置监听
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng latLng) {
				// Tapping empty map closes the station info window, and the selection state stays
				// unchanged.
				mBaiduMap.hideInfoWindow();
			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				// Reports POI clicks as not handled.
				return false;
			}
		});
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 自定义用户定位图标
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.bus_icon_user_loc);
		// NORMAL mode keeps the camera where it is on each fix. The custom marker replaces the
		// default location icon.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL,
				true, mCurrentMarker));
		// 弹窗半透明层
		mTranstantLayout = (RelativeLayout) findViewById(R.id.release_transtantbg_layout);
		// 初始化弹窗
		initNaviPopup();
	}

	/**
	 * 线路地图站点列表上下线填充
	 * 
	 * @param stations
	 */
	private void populateStationsUp(List<FerryStationInfo> stations,
			String stationId) {
		// Lists the stations in stored order using the up-direction coordinates and times. A null
		// list leaves the screen unchanged.
		if (stations != null) {
			// Records that the list now shows the up direction. The switch button, the row clicks
			// and the overlay all read this value.
			mOrderBy = 0;
			LinearLayout ll = (LinearLayout) findViewById(R.id.ll_line_info_site);
			// The list is rebuilt from scratch on every call, so earlier rows and their highlight
			// are discarded.
			ll.removeAllViews();
			// When isRoutePlan is false the old node list is kept and no search is made, so
			// selecting a station does not redraw the route.
			if (isRoutePlan) {
				planNodeList = new ArrayList<PlanNode>();
			}
			for (int i = 0; i < stations.size(); i++) {
				FerryStationInfo station = stations.get(i);
				// Coordinates are stored as strings and parsed here. A non-numeric value makes
				// Double.valueOf throw.
				LatLng latLng = new LatLng(Double.valueOf(station.getUpLat()),
						Double.valueOf(station.getUpLon()));
				if (isRoutePlan) {
					planNodeList.add(PlanNode.withLocation(latLng));
				}
				View view = View.inflate(this,
						R.layout.bus_view_item_line_info_site, null);
				((TextView) view
						.findViewById(R.id.tv_bus_item_line_info_site_time))
						.setText(padTime(station.getUpDepartTime()));
				((TextView) view.findViewById(R.id.tv_bus_line_item_site_name))
						.setText(station.getName());
				// The first row hides the connector above its dot and the last row hides the one
				// below. With a single station, only the first-row styling applies because of the
				// else-if.
				if (i == 0) {// 第一个
					view.findViewById(R.id.v_bus_line_info_site_item_upline)
							.setVisibility(View.INVISIBLE);
					view.findViewById(R.id.v_bus_line_info_site_item_icon)
							.setBackgroundResource(R.drawable.bus_blue_round_9_bg);
				} else if (i == stations.size() - 1) {// 最后一个
					view.findViewById(R.id.v_bus_line_info_site_item_downline)
							.setVisibility(View.INVISIBLE);
					view.findViewById(R.id.v_bus_line_info_site_item_icon)
							.setBackgroundResource(R.drawable.bus_red_round_9_bg);
				}
				// A matching id sets index to i and colors the row blue. If no id matches, index
				// keeps its previous value.
				if (station.getId().equals(stationId)) {
					index = i;
					((TextView) view
							.findViewById(R.id.tv_bus_item_line_info_site_time))
							.setTextColor(getResources().getColor(
									R.color.text_color_blue));
					((TextView) view
							.findViewById(R.id.tv_bus_line_item_site_name))
							.setTextColor(getResources().getColor(
									R.color.text_color_blue));
					view.findViewById(R.id.v_bus_line_info_site_item_icon)
							.setBackgroundResource(
									R.drawable.bus_icon_line_site_blue);
				}
				// The tag carries the station, and the station-row case in onClick reads it back.
				view.setTag(station);
				view.setOnClickListener(this);
				ll.addView(view);
			}
			// The search runs only after every node has been collected.
			if (isRoutePlan) {
				planRoute();
			}
		}
	}

	/**
	 * 方向1 正向路线上的第一个站是返程的最后一个站
	 * 
	 * @param stations
	 */
	private void populateStationsDown(List<FerryStationInfo> stations,	String stationId) {
		// Same as populateStationsUp, but iterates from the last stored station to the first and
		// uses the down-direction coordinates and times.
		if (stations != null) {
			// Marks the down direction for the switch button, the row clicks and the overlay.
			mOrderBy=1;
			LinearLayout ll = (LinearLayout) findViewById(R.id.ll_line_info_site);
			ll.removeAllViews();
			if (isRoutePlan) {
				planNodeList = new ArrayList<PlanNode>();
			}
			for (int i = stations.size() - 1; i >= 0; i--) {
				FerryStationInfo station = stations.get(i);
				LatLng latLng = new LatLng(Double.valueOf(station
						.getDownLat()), Double.valueOf(station.getDownLon()));
				if (isRoutePlan) {
					planNodeList.add(PlanNode.withLocation(latLng));
				}
				View view = View.inflate(this,
						R.layout.bus_view_item_line_info_site, null);
				((TextView) view.findViewById(R.id.tv_bus_item_line_info_site_time))
						.setText(padTime(station.getDownDepartTime()));
				((TextView) view.findViewById(R.id.tv_bus_line_item_site_name))
						.setText(station.getName());
				// Styling is mirrored here: stored position 0 is displayed last, so it hides its
				// lower connector and gets the red dot.
				if (i == 0) {// 第一个
					view.findViewById(R.id.v_bus_line_info_site_item_downline)
							.setVisibility(View.INVISIBLE);
					view.findViewById(R.id.v_bus_line_info_site_item_icon)
							.setBackgroundResource(R.drawable.bus_red_round_9_bg);
				} else if (i == stations.size() - 1) {// 最后一个
					view.findViewById(R.id.v_bus_line_info_site_item_upline)
							.setVisibility(View.INVISIBLE);
					view.findViewById(R.id.v_bus_line_info_site_item_icon)
							.setBackgroundResource(R.drawable.bus_blue_round_9_bg);
				}
				if (station.getId().equals(stationId)) {
					// Converts to display position. With 5 stations, stored i=1 is shown at
					// 5-1-1=3.
					index=stations.size()-1-i;
					((TextView) view.findViewById(R.id.tv_bus_item_line_info_site_time))
							.setTextColor(getResources().getColor(
									R.color.text_color_blue));
					((TextView) view.findViewById(R.id.tv_bus_line_item_site_name))
							.setTextColor(getResources().getColor(
									R.color.text_color_blue));
					view.findViewById(R.id.v_bus_line_info_site_item_icon)
							.setBackgroundResource(
									R.drawable.bus_icon_line_site_blue);
				}
				view.setTag(station);
				view.setOnClickListener(this);
				ll.addView(view);
			}
			if (isRoutePlan) {
				planRoute();
			}
		}
	}

	/**
	 * Adds one leading zero to a non-empty time shorter than five characters, so "8:30" becomes
	 * "08:30" and "12:30" is unchanged. A null or empty value is returned as it is.
	 */
	private String padTime(String time) {
		if (StringUtils.isNotEmpty(time) && time.length() < 5) {
			time = "0" + time;
		}
		return time;
	}

	@Override
	public void onCallBackFromThread(String result, int requestCode) {
		if (requestCode == GET_LINE_INFO_REQUEST_CODE) {
			// On success the response is parsed, and showLineInfo handles a null line by showing
			// the reload button.
			if (resolveErrorCode(result)) {
				FerryLineResponse parkListResp = new FerryLineResponse();
				parkListResp.parse(result);
				mLineInfo = parkListResp.getFerryLine();
				showLineInfo(parkListResp.getFerryLine());
			} else {
				showReloadBtn();
			}
		}
	}

	/**
	 * Treats the app as installed when its data directory path exists. The result only controls
	 * which popup entries are visible.
	 */
	private boolean isBaiduMapInstalled() {
		File file = new File("/data/data/com.baidu.BaiduMap");
		return file.exists();
	}

	private boolean isAmapInstalled() {
		File file = new File("/data/data/com.autonavi.minimap");
		return file.exists();
	}

	/**
	 * Builds the navigation popup once. Entries for missing map apps are hidden, while the
	 * web-navigation entry is always left visible.
	 */
	private void initNaviPopup() {
		// 初始化popwindow布局
		naviPopView = getLayoutInflater().inflate(
				R.layout.bus_dialog_navigation_select, null);
		// The last argument makes the popup non-focusable, so the back key reaches the activity
		// and onBackPressed closes it.
		naviPopWindow = new PopupWindow(naviPopView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		TextView gaoDao = (TextView) naviPopView.findViewById(R.id.tv_gaode);
		TextView baiDu = (TextView) naviPopView.findViewById(R.id.tv_baidu);
		TextView cancel = (TextView) naviPopView.findViewById(R.id.tv_cancel);
		TextView inform = (TextView) naviPopView.findViewById(R.id.tv_inform);
		TextView webNav = (TextView) naviPopView.findViewById(R.id.tv_web_nav);
		if (!isBaiduMapInstalled()) {
			baiDu.setVisibility(View.GONE);
		}
		if (!isAmapInstalled()) {
			gaoDao.setVisibility(View.GONE);
		}
		// When both apps are missing, the inform entry is shown instead, and clicking it opens the
		// map app download.
		if (!isBaiduMapInstalled() && !isAmapInstalled()) {
			inform.setVisibility(View.VISIBLE);
			baiDu.setVisibility(View.GONE);
			gaoDao.setVisibility(View.GONE);
		}
		gaoDao.setOnClickListener(this);
		baiDu.setOnClickListener(this);
		cancel.setOnClickListener(this);
		inform.setOnClickListener(this);
		webNav.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every click also reaches super.onClick after this switch, including the ones handled
		// here.
		switch (v.getId()) {
		case R.id.tv_web_nav:
			// Starts web navigation from the last accepted fix to the station shown most recently.
			NaviParaOption p2 = new NaviParaOption();
			p2.startPoint(locationLatLng);
			p2.startName("起点");
			p2.endPoint(mSiteLatlng);
			p2.endName("终点");
			BaiduMapNavigation.openWebBaiduMapNavi(p2, this);
			break;
		case R.id.tv_bus_line_info_bt_once:
			// The booking screen receives the parsed line as a Serializable extra.
			Bundle bundle = new Bundle();
			bundle.putSerializable("ferryLineInfo", mLineInfo);
			launchActivity(OrderFerryTicketActivity.class, bundle);
			break;
		case R.id.iv_line_info_site_exchange:// 两个方向之间的切换
			// Setting isRoutePlan makes the repopulate also rebuild the nodes and plan a route for
			// the other direction. mStationId is kept, so the same station stays highlighted and
			// index is recomputed for the new order.
			if (mLineInfo != null) {
				isRoutePlan=true;
				int orderBy = mOrderBy;
				List<FerryStationInfo> stations = mLineInfo.getStations();
				if (orderBy == 0) {
					populateStationsDown(stations, mStationId);
				} else {
					populateStationsUp(stations, mStationId);
				}
			}
			break;
		// With isRoutePlan false, the repopulate only moves the highlight and recomputes index.
		// The overlay then focuses that display position.
		case R.id.rl_bus_line_info_site_item:// 站点列表中的每一个站点
			if (mLineInfo != null) {
				isRoutePlan=false;
				FerryStationInfo station = (FerryStationInfo) v.getTag();
				mStationId = station.getId();
				showStationInfoWindow(station, mOrderBy, true);
				mDrawer.close();
				if (mOrderBy == 0) {
					populateStationsUp(mLineInfo.getStations(), mStationId);
				} else {
					populateStationsDown(mLineInfo.getStations(), mStationId);
				}
				if (overlay != null) {
					overlay.focusStation(index);
				}
			}
			break;
		case R.id.reload_button: // 重新加载
			showProgressBar();
			requestLineInfo();
			break;
		// Cancel and the backdrop share this branch, which hides the backdrop and closes the
		// popup.
		case R.id.tv_cancel:
		case R.id.release_transtantbg_layout:
			mTranstantLayout.setVisibility(View.GONE);
			naviPopWindow.dismiss();
			break;
		case R.id.tv_gaode:
			try {
				// Builds a navigation URI with the station's coordinates. If starting it throws, a
				// toast is shown instead, and the popup is closed either way.
				intent = Intent
						.getIntent("androidamap://navi?sourceApplication=yyt&lat="
								+ mSiteLatlng.latitude
								+ "&lon="
								+ mSiteLatlng.longitude + "&dev=1&style=2");
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				showToast("您尚未安装高德地图app或app版本过低");
			}
			mTranstantLayout.setVisibility(View.GONE);
			naviPopWindow.dismiss();
			break;
		case R.id.tv_baidu:
			// Navigates from the last fix to the station. If the app cannot navigate, a dialog
			// offers to fetch the latest map app.
			NaviParaOption p1 = new NaviParaOption();
			p1.startPoint(locationLatLng);
			p1.startName("起点");
			p1.endPoint(mSiteLatlng);
			p1.endName("终点");
			try {
				BaiduMapNavigation.openBaiduMapNavi(p1, this);
			} catch (BaiduMapAppNotSupportNaviException e) {
				e.printStackTrace();
				showAlertDialog("您尚未安装百度地图app或app版本过低，点击确认安装？",
						true, "取消", "确定", true, "提示", true,
						new NotifyDialog.ConfirmListener() {
							@Override
							public void commit() {
								OpenClientUtil
										.getLatestBaiduMapApp(BaseActivity.mContext);
							}

							@Override
							public void cancel() {
							}
						});
			}
			mTranstantLayout.setVisibility(View.GONE);
			naviPopWindow.dismiss();
			break;
		case R.id.tv_inform:
			OpenClientUtil.getLatestBaiduMapApp(this);
			break;
		}
		super.onClick(v);
	}

	@Override
	public void onBackPressed() {
		// The back key closes the popup and backdrop first, and only leaves the screen when no
		// popup is showing.
		if (naviPopWindow != null && naviPopWindow.isShowing()) {
			mTranstantLayout.setVisibility(View.GONE);
			naviPopWindow.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before initProcedure and the request, so views exist when they are
		// looked up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_activity_line_info);
		initProcedure();
		requestLineInfo();
	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult result) {

	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast("抱歉，未找到结果");
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			return;
		}
		try {
			// On success the reused overlay draws the first route line and zooms to fit it. The
			// info window then opens without moving the map, so the fitted view is kept.
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				if (mBaiduMap != null) {
					if (overlay == null) {
						overlay = new RouteOverlay(mBaiduMap);
					}
					// Marker taps are routed to the overlay, which calls
					// RouteOverlay.onStationClick.
					mBaiduMap.setOnMarkerClickListener(overlay);
					overlay.setRouteLine(result.getRouteLines().get(0));
					overlay.redraw();
					overlay.zoomToFit();
					closeLoadingDialog();
					// In the down direction, index is converted back to a stored position. With 5
					// stations, display index 1 maps to stored 3.
					showStationInfoWindow(mLineInfo.getStations().get(mOrderBy == 0 ? index
							: mLineInfo.getStations().size() - 1 - index),
							mOrderBy, false);
					if (overlay != null) {
						overlay.focusStation(index);
					}
				}
			}
		} catch (Exception e) {
			// Any exception while drawing is printed and otherwise ignored.
			e.printStackTrace();
		}
	}

	/**
	 * Supplies the route color and icons to BaseOverlay, and turns a tapped marker into a station
	 * selection shared with the list.
	 */
	private class RouteOverlay extends BaseOverlay {

		public RouteOverlay(BaiduMap paramBaiduMap) {
			super(paramBaiduMap);
		}

		@Override
		public boolean onStationClick(int index) {
			// The marker index is a display position and is checked against the station count. If
			// it is out of range, nothing is selected, but super is still called.
			if (mLineInfo.getStations() != null && index < mLineInfo.getStations().size() && index >= 0) {
				isRoutePlan=false;
				int inDex=index;
				if (mOrderBy == 0) {
					mStationId = mLineInfo.getStations().get(index).getId();
					populateStationsUp(mLineInfo.getStations(), mStationId);
				} else {
					// Down direction: the stored position is size-1-index, so with 4 stations a
					// tap on marker 0 selects stored station 3.
					inDex=mLineInfo.getStations().size()-1-index;
					mStationId = mLineInfo.getStations().get(inDex).getId();
					populateStationsDown(mLineInfo.getStations(), mStationId);
				}
				// Marker taps move the map to the station, while the route-result path does not.
				showStationInfoWindow(mLineInfo.getStations().get(inDex),
						mOrderBy, true);
			}
			return super.onStationClick(index);
		}

		@Override
		public int getLineColor() {
			return Color.parseColor("#64D7FF");
		}

		@Override
		public BitmapDescriptor getSiteIcon() {
			// Each call creates a new descriptor from the resource.
			return BitmapDescriptorFactory
					.fromResource(R.drawable.bus_icon_line_site_blue);
		}

		@Override
		public BitmapDescriptor getStartIcon() {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.bus_icon_line_start);
		}

		@Override
		public BitmapDescriptor getEndIcon() {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.bus_icon_line_end);
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {

	}

	@Override
	public void onMapLoaded() {
		// If a route was drawn before the map finished loading, zooming again here applies the
		// bounds to the loaded map.
		if (overlay != null) {
			overlay.zoomToFit();
		}
	}

	@Override
	protected void onDestroy() {
		// The location client is stopped and unregistered before the map is torn down.
		if (mLocClient != null) {
			mLocClient.stop();
			mLocClient.unRegisterLocationListener(this);
		}
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Clearing the field makes any late onReceiveLocation call return early.
		mMapView = null;
		if (mRouteSearch != null) {
			mRouteSearch.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Location updates stop while the screen is hidden, and the map view gets the pause call.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Restarts the updates stopped in onPause and resumes the map view.
		if (mLocClient != null) {
			mLocClient.start();
		}
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * 定位成功的回调
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		// Returns early after onDestroy has cleared mMapView.
		if (location == null || mMapView == null) {
			return;
		}
		int type = location.getLocType();
		// Only GPS, network and offline fixes are accepted. Any other type leaves locationLatLng
		// at its last good value.
		if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
				&& type != BDLocation.TypeOffLineLocation) {
			return;
		}
		locationLatLng = new LatLng(location.getLatitude(),
				location.getLongitude());
		// Direction is fixed at 100, and accuracy comes from the fix radius.
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius()).direction(100)
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);
		isFirstLoc = false;
	}

	/**地图信息窗体信息的展示
	 * @param station
	 * @param orderBy
	 * @param moveMap
	 */
	private void showStationInfoWindow(final FerryStationInfo station,
			final int orderBy, boolean moveMap) {
		// The route button's listener is set only when the layout is first inflated, because it
		// uses no per-station data.
		if (mInfoWindowLayout == null) {// 如果为空 重新设置
			mInfoWindowLayout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.bus_view_line_map_infowindow, null);
			mInfoWindowLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			mInfoWindowLayout.findViewById(R.id.tv_line_map_iw_route)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mTranstantLayout.setVisibility(View.VISIBLE);
							naviPopWindow.showAtLocation(mTranstantLayout,
									Gravity.BOTTOM, 0, 0);
						}
					});
		}
		// The picture listener is replaced on every call because it captures the current station
		// and orderBy.
		mInfoWindowLayout.findViewById(R.id.tv_line_map_iw_pic)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FerryLineInfoActivity.this,
								BigPicActivity.class);
						String picUrl = orderBy == 0 ? station.getUpPic()
								: station.getDownPic();
						String des = orderBy == 0 ? station.getUpDesc()
								: station.getDownDesc();
						intent.putExtra("picUrl", picUrl);
						intent.putExtra("des", des);
						startActivity(intent);
						overridePendingTransition(0, 0);
					}
				});
		double jindu = 0;
		double weidu = 0;
		// The first value passed to LatLng is the latitude, taken from the up or down coordinates
		// according to orderBy.
		if (orderBy == 0) {// 0为正序
			jindu = Double.valueOf(station.getUpLat());
			weidu = Double.valueOf(station.getUpLon());
		} else {// 逆序
			jindu = Double.valueOf(station.getDownLat());
			weidu = Double.valueOf(station.getDownLon());
		}
		mSiteLatlng = new LatLng(jindu, weidu);
		((TextView) mInfoWindowLayout
				.findViewById(R.id.tv_line_map_iw_site_name))
				.setText(station.getName());
		TextView tv_line_map_iw_site_time = (TextView) mInfoWindowLayout
				.findViewById(R.id.tv_line_map_iw_site_time);
		String time = orderBy == 0 ? station.getUpDepartTime() : station
				.getDownDepartTime();
		// An empty time leaves the view with the text from an earlier station. For "8:30", the
		// text becomes the four-character prefix plus "08:30", and the span covers positions 4 to
		// 9.
		if (StringUtils.isNotEmpty(time)) {
			SpannableStringBuilder builder = new SpannableStringBuilder(
					"到达时间" + padTime(time));
			ForegroundColorSpan redForegroundColorSpan = new ForegroundColorSpan(
					getResources().getColor(R.color.red_bg));
			builder.setSpan(redForegroundColorSpan, 4,
					padTime(time).length() + 4,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_line_map_iw_site_time.setText(builder);
		}
		// The window is anchored at the station with a y offset of -27.
		mInfoWindow = new InfoWindow(mInfoWindowLayout, mSiteLatlng, -27);
		mBaiduMap.showInfoWindow(mInfoWindow);
		// move map to this site latlng and zoom in middle
		if (moveMap) {
			moveMapTo(mSiteLatlng);
		}
	}

	/**缩放到中心
	 * @param latLng
	 */
	private void moveMapTo(LatLng latLng) {
		// Centers the map on the point at zoom level 16 with an animation. It does nothing if the
		// map is null.
		MapStatus ms = new MapStatus.Builder().target(latLng).zoom(16).build();
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
		if (mBaiduMap != null) {
			mBaiduMap.animateMapStatus(u);
		}
	}

	private void showLineInfo(FerryLineInfo lineInfo) {
		if (lineInfo != null) {
			closeLoadingLayout();
			mTitleMuddleText.setText(lineInfo.getLineName());// 线路名称显示
			((TextView) findViewById(R.id.tv_bus_line_info_start)).setText(lineInfo.getStartName());// 起点站
			((TextView) findViewById(R.id.tv_bus_line_info_end)).setText(lineInfo.getEndName());// 终点站
			((TextView) findViewById(R.id.tv_bus_line_info_start_time)).setText(lineInfo.getAmRunTime());// 发车时间
			((TextView) findViewById(R.id.tv_bus_line_info_end_time)).setText(lineInfo.getPmRunTime());// 返程
			// The first station is selected by default. An empty list leaves mStationId as it was,
			// so no row is highlighted.
			if (lineInfo.getStations()!=null&&lineInfo.getStations().size()>0) {
				mStationId=lineInfo.getStations().get(0).getId();
			}
			// Always opens in the up direction. isRoutePlan starts true, so this first populate
			// triggers the route search.
			populateStationsUp(lineInfo.getStations(),mStationId);
		} else {
			showReloadBtn();
		}
	}

	/**
	 * Created in initValue and destroyed in onDestroy.
	 */
	private RoutePlanSearch mRouteSearch = null;
	/**
	 * Set only by the populate methods, which keeps it in line with the order of the displayed
	 * list.
	 */
	private int mOrderBy = 0;// 站点正序0或逆序1
	/**
	 * True at start and after a direction switch, false after any station selection. Only while it
	 * is true does a populate call rebuild nodes and plan a route.
	 */
	private boolean isRoutePlan = true;

	// 设置路线
	private void planRoute() {
		// 发起路线规划搜索示例
		if (planNodeList == null || planNodeList.size() <= 0) {
			// An empty or missing node list skips the search.
			return;
		}
		// The search starts at the first node and ends at the last, passing through every node
		// including both ends. The result arrives asynchronously in onGetDrivingRouteResult.
		mRouteSearch.drivingSearch((new DrivingRoutePlanOption())
				.from(planNodeList.get(0))
				.passBy(planNodeList)
				.to(planNodeList.get(planNodeList.size() - 1)));
	}
}
