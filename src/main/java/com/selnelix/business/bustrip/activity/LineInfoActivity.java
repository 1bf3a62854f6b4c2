/*
 * Shows one bus line on a Baidu map, with its stations in a sliding drawer, and lets the user book
 * from it or navigate to a station. Location drives the flow: onCreate starts the location client,
 * and the first fix, good or failed, stops it and sends the line request. The reply arrives in
 * onCallBackFromThread and fills the up-direction list, and that fill starts a driving-route
 * search whose result draws the overlay and opens the station info window. mOrderBy, index,
 * mStationId and isRoutePlan are shared by the list fillers, the click handlers and the route
 * callback. Navigation goes through a bottom popup that offers installed map apps or the Baidu web
 * navigation page.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import app.bustrip.response.LineDetailResponse;
import app.bustrip.net.api.config.ApiUrls;
import app.bustrip.common.api.map.overlay.BaseOverlay;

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
import com.selnelix.business.bustrip.entity.LineInfo;
import com.selnelix.business.bustrip.entity.StationInfo;
import com.selnelix.common.BaseActivity;
import com.selnelix.common.util.StringUtils;
import com.selnelix.common.view.MultiDirectionSlidingDrawer;
import com.selnelix.common.view.NotifyDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own listener for location fixes, map-loaded events and route-plan results, and as
 * the click listener for each view registered in initListener, initNaviDialog and the station
 * rows, so those clicks all arrive in onClick.
 */
public class LineInfoActivity extends BusinessActivity implements BDLocationListener, BaiduMap.OnMapLoadedCallback, OnGetRoutePlanResultListener {
    /**
     * Intent extra key holding an OrderTyep constant; initValue reads it to choose the booking
     * buttons, and it is passed on to the booking screens.
     */
    public static final String ORDER_TYPE_KEY = "orderType";
    /**
     * 线路信息的网络请求
     */
    private final int GET_LINE_INFO_REQUEST_CODE = 1;
    /**
     * Holds the last navigation intent built for the URI-scheme map app; only written in onClick.
     */
    private Intent intent;
    /**
     * Full-screen backdrop shown behind the navigation popup; a tap on it reaches onClick, which
     * closes the popup.
     */
    private RelativeLayout mTranstantLayout;
    /**
     * 定位相关
     */
    private LocationClient mLocClient;
    protected BaiduMap mBaiduMap;
    private MapView mMapView;
    boolean isFirstLoc = true; // 是否首次定位
    BitmapDescriptor mCurrentMarker;// 定位图标
    boolean useDefaultIcon = false;// 是否使用默认定位图标
    /**
     * Custom info-window view, inflated on first use and then reused for every station.
     */
    LinearLayout mInfoWindowLayout = null;
    private InfoWindow mInfoWindow;
    boolean isFirstShowIW = true;
    /**
     * 抽屉控件
     */
    MultiDirectionSlidingDrawer mDrawer;

    /**
     * 在开往还是返程，0：上行，1:下行
     */
    private int mOrderBy = 0;
    /**
     * 站点id
     */
    private String mStationId;
    /**
     * 查询线路所需的位置经纬度
     */
    private LatLng locationLatLng;
    /**
     * 线路信息
     */
    private LineInfo mLineInfo;

    /**
     * Booking mode the caller passes under ORDER_TYPE_KEY. Enum constants keep their identity
     * through serialization, so the == checks against getSerializableExtra hold.
     */
    public enum OrderTyep {
        ORDER_TICKET, ORDER_LICENSE, CHANGE_LICENSE, TEMP_CHANGE_LICENSE
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_activity_line_info);
        // Swipe-back is turned off so drags on the map are not taken as a gesture to close the
        // screen.
        getSwipeBackLayout().setEnableGesture(false);
        initProcedure();
        // Location starts last because a fix leads on to requestLineInfo, the list fill and the
        // route search, which use mBaiduMap and mRouteSearch set in initView and initValue.
        startLocating();
    }

    @Override
    public void initParam() {
    }

    @Override
    public void initView() {
        mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
        mMapView = (MapView) findViewById(R.id.mv_line_info);
        // Hides the MapView's second child only when it is an image or a zoom control; any other
        // child at that index stays visible.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);//禁止手势俯视
        // 设置地图监听事件
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            // A tap on empty map closes the station info window; POI taps return false, which
            // leaves them to the map's default handling.
            @Override
            public void onMapClick(LatLng latLng) {
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                return false;
            }
        });

        mBaiduMap.setMyLocationEnabled(true);
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.bus_icon_user_loc);
        // NORMAL mode does not make the camera follow the user, true turns direction display on,
        // and the custom marker replaces the default dot.
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
        mBaiduMap.setMyLocationConfigeration(config);

        mTranstantLayout = (RelativeLayout) findViewById(R.id.release_transtantbg_layout);

        // 初始化对话框
        initNaviDialog();
    }

    @Override
    public void initValue() {
        mPageExplain = "LineInfoActivity";
        // The caller's line name is the title until the server reply replaces it in showLineInfo.
        setPageTitle(getIntent().getStringExtra("lineName"));
        // Single-ticket mode hides the monthly button; the three licence modes hide the
        // single-ticket button, and the two change modes also relabel the monthly one. With no
        // order type both buttons stay visible.
        if (getIntent().getSerializableExtra(ORDER_TYPE_KEY) == OrderTyep.ORDER_TICKET) { // 单次购票
            findViewById(R.id.v_bus_line_info_bt_l).setVisibility(View.GONE);
            findViewById(R.id.tv_bus_line_info_bt_month).setVisibility(View.GONE);
        } else if (getIntent().getSerializableExtra(ORDER_TYPE_KEY) == OrderTyep.ORDER_LICENSE) { // 办理车证
            findViewById(R.id.v_bus_line_info_bt_l).setVisibility(View.GONE);
            findViewById(R.id.tv_bus_line_info_bt_once).setVisibility(View.GONE);
        } else if (getIntent().getSerializableExtra(ORDER_TYPE_KEY) == OrderTyep.CHANGE_LICENSE) { // 变更车证
            findViewById(R.id.v_bus_line_info_bt_l).setVisibility(View.GONE);
            findViewById(R.id.tv_bus_line_info_bt_once).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_bus_line_info_bt_month)).setText("变更车证");
        } else if (getIntent().getSerializableExtra(ORDER_TYPE_KEY) == OrderTyep.TEMP_CHANGE_LICENSE) { // 换乘车证
            findViewById(R.id.v_bus_line_info_bt_l).setVisibility(View.GONE);
            findViewById(R.id.tv_bus_line_info_bt_once).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_bus_line_info_bt_month)).setText("换乘车证");
        }
        // Created here, before any list is filled, because fillUpStations and fillDownStations
        // call planDrivingRoute, which uses it; results come back to onGetDrivingRouteResult.
        mRouteSearch = RoutePlanSearch.newInstance();
        mRouteSearch.setOnGetRoutePlanResultListener(this);
    }

    @Override
    public void initListener() {
        // The exchange icon is visible only while the drawer is open, so the direction can be
        // switched only with the list showing.
        mDrawer.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                ((ImageView) findViewById(R.id.iv_line_info_openorclose)).setImageResource(R.drawable.bus_icon_blue_arrow_down);
                findViewById(R.id.iv_line_info_site_exchange).setVisibility(View.VISIBLE);
            }
        });
        mDrawer.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                ((ImageView) findViewById(R.id.iv_line_info_openorclose)).setImageResource(R.drawable.bus_icon_blue_arrow_up);
                findViewById(R.id.iv_line_info_site_exchange).setVisibility(View.GONE);
            }
        });
        findViewById(R.id.tv_bus_line_info_bt_once).setOnClickListener(this);
        findViewById(R.id.tv_bus_line_info_bt_month).setOnClickListener(this);
        findViewById(R.id.iv_line_info_site_exchange).setOnClickListener(this);
        // Once the map has loaded, onMapLoaded zooms to the route only if the route result came
        // first.
        mBaiduMap.setOnMapLoadedCallback(this);
        mTranstantLayout.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    /**
     * 填充上行站点
     */
    private void fillUpStations(List<StationInfo> stations, String curSiteId) {
        // Rebuilds the drawer list in stored order, using the up coordinates and times. mOrderBy
        // is set to 0 first, because the click handlers and the route callback read it to pick
        // coordinates. If no station matches curSiteId, index keeps its previous value.
        if (stations != null) {
            mOrderBy = 0;
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_line_info_site);
            linearLayout.removeAllViews();
            // 路线规划
            if (isRoutePlan) {
                // A fresh node list is made only when a route is to be planned; otherwise the old
                // list is left in place and is not used.
                planNodeList = new ArrayList<PlanNode>();
            }
            for (int i = 0; i < stations.size(); i++) {
                StationInfo siteEntity = stations.get(i);
                // 路线规划的站点
                LatLng latLng = new LatLng(Double.valueOf(siteEntity.getUpLat()), Double.valueOf(siteEntity.getUpLon()));
                if (isRoutePlan) {
                    planNodeList.add(PlanNode.withLocation(latLng));
                }
                View view = View.inflate(this, R.layout.bus_view_item_line_info_site, null);
                ((TextView) view.findViewById(R.id.tv_bus_item_line_info_site_time)).setText(padTime(siteEntity.getUpDepartTime()));
                ((TextView) view.findViewById(R.id.tv_bus_line_item_site_name)).setText(siteEntity.getStationName());
                // With a single station, the i == 0 branch wins, so that station gets only the
                // start styling.
                if (i == 0) { // 初始站点
                    view.findViewById(R.id.v_bus_line_info_site_item_upline).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.v_bus_line_info_site_item_icon).setBackgroundResource(R.drawable.bus_blue_round_9_bg);
                } else if (i == stations.size() - 1) { // 终点站
                    view.findViewById(R.id.v_bus_line_info_site_item_downline).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.v_bus_line_info_site_item_icon).setBackgroundResource(R.drawable.bus_red_round_9_bg);
                }
                // The current-station styling comes after the start or end styling, so its icon
                // overrides theirs.
                if (siteEntity.getStationId().equals(curSiteId)) {
                    index = i;
                    ((TextView) view.findViewById(R.id.tv_bus_item_line_info_site_time)).setTextColor(getResources().getColor(R.color.text_color_blue));
                    ((TextView) view.findViewById(R.id.tv_bus_line_item_site_name)).setTextColor(getResources().getColor(R.color.text_color_blue));
                    view.findViewById(R.id.v_bus_line_info_site_item_icon).setBackgroundResource(R.drawable.bus_icon_line_site_blue);
                }
                // The tag carries the station to onClick, which opens its info window.
                view.setTag(siteEntity);
                view.setOnClickListener(this);
                linearLayout.addView(view);
            }
            // Planning waits until every node is collected, so the search covers the whole line.
            if (isRoutePlan) {
                planDrivingRoute();
            }
        }
    }

    /**
     * 填充下行站点
     */
    private void fillDownStations(List<StationInfo> stations, String curSiteId) {
        // Works like fillUpStations, but walks the stations from last to first with the down
        // coordinates and times, so the last stored station is drawn as the start. mOrderBy
        // becomes 1.
        if (stations != null) {
            mOrderBy = 1;
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_line_info_site);
            linearLayout.removeAllViews();
            // 路线规划
            if (isRoutePlan) {
                planNodeList = new ArrayList<PlanNode>();
            }
            for (int i = stations.size() - 1; i >= 0; i--) {
                StationInfo siteEntity = stations.get(i);
                // 路线规划的站点
                LatLng latLng = new LatLng(Double.valueOf(siteEntity.getDownLat()), Double.valueOf(siteEntity.getDownLon()));
                if (isRoutePlan) {
                    planNodeList.add(PlanNode.withLocation(latLng));
                }
                View view = View.inflate(this, R.layout.bus_view_item_line_info_site, null);
                ((TextView) view.findViewById(R.id.tv_bus_item_line_info_site_time)).setText(padTime(siteEntity.getDownDepartTime()));
                ((TextView) view.findViewById(R.id.tv_bus_line_item_site_name)).setText(siteEntity.getStationName());
                // The first stored station is the terminus here because the list is reversed.
                if (i == 0) { // 终点站
                    view.findViewById(R.id.v_bus_line_info_site_item_downline).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.v_bus_line_info_site_item_icon).setBackgroundResource(R.drawable.bus_red_round_9_bg);
                } else if (i == stations.size() - 1) { // 初始站点
                    view.findViewById(R.id.v_bus_line_info_site_item_upline).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.v_bus_line_info_site_item_icon).setBackgroundResource(R.drawable.bus_blue_round_9_bg);
                }
                if (siteEntity.getStationId().equals(curSiteId)) {
                    // index is the row position, not the stored position. With 5 stations and the
                    // current one stored at 1, index = 5 - 1 - 1 = 3, the fourth row.
                    // onGetDrivingRouteResult and onStationClick apply the same formula to map
                    // back.
                    index = stations.size() - 1 - i;
                    ((TextView) view.findViewById(R.id.tv_bus_item_line_info_site_time)).setTextColor(getResources().getColor(R.color.text_color_blue));
                    ((TextView) view.findViewById(R.id.tv_bus_line_item_site_name)).setTextColor(getResources().getColor(R.color.text_color_blue));
                    view.findViewById(R.id.v_bus_line_info_site_item_icon).setBackgroundResource(R.drawable.bus_icon_line_site_blue);
                }
                view.setTag(siteEntity);
                view.setOnClickListener(this);
                linearLayout.addView(view);
            }
            if (isRoutePlan) {
                planDrivingRoute();
            }
        }
    }

    /**
     * 不足5位时前面补0
     */
    private String padTime(String time) {
        // Adds one leading zero when a non-empty time is shorter than five characters, e.g. "7:30"
        // becomes "07:30" while "12:00" stays as it is; empty input is returned unchanged.
        if (StringUtils.isNotEmpty(time) && time.length() < 5) {
            time = "0" + time;
        }
        return time;
    }

    /**
     * 获取线路信息
     */
    private void requestLineInfo() {
        // The request needs both a network connection and a location. If either is missing, the
        // user gets a toast and the reload button, whose click restarts location and so comes back
        // here.
        if (checkNetState()) {
            Map<String, Object> paramsMap = this.getBaseParams();
            paramsMap.put("sysMethod", "yybus.line.lineInfo");
            paramsMap.put("lineId", this.getIntent().getStringExtra("lineId"));
            // locationLatLng stays null until the first successful fix, so a failed first fix ends
            // here.
            if (locationLatLng == null) {
                showToast("无法获取位置信息，请开启GPS后重试");
                showReloadBtn();
                return;
            }
            paramsMap.put("lat", locationLatLng.latitude);
            paramsMap.put("lon", locationLatLng.longitude);
            // The session id comes from stored preferences, with an empty default.
            paramsMap.put("sysSid", mSp.getValue("sessionId", ""));
            // The reply is delivered to onCallBackFromThread with GET_LINE_INFO_REQUEST_CODE.
            this.startHttpRequst("GET", ApiUrls.BUS_API_URL, paramsMap, GET_LINE_INFO_REQUEST_CODE);
        } else {
            showToast(getResources().getString(R.string.net_exception));
            showReloadBtn();
        }
    }

    // 判断百度地图app是否安装
    private boolean isBaiduMapInstalled() {
        // Counts the app as installed when its package data directory exists; isGaodeMapInstalled
        // makes the same test for the app opened by the androidamap scheme.
        File file = new File("/data/data/com.baidu.BaiduMap");
        return file.exists();
    }

    // 判断高德地图app是否安装
    private boolean isGaodeMapInstalled() {
        File file = new File("/data/data/com.autonavi.minimap");
        return file.exists();
    }

    private PopupWindow naviPopWindow;
    private View naviPopView;

    /**
     * 初始化导航选择dialog
     */
    private void initNaviDialog() {
        // The popup is built once, so which options it shows is decided at that moment and an app
        // installed later is not offered until the screen is recreated.
        naviPopView = getLayoutInflater().inflate(R.layout.bus_dialog_navigation_select, null);
        // Passing false makes the popup non-focusable, so the back key reaches onBackPressed,
        // which closes it.
        naviPopWindow = new PopupWindow(naviPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        TextView gaode = (TextView) naviPopView.findViewById(R.id.tv_gaode);
        TextView baidu = (TextView) naviPopView.findViewById(R.id.tv_baidu);
        TextView cancle = (TextView) naviPopView.findViewById(R.id.tv_cancel);
        TextView toInform = (TextView) naviPopView.findViewById(R.id.tv_inform);
        TextView webNav = (TextView) naviPopView.findViewById(R.id.tv_web_nav);

        if (!isBaiduMapInstalled()) {
            baidu.setVisibility(View.GONE);
        }
        if (!isGaodeMapInstalled()) {
            gaode.setVisibility(View.GONE);
        }
        // With neither app present, only the install prompt and the web option remain; the web
        // option is never hidden.
        if (!isBaiduMapInstalled() && !isGaodeMapInstalled()) {
            toInform.setVisibility(View.VISIBLE);
            baidu.setVisibility(View.GONE);
            gaode.setVisibility(View.GONE);
        }

        // Every option in the popup routes to this activity's onClick.
        gaode.setOnClickListener(this);
        baidu.setOnClickListener(this);
        cancle.setOnClickListener(this);
        toInform.setOnClickListener(this);
        webNav.setOnClickListener(this);
    }

    /***
     * 展示线路信息
     */
    private void showLineInfo(LineInfo lineInfo) {
        if (lineInfo != null) {
            // The list always opens in the up direction. Because isRoutePlan starts true, this
            // first fill also starts the route search.
            closeLoadingLayout();
            // 线路名
            setPageTitle(lineInfo.getLineName());
            // 起点
            ((TextView) findViewById(R.id.tv_bus_line_info_start)).setText(lineInfo.getStartStationName());
            // 终点
            ((TextView) findViewById(R.id.tv_bus_line_info_end)).setText(lineInfo.getEndStationName());
            // 始班时间
            ((TextView) findViewById(R.id.tv_bus_line_info_start_time)).setText(lineInfo.getAmTime());
            // 末班时间
            ((TextView) findViewById(R.id.tv_bus_line_info_end_time)).setText(lineInfo.getPmTime());
            // 最近站点id
            mStationId = lineInfo.getLatestStationId();
            // 站点
            fillUpStations(lineInfo.getStations(), lineInfo.getLatestStationId());
        } else {
            // A null line shows the reload button instead of the content.
            showReloadBtn();
        }
    }

    /**
     * 显示站点详情框
     *
     */
    private void showStationInfoWindow(final StationInfo site, final int direction, boolean isOnMove) {
        // 如果没有自定义气泡布局
        if (mInfoWindowLayout == null) {
            // The layout and its route-button listener are set up once; the route button shows the
            // backdrop and opens the navigation popup at the bottom.
            mInfoWindowLayout = (LinearLayout) LayoutInflater.from(LineInfoActivity.this).inflate(R.layout.bus_view_line_map_infowindow, null);
            mInfoWindowLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mInfoWindowLayout.findViewById(R.id.tv_line_map_iw_route).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTranstantLayout.setVisibility(View.VISIBLE);
                    naviPopWindow.showAtLocation(mTranstantLayout, Gravity.BOTTOM, 0, 0);
                }
            });
        }
        // This listener is replaced on every call because it captures the current station and
        // direction.
        mInfoWindowLayout.findViewById(R.id.tv_line_map_iw_pic).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LineInfoActivity.this, BigPicActivity.class);
                String picUrl = "";
                String des = "";
                // direction 0 picks the up picture and description, and any other value picks the
                // down ones.
                if (direction == 0) {
                    picUrl = site.getUpPic();
                    des = site.getUpDesc();
                } else {
                    picUrl = site.getDownPic();
                    des = site.getDownDesc();
                }

                intent.putExtra("picUrl", picUrl);
                intent.putExtra("des", des);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        // 位置
        double lat = direction == 0 ? Double.valueOf(site.getUpLat()) : Double.valueOf(site.getDownLat());
        double lon = direction == 0 ? Double.valueOf(site.getUpLon()) : Double.valueOf(site.getDownLon());
        // Kept for the navigation handlers, which use it as the destination.
        mSiteLatlng = new LatLng(lat, lon);
        // 站点名
        ((TextView) mInfoWindowLayout.findViewById(R.id.tv_line_map_iw_site_name)).setText(site.getStationName());
        // 到达时间
        TextView timeView = (TextView) mInfoWindowLayout.findViewById(R.id.tv_line_map_iw_site_time);
        String departTime = direction == 0 ? site.getUpDepartTime() : site.getDownDepartTime();
        // With no depart time, the view is not updated and keeps its current text.
        if (StringUtils.isNotEmpty(departTime)) {
            SpannableStringBuilder builder = new SpannableStringBuilder("到达时间" + padTime(departTime));
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.red_bg));
            // The span starts at 4, the length of the prefix, and covers only the padded time:
            // "7:30" pads to "07:30", so characters 4 to 9 are coloured.
            builder.setSpan(blueSpan, 4, padTime(departTime).length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeView.setText(builder);
        }
        mInfoWindow = new InfoWindow(mInfoWindowLayout, mSiteLatlng, -27);
        mBaiduMap.showInfoWindow(mInfoWindow);
        // The route callback passes false because zoomToSpan has just framed the whole line; list
        // and marker taps pass true to centre on the station.
        if (isOnMove) {
            moveMapTo(mSiteLatlng);
        }
    }

    /**
     * 开始定位
     */
    private void startLocating() {
        // The client is created and configured once, and later starts reuse it.
        if (mLocClient == null) {
            mLocClient = new LocationClient(this);
            mLocClient.registerLocationListener(this); // 注册监听函数
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);// 打开gps
            // bd09ll returns coordinates in Baidu's own system, the same one the map and the
            // navigation calls use.
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(true);
            option.setIsNeedLocationDescribe(true);
            // A fix is asked for every 1000 ms, but onReceiveLocation stops the client after its
            // first callback, so each start normally leads to one line request.
            option.setScanSpan(1000);
            mLocClient.setLocOption(option);
        }
        mLocClient.start();
    }

    @Override
    public void onCallBackFromThread(String result, int requestCode) {
        // Only the line-info reply is handled, and resolveErrorCode decides whether it can be
        // parsed.
        if (requestCode == GET_LINE_INFO_REQUEST_CODE) {
            if (resolveErrorCode(result)) {
                LineDetailResponse lineDetailResponse = new LineDetailResponse();
                lineDetailResponse.parse(result);
                // Stored before showLineInfo, so the click handlers and the route callback started
                // from it can read the stations.
                mLineInfo = lineDetailResponse.getLine();
                showLineInfo(lineDetailResponse.getLine());
            } else {
                showReloadBtn();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // After the switch, every click also goes on to super.onClick.
        switch (v.getId()) {
            case R.id.iv_line_info_site_exchange: // 上下行切换
                // Switching direction sets isRoutePlan, so the refill plans a new route with that
                // direction's coordinates; mStationId keeps the same station highlighted in the
                // new list.
                if (mLineInfo != null) {
                    isRoutePlan = true;
                    int orderBy = mOrderBy;
                    List<StationInfo> stations = mLineInfo.getStations();
                    // mOrderBy
                    // 0：上行，1：下行； 0转换为1,1--0
                    if (orderBy == 0) { // 0:上行
                        fillDownStations(stations, mStationId);
                    } else { // 1:下行
                        fillUpStations(stations, mStationId);
                    }
                }
                break;
            case R.id.rl_bus_line_info_site_item: // 站点
                if (mLineInfo != null) {
                    // A station tap refills the list only to move the highlight, so route planning
                    // is switched off first.
                    isRoutePlan = false;
                    StationInfo site = (StationInfo) v.getTag();
                    mStationId = site.getStationId();
                    showStationInfoWindow(site, mOrderBy, true);
                    mDrawer.close();
                    if (mOrderBy == 0) { // 上行：0
                        fillUpStations(mLineInfo.getStations(), mStationId);
                    } else { // 下行：1
                        fillDownStations(mLineInfo.getStations(), mStationId);
                    }
                    // The refill above sets index, so the map highlight has to come after it.
                    if (overlay != null) {
                        overlay.highlightStation(index);
                    }
                }
                break;
            case R.id.tv_bus_line_info_bt_month: // 车证预定
                // The stored IsOrTeam value defaults to 2 when missing, and only 1 may go on to
                // booking.
                int IsTeam = Integer.valueOf(mSp.getValue("IsOrTeam", 2).toString());
                if (IsTeam == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("lineInfo", mLineInfo);
                    bundle.putSerializable(ORDER_TYPE_KEY, getIntent().getSerializableExtra(ORDER_TYPE_KEY));
                    Class<?> activityClass;
                    // CHANGE_LICENSE also forwards licenseId and payType to the licence screen,
                    // and TEMP_CHANGE_LICENSE forwards licenseId to the ticket screen. Any other
                    // type goes to the licence screen with just the line and the type.
                    if (getIntent().getSerializableExtra(ORDER_TYPE_KEY) == OrderTyep.CHANGE_LICENSE) {
                        bundle.putString("licenseId", getIntent().getStringExtra("licenseId"));
                        bundle.putString("payType", getIntent().getStringExtra("payType"));
                        activityClass = OrderLicenseActivity.class;
                    } else if (getIntent().getSerializableExtra(ORDER_TYPE_KEY) == OrderTyep.TEMP_CHANGE_LICENSE) {
                        bundle.putString("licenseId", getIntent().getStringExtra("licenseId"));
                        activityClass = OrderTicketActivity.class;
                    } else {
                        activityClass = OrderLicenseActivity.class;
                    }

                    launchActivity(activityClass, bundle);
                } else {
                    showToast("您还不是企业员工，请完善个人信息");
                }
                break;
            case R.id.tv_bus_line_info_bt_once:// 单次购票
                // Single tickets skip the employee check and pass only the line and the order
                // type.
                Bundle bundle = new Bundle();
                bundle.putSerializable("lineInfo", mLineInfo);
                bundle.putSerializable(ORDER_TYPE_KEY, getIntent().getSerializableExtra(ORDER_TYPE_KEY));
                Class<?> activityClass = OrderTicketActivity.class;
                launchActivity(activityClass, bundle);
                break;
            case R.id.tv_gaode:// 启动高德导航
                try {
                    // Opens the app by URI scheme with the last station shown in the info window
                    // as the destination; a failure to parse or start the intent is caught and
                    // shown as a toast.
                    intent = Intent.getIntent("androidamap://navi?sourceApplication=yyt&lat=" + mSiteLatlng.latitude + "&lon=" + mSiteLatlng.longitude
                            + "&dev=1&style=2");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("您尚未安装高德地图app或app版本过低");
                }
                // The popup and backdrop close whether or not the launch worked.
                mTranstantLayout.setVisibility(View.GONE);
                naviPopWindow.dismiss();
                break;
            case R.id.tv_baidu:// 启动百度导航
                NaviParaOption para = new NaviParaOption();
                // The route runs from the last good fix to the selected station.
                para.startPoint(locationLatLng);
                para.startName("起点");
                para.endPoint(mSiteLatlng);
                para.endName("终点");

                try {
                    // Only BaiduMapAppNotSupportNaviException is caught; confirming the dialog
                    // opens the app download through OpenClientUtil.
                    BaiduMapNavigation.openBaiduMapNavi(para, this);
                } catch (BaiduMapAppNotSupportNaviException e) {
                    e.printStackTrace();
                    showAlertDialog("您尚未安装百度地图app或app版本过低，点击确认安装？", true, "取消", "确定", true, "提示", true, new NotifyDialog.ConfirmListener() {

                        @Override
                        public void commit() {
                            OpenClientUtil.getLatestBaiduMapApp(BaseActivity.mContext);
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                }
                mTranstantLayout.setVisibility(View.GONE);
                naviPopWindow.dismiss();
                break;
            // Cancel and a tap on the backdrop both just close the popup.
            case R.id.tv_cancel:
            case R.id.release_transtantbg_layout:
                mTranstantLayout.setVisibility(View.GONE);
                naviPopWindow.dismiss();
                break;
            case R.id.tv_web_nav:// 启动百度地图网页版进行导航
                para = new NaviParaOption();
                para.startPoint(locationLatLng);
                para.startName("起点");
                para.endPoint(mSiteLatlng);
                para.endName("终点");
                // The web option opens navigation without an installed app.
                BaiduMapNavigation.openWebBaiduMapNavi(para, this);
                break;
            case R.id.tv_inform: // 安装百度地图
                OpenClientUtil.getLatestBaiduMapApp(this);
                break;
            case R.id.reload_button:
                // Reloading restarts location, and the next fix calls requestLineInfo again.
                showProgressBar();
                if (mLocClient != null) {
                    mLocClient.start();
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // mMapView is nulled in onDestroy, so a fix that arrives after that is ignored.
        if (location == null || mMapView == null)
            return;
        int type = location.getLocType();
        // Only GPS, network and offline fixes count as success; any other type leaves
        // locationLatLng as it was.
        if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                && type != BDLocation.TypeOffLineLocation) {
            // A failed fix is no position: the lines are asked for with the last good one, if any.
            mLocClient.stop();
            requestLineInfo();
            return;
        }
        locationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        // The position and accuracy radius feed the user marker set up in initView.
        MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);
        isFirstLoc = false;// 设置为非第一次定位过
        if (mLocClient != null) {
            // Stopped after the first usable fix. onResume starts it again, so coming back to the
            // screen repeats the line request.
            mLocClient.stop();
        }
        requestLineInfo();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the navigation popup and its backdrop, and leaves the screen only when
        // no popup is open.
        if (naviPopWindow != null && naviPopWindow.isShowing()) {
            mTranstantLayout.setVisibility(View.GONE);
            naviPopWindow.dismiss();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onPause() {
        // Location stops while the screen is paused and restarts in onResume; the MapView is
        // paused and resumed alongside.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mLocClient != null) {
            mLocClient.start();
        }
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops and unregisters the location listener and destroys the route searcher before the
        // map is torn down.
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient.unRegisterLocationListener(this);
        }
        if (mRouteSearch != null) {
            mRouteSearch.destroy();
        }
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    /************
     * 以下是路线规划的代码**************
     */

    private List<PlanNode> planNodeList;
    /**
     * Created on the first successful route result and reused for both directions; it is also the
     * map's marker click listener.
     */
    private BaseOverlay overlay;

    private void planDrivingRoute() {
        // The first node is the origin and the last the destination, and the whole list, ends
        // included, goes in as pass-by points; an empty list plans nothing.
        if (planNodeList != null && planNodeList.size() > 0) {
            mRouteSearch.drivingSearch((new DrivingRoutePlanOption()).from(planNodeList.get(0)).passBy(planNodeList)
                    .to(planNodeList.get(planNodeList.size() - 1)));
        }
    }

    @Override
    public void onMapLoaded() {
        // The map may load before the route result arrives; overlay is then still null, and the
        // result callback does the zoom itself.
        if (overlay != null) {
            overlay.zoomToSpan();
        }
    }

    /**
     * Row position of the current station in the displayed list, which is also its place in the
     * route and marker order; the fill methods set it, and the highlight code reads it.
     */
    int index = 0;

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // A result that is not NO_ERROR shows a toast; an ambiguous address returns here, and
        // other errors skip the drawing block below.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            showToast("抱歉，未找到结果");
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            return;
        }
        try {
            if (result.error == SearchResult.ERRORNO.NO_ERROR && mBaiduMap != null) {
                if (overlay == null) {
                    overlay = new StationOverlay(mBaiduMap);
                }
                mBaiduMap.setOnMarkerClickListener(overlay);
                // Only the first route line returned is drawn.
                overlay.setRouteLine(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
                closeLoadingDialog();
                // index is turned back into a stored position: in the up direction it is used as
                // is, and in the down direction it becomes size - 1 - index, e.g. 5 stations and
                // index 3 give stored 1.
                showStationInfoWindow(mLineInfo.getStations().get(mOrderBy == 0 ? index : mLineInfo.getStations().size() - 1 - index), mOrderBy, false);

                if (overlay != null) {
                    overlay.highlightStation(index);
                }
            }
        } catch (Exception e) {
            // Errors while drawing are printed and not rethrown.
            e.printStackTrace();
        }
    }

    private void moveMapTo(LatLng latLng) {
        // Animates to the point at zoom level 16, only when mBaiduMap is set.
        MapStatusUpdate mapStatus = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(16f).build());
        if (mBaiduMap != null) {
            mBaiduMap.animateMapStatus(mapStatus);
        }
    }

    // 点击的站点位置
    private LatLng mSiteLatlng;
    /**
     * Created in initValue and destroyed in onDestroy.
     */
    private RoutePlanSearch mRouteSearch = null;

    /**
     * True by default so the first fill plans a route. A direction switch sets it true and station
     * taps set it false, so taps only move the highlight.
     */
    private boolean isRoutePlan = true;

    /**
     * Supplies the line colour and marker bitmaps to BaseOverlay, and maps a marker tap back onto
     * the station list.
     */
    private class StationOverlay extends BaseOverlay {
        public StationOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public int getLineColor() {
            return Color.parseColor("#64D7FF");
        }

        @Override
        public BitmapDescriptor getStationMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.bus_icon_line_site_blue);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.bus_icon_line_start);
        }

        @Override
        public BitmapDescriptor getEndMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.bus_icon_line_end);
        }

        @Override
        public boolean onStationClick(int position) {
            // position follows the marker order along the drawn route, the same as the displayed
            // rows; out-of-range positions or a null station list do nothing here but still reach
            // the base class.
            if (mLineInfo.getStations() != null && position < mLineInfo.getStations().size() && position >= 0) {
                isRoutePlan = false;
                int stationIndex = position;
                if (mOrderBy == 0) {
                    mStationId = mLineInfo.getStations().get(position).getStationId();
                    fillUpStations(mLineInfo.getStations(), mStationId);
                } else {
                    // 下行时地图上的序号与站点列表顺序相反
                    stationIndex = mLineInfo.getStations().size() - 1 - position;
                    mStationId = mLineInfo.getStations().get(stationIndex).getStationId();
                    fillDownStations(mLineInfo.getStations(), mStationId);
                }
                // stationIndex is the stored position in both branches, so the info window gets
                // the right station; in the up direction it equals position.
                showStationInfoWindow(mLineInfo.getStations().get(stationIndex), mOrderBy, true);
            }
            return super.onStationClick(position);
        }
    }

    /**
     * Only driving search is used, so the bike, transit and walking callbacks are empty.
     */
    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
    }

    @Override
    public void initAdapter() {

    }

}
