/*
 * Builds the home screen: onCreateView inflates and binds the layout, then initView fills fixed
 * grids of shortcut tiles and attaches adapters to lists that start empty. On every resume,
 * loadAllData sends four HTTP requests, each tagged with an integer flag. onCallBackFromThread
 * switches on that flag to fill the message marquee and unread badge (0), the banner and bottom
 * image (3), the found-items grid (4) or the announcement list (7). The lists msgUnReadDatas,
 * bannerList and searchDatas are shared by reference with their adapters, so each response clears
 * and refills them in place before the view is told to redraw. Scrolling fades in a toolbar over a
 * distance measured once after the first layout.
 */
package com.selnelix.basis.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gongwen.marqueen.MarqueeView;
import com.gongwen.marqueen.util.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnelix.R;
import com.selnelix.basis.activity.LoginActivity;
import com.selnelix.basis.activity.MessageActivity;
import com.selnelix.basis.activity.MessageDetailActivity;
import com.selnelix.basis.adapter.AnnouncementAdapter;
import com.selnelix.basis.info.HorseRunningLampMes;
import com.selnelix.basis.info.ImageInfo;
import com.selnelix.basis.info.MessageInfo;
import com.selnelix.basis.utils.MyTokenToast;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.business.bustrip.activity.LicenseTicketListActivity;
import com.selnelix.business.bustrip.activity.LineListActivity;
import com.selnelix.business.bustrip.activity.WebviewActivity;
import com.selnelix.business.customerservice.activity.AllConsumeQueryActivity;
import com.selnelix.business.customerservice.activity.EmployeeCardBindActivity;
import com.selnelix.business.customerservice.activity.EmployeeCardChargeActivity;
import com.selnelix.business.customerservice.activity.OneCardActivity;
import com.selnelix.business.customerservice.activity.ParkWantRepairActivity;
import com.selnelix.business.customerservice.activity.ParkingCardActivity;
import com.selnelix.business.customerservice.activity.ParkingInvoiceActivity;
import com.selnelix.business.customerservice.activity.ParkingQueryActivity;
import com.selnelix.business.customerservice.activity.SearchDetailActivity;
import com.selnelix.business.customerservice.activity.SearchHomeActivity;
import com.selnelix.business.customerservice.adapter.SearchResultAdapter;
import com.selnelix.business.customerservice.widget.MessageMarqueeAdapter;
import com.selnelix.common.util.DensityUtils;
import com.selnelix.common.util.LogUtil;
import com.selnelix.common.view.NotifyDialog;
import com.selnelix.model.HomeItemBean;
import com.selnelix.model.ResultBase;
import com.selnelix.model.SearchBean;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页fragment界面
 */
public class BlankFragment extends BasisFragment implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener, OnBannerListener, NestedScrollView.OnScrollChangeListener {
    /**
     * Badge over the top message button: hidden when the reported unread count is zero, otherwise
     * shows the count, capped at "99+".
     */
    @BindView(R.id.tv_top_msg_num)
    TextView tvTopMsgNum;
    @BindView(R.id.top_view)
    RecyclerView topView;
    @BindView(R.id.marqueeView)
    MarqueeView marqueeView;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.mid_view)
    RecyclerView midView;
    @BindView(R.id.iv_bottom)
    ImageView ivBottom;
    @BindView(R.id.fl_top)
    FrameLayout flTop;
    @BindView(R.id.rl_tool_bar)
    RelativeLayout rlToolBar;
    @BindView(R.id.search_view)
    RecyclerView searchView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.line_bus_query)
    LinearLayout lineBusQuery;
    @BindView(R.id.parking_permit_processing)
    LinearLayout parkingPermitProcessing;
    @BindView(R.id.one_click_repair)
    LinearLayout oneClickRepair;
    @BindView(R.id.announcement_info)
    LinearLayout announcementInfo;
    @BindView(R.id.announcement_recycler)
    RecyclerView announcementRecycler;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; the bound view
     * fields must not be touched after that.
     */
    Unbinder unbinder;

    //top
    private int[] topImages = {R.drawable.home_top_bus, R.drawable.home_top_park, R.drawable.home_top_card, R.drawable.home_top_msg,};
    /**
     * Parallel to topImages: index i pairs with click position i + 1 in initView, and
     * HomeTopAdapter switches on positions 1 to 4.
     */
    private String[] topTitles = {"巴士证", "停车证", "一卡通", "消息"};
    /**
     * Fixed-size list from Arrays.asList; element 3 is the message tile, whose number is updated
     * by flag 0 responses.
     */
    private List<HomeItemBean> topDatas;
    private HomeTopAdapter topAdapter;
    // 未读消息
    private List<MessageInfo> msgUnReadAllDatas = new ArrayList<>();
    /**
     * At most three unread messages from the flag 0 response; the marquee adapter holds this same
     * instance, and onItemClickListener indexes it by marquee position.
     */
    private List<MessageInfo> msgUnReadDatas = new ArrayList<>();
    private MessageMarqueeAdapter marqueeFactory;

    //banner
    private List<ImageInfo> bannerList = new ArrayList<>();

    //mid
    private int[] midImages = {R.drawable.home_mid_luxian, R.drawable.home_mid_tingche, R.drawable.home_mid_baoxiu, R.drawable.home_mid_chongzhi};
    /**
     * Parallel to midImages, in the same index-to-click-position scheme as topTitles.
     */
    private String[] midTitles = {"线路查询    ", "停车证办理", "一键报修    ", "停车发票    "};
    private List<HomeItemBean> midDatas;
    private HomeMidAdapter midAdapter;

    //search
    private List<SearchBean> searchDatas = new ArrayList<>();
    /**
     * Holds searchDatas by reference, so the flag 4 handler only has to refill that list and call
     * notifyDataSetChanged.
     */
    private SearchResultAdapter searchAdapter;

    /**
     * Scroll distance over which the toolbar fades in: the top frame's height minus 56dp, set once
     * after the first layout and zero until then.
     */
    private int height;
    private View view;
    /**
     * When true, a successful flag 5 response opens OneCardActivity; otherwise it opens
     * EmployeeCardChargeActivity.
     */
    private boolean isOneCard;


    /**
     * Runs from onCreateView after ButterKnife.bind, so every bound field is set; it wires the top
     * grid, marquee, banner, middle grid and search grid, then attaches click listeners.
     */
    @Override
    public void initView() {
        flTop.setFocusable(true);
        flTop.setFocusableInTouchMode(true);
        flTop.requestFocus();
        // The frame's height is only known after layout, so it is read in a global layout callback
        // that removes itself and therefore runs once.
        flTop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = flTop.getHeight();

                // Example: frame 600px tall, 56dp at density 3 is 168px, so height = 432. Math.abs
                // keeps the value non-negative if the frame is shorter than 56dp.
                BlankFragment.this.height = Math.abs(height - DensityUtils.dpToPx(getActivity(), 56));

                flTop.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // The toolbar starts fully transparent; onScrollChange raises its alpha as the page
        // scrolls.
        rlToolBar.setAlpha(0f);

        scrollView.setOnScrollChangeListener(this);

        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        // The listener stays registered, but the layout is disabled on the next line, so a pull
        // gesture does not reach onRefresh.
        refreshLayout.setOnRefreshListener(this);
        // 取消下拉刷新功能
        refreshLayout.setEnabled(false);

        //top
        topDatas = Arrays.asList(new HomeItemBean(topImages[0], topTitles[0], 1),
                new HomeItemBean(topImages[1], topTitles[1], 2),
                new HomeItemBean(topImages[2], topTitles[2], 3),
                new HomeItemBean(topImages[3], topTitles[3], 4));
        // Each item carries its click position 1 to 4, which HomeTopAdapter's click switch maps to
        // an activity.
        topAdapter = new HomeTopAdapter(getActivity(), R.layout.item_home_top, topDatas);
        // Four columns put the four tiles on one row. Vertical scrolling is turned off so that the
        // outer NestedScrollView handles all scrolling.
        topView.setLayoutManager(new GridLayoutManager(getContext(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        topView.setAdapter(topAdapter);

        //consultBar
        marqueeFactory = new MessageMarqueeAdapter(getActivity());
        // The marquee adapter receives the same list instance that flag 0 refills; it is empty
        // until the first response arrives.
        marqueeFactory.setData(msgUnReadDatas);
        marqueeView.setMarqueeFactory(marqueeFactory);
        marqueeView.setOnItemClickListener(this);

        //banner
        banner.setIndicatorGravity(6);
        // bannerList holds ImageInfo objects, not URLs, so the banner needs GlideImageLoader to
        // unpack each one.
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(bannerList);
        // The banner starts with an empty list; the flag 3 handler refills bannerList, calls
        // setImages, and starts the banner again.
        banner.setOnBannerListener(this);
        //banner设置方法全部调用完毕时最后调用
        banner.start();


        //mid
        midDatas = Arrays.asList(new HomeItemBean(midImages[0], midTitles[0], 1),
                new HomeItemBean(midImages[1], midTitles[1], 2),
                new HomeItemBean(midImages[2], midTitles[2], 3),
                new HomeItemBean(midImages[3], midTitles[3], 4));
        midAdapter = new HomeMidAdapter(getActivity(), R.layout.item_home_mid, midDatas);
        // Two columns lay the four middle tiles out as a 2x2 block. With nested scrolling off, the
        // grid moves with the outer scroll view.
        midView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        midView.setNestedScrollingEnabled(false);
        midView.setAdapter(midAdapter);

        // 首页物品查找信息
        searchAdapter = new SearchResultAdapter(getActivity(), R.layout.item_search_home_1, searchDatas, false, "MM-dd HH:mm");
        // Position indexes searchDatas directly, and the matching SearchBean is passed to the
        // detail screen as a Serializable extra under "data".
        searchAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(getActivity(), SearchDetailActivity.class);
                intent.putExtra("data", (Serializable) searchDatas.get(position));
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Two columns, and loadSearchList asks for four rows, so at most a 2x2 block shows;
        // vertical scrolling is off for the same reason as the top grid.
        searchView.setLayoutManager(new GridLayoutManager(getContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        searchView.setAdapter(searchAdapter);

        bindListeners();
    }

    /**
     * The three quick-query rows open the same screens as middle tiles 1 to 3. Both the
     * announcement header and the announcement list open the same web page.
     */
    private void bindListeners() {
        // 快速查询--线路查询
        lineBusQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isShowSearch", true);
                // Same bundle as middle tile 1, so the line list opens with its search shown.
                launchActivity(LineListActivity.class, bundle);
            }
        });
        // 快速查询--停车证查询

        parkingPermitProcessing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(ParkingQueryActivity.class);
            }
        });
        // 一键报修

        oneClickRepair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(ParkWantRepairActivity.class);
            }
        });
        announcementInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //公告页面跳转
                Intent intent = new Intent(getContext(), WebviewActivity.class);
                // The page address is built from the stored token (an empty string when none is
                // saved), a fixed regionId of 1, an empty openId and a hash route.
                intent.putExtra("urlInFor", ServerUrls.btpUrl("apartmen/index.html?token=") + mSp.get("token", "") + "&regionId=1" + "&openId=" + "#/parkNotice");
                getContext().startActivity(intent);

            }
        });

        // Any tap anywhere on the list opens the notice page; the callback receives the
        // RecyclerView itself, not the tapped row, so every row leads to the same place.
        announcementRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), announcementRecycler, new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public void onClick(View view) {
                //公告页面跳转
                Intent intent = new Intent(getContext(), WebviewActivity.class);
                intent.putExtra("urlInFor", ServerUrls.btpUrl("apartmen/index.html?token=") + mSp.get("token", "") + "&regionId=1" + "&openId=" + "#/parkNotice");
                getContext().startActivity(intent);
            }
        }));
    }

    /**
     * Both dialog callbacks are empty, so the dialog only displays its text; flag 5 uses it for
     * the YYT10701 result.
     */
    private void showConfirmDialog(String message, String title) {
        new NotifyDialog(mContext, message, true, "取消", "确定", true, title, false, new NotifyDialog.ConfirmListener() {
            @Override
            public void cancel() {

            }

            @Override
            public void commit() {

            }
        }).show();
    }

    /**
     * 消息点击，事件处理
     */
    @Override
    public void onItemClickListener(View view, Object item, int position) {
        // Returns without doing anything when no unread messages are loaded. Otherwise position
        // indexes msgUnReadDatas, which is the same list the marquee shows.
        if (msgUnReadDatas.size() == 0) return;
        Map<String, Object> param = new HashMap<>();
        param.put("id", msgUnReadDatas.get(position).getId());//消息id
        param.put("token", mSp.get("token", ""));
        // Reports the message as read with flag 1, whose response is ignored; the detail screen
        // opens at once without waiting for that reply.
        startHttpRequst("POST", ServerUrls.btpUrl("/tPersonUser/updatemsgState.do"), param, 1);
        Bundle bundle = new Bundle();
        bundle.putString("title", msgUnReadDatas.get(position).getMsg_title().toString().trim());
        bundle.putString("time", msgUnReadDatas.get(position).getCreate_time().toString().trim());
        bundle.putString("from", msgUnReadDatas.get(position).getMsgFrom().toString().trim());
        bundle.putString("content", msgUnReadDatas.get(position).getMsg_content().toString().trim());
        launchActivity(MessageDetailActivity.class, bundle);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Inside 0..height, alpha is scrollY / height. Example: height 432 and scrollY 216 give
        // 0.5. The toolbar stays unclickable until it is fully shown.
        if (scrollY <= height && scrollY >= 0) {
            float scale = (float) scrollY / height;
            float alpha = scale;
            rlToolBar.setAlpha(alpha);
            rlToolBar.setClickable(false);
        } else if (scrollY > height) {
            // Past the fade distance the toolbar is fully opaque and accepts clicks.
            rlToolBar.setAlpha(1);
            rlToolBar.setClickable(true);
        } else {
            // Negative scroll values leave the alpha as it was and only keep the toolbar
            // unclickable.
            rlToolBar.setClickable(false);
        }
    }

    /**
     * Buttons bound by ID in the layout. The first four open the same screens as HomeTopAdapter
     * positions 1 to 4; the last opens the full search screen.
     */
    @OnClick({R.id.btn_top_bus, R.id.btn_top_park, R.id.btn_top_card, R.id.btn_top_msg, R.id.btn_search_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_top_bus:
                launchActivity(LicenseTicketListActivity.class);
                break;
            case R.id.btn_top_park:
                launchActivity(ParkingCardActivity.class);
                break;
            case R.id.btn_top_card:
                launchActivity(AllConsumeQueryActivity.class);
                break;
            case R.id.btn_top_msg:
                launchActivity(MessageActivity.class);
                break;
            case R.id.btn_search_more:
                launchActivity(SearchHomeActivity.class);
                break;
        }
    }

    @Override
    public void initParam() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initValue() {
    }

    /**
     * The first argument holds the response body despite its name, and FLAG is the tag passed to
     * startHttpRequst. Each case parses the body and updates only its own part of the screen.
     */
    @Override
    public void onCallBackFromThread(String url, final int FLAG) {
        // Drops the response when the host activity is gone or finishing, so no view is updated
        // after the screen closes.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        switch (FLAG) {
            case 0:
                lcLog("--------------------resultJson-->" + url.toString().trim());
                try {
                    // The body is parsed before the network check; if there is no connectivity,
                    // the code shows a toast and stops without touching the views.
                    JSONObject resultListData = new JSONObject(url.toString().trim());
                    if (!checkNetState()) {
                        showToast("网络连接异常,请稍后重试");
                        return;
                    }
                    // If rvcode is present, the response is an application result. If not, a
                    // "code" key marks an error whose subErrors array supplies the message, and
                    // only the first message is shown.
                    if (!resultListData.isNull("rvcode")) {
                        if ("YYT00000".equals(resultListData.getString("rvcode"))) {
                            if (!resultListData.isNull("rvjson")) {
                                JSONArray jsonarry = resultListData.getJSONArray("rvjson");
                                msgUnReadDatas.clear();
                                // Caps the list at three entries: five messages give 3, two give
                                // 2.
                                int dlength = jsonarry.length() > 3 ? 3 : jsonarry.length();
                                for (int i = 0; i < dlength; i++) {
                                    JSONObject subjson = (JSONObject) jsonarry.get(i);
                                    MessageInfo info = new MessageInfo();
                                    info.setMsg_title(subjson.optString("c_TITLE"));
                                    info.setMsg_content(subjson.optString("c_DESC"));
                                    info.setCreate_time(subjson.optString("c_CREATE_TIME"));
                                    info.setMsgFrom(subjson.optString("c_RECEPTION_TYPE"));
                                    info.setC_IFNOT_READ(subjson.optInt("c_IFNOT_READ"));//消息状态
                                    info.setId(subjson.optInt("id"));
                                    msgUnReadDatas.add(info);
                                }
                                // Flipping is stopped before the data swap and restarted
                                // afterwards, so the marquee rebuilds from the refilled list.
                                marqueeView.stopFlipping();
                                marqueeFactory.setData(msgUnReadDatas);
                                marqueeView.startFlipping();
                            }
                        } else if ("YYT10805".equals(resultListData.getString("rvcode"))) {
                            //token过期
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            // YYT10805 clears the saved login and opens LoginActivity; cases 2, 3
                            // and 5 handle it the same way.
                            clearLoginInfo();
                            launchActivity(LoginActivity.class);
                        } else if ("YYT99999".equals(resultListData.getString("rvcode"))) {
                            showToast("获取信息失败");
                        }
                    } else {
                        if (!resultListData.isNull("code")) {
                            JSONArray jsonarry = resultListData.getJSONArray("subErrors");
                            JSONObject subJson = jsonarry.getJSONObject(0);
                            showToast(subJson.getString("message"));
                        }
                    }
                    // Runs after every rvcode branch, error results included. The count is saved
                    // under "noReadMsg" and drives both the tile number and the badge. Example:
                    // 150 shows "99+".
                    if (!resultListData.isNull("rvcount")) {
                        int newReadCount = resultListData.optInt("rvcount", 0);
                        mSp.put("noReadMsg", newReadCount);
                        topDatas.get(3).setNum(newReadCount);
                        // Rebinds only the message tile, so HomeTopAdapter.convert redraws its
                        // number from the updated item.
                        topAdapter.notifyItemChanged(3);
                        if (newReadCount > 0) {
                            tvTopMsgNum.setVisibility(View.VISIBLE);
                            tvTopMsgNum.setText(newReadCount > 99 ? "99+" : String.valueOf(newReadCount));
                        } else
                            tvTopMsgNum.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Acknowledgement of the mark-as-read request sent from onItemClickListener; its body
            // is not examined.
            case 1://啥也不干
                break;
            // Rebuilds msgUnReadAllDatas from every message whose c_IFNOT_READ is 2. getInt throws
            // when that key is missing, which ends the loop in the JSONException handler below.
            case 2:
                try {
                    JSONObject resultListData = new JSONObject(url.toString().trim());
                    if (!checkNetState()) {
                        showToast("网络连接异常,请稍后重试");
                        return;
                    }
                    if (!resultListData.isNull("rvcode")) {
                        if ("YYT00000".equals(resultListData.getString("rvcode"))) {
                            JSONArray jsonarry = resultListData.getJSONArray("rvjson");
                            if (jsonarry != null) {
                                msgUnReadAllDatas.clear();
                                // 只取未读的消息
                                for (int i = 0; i < jsonarry.length(); i++) {
                                    JSONObject subjson = (JSONObject) jsonarry.get(i);
                                    if (subjson.getInt("c_IFNOT_READ") == 2) {
                                        MessageInfo info = new MessageInfo();
                                        info.setMsg_title(subjson.optString("c_TITLE"));
                                        info.setMsg_content(subjson.optString("c_DESC"));
                                        info.setCreate_time(subjson.optString("c_CREATE_TIME"));
                                        info.setMsgFrom(subjson.optString("c_RECEPTION_TYPE"));
                                        info.setC_IFNOT_READ(subjson.optInt("c_IFNOT_READ"));
                                        info.setId(subjson.optInt("id"));
                                        msgUnReadAllDatas.add(info);
                                    }
                                }
                            }
                        } else if ("YYT10805".equals(resultListData.getString("rvcode"))) {
                            //token过期
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            clearLoginInfo();
                            launchActivity(LoginActivity.class);
                        } else {
                            showToast("信息获取失败");
                        }
                    } else {
                        // A response without rvcode is reported as a connection error.
                        showToast("服务器连接异常,请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    JSONObject resultListData = new JSONObject(url.toString());
                    // Unlike case 0, the error key is checked before rvcode, and the method
                    // returns once its first message is shown.
                    if (!resultListData.isNull("code")) {
                        JSONArray jsonarry = resultListData.getJSONArray("subErrors");
                        JSONObject subJson = jsonarry.getJSONObject(0);
                        showToast(subJson.getString("message"));
                        return;
                    }
                    if (!resultListData.isNull("rvcode")) {
                        if ("YYT00000".equals(resultListData.getString("rvcode"))) {
                            JSONArray array1 = resultListData.getJSONArray("rvjson1");
                            // At most three banner images are kept, with the same cap as the
                            // marquee.
                            int length = array1.length() > 3 ? 3 : array1.length();
                            bannerList.clear();
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonObject1 = array1.getJSONObject(i);
                                String cbImage = jsonObject1.optString("pathImage");
                                ImageInfo imageInfo = new ImageInfo();
                                // Backslashes in the stored path become forward slashes before the
                                // path is appended to the upload base; for example a\b.jpg becomes
                                // a/b.jpg.
                                imageInfo.setImageUrl(ServerUrls.btpUrl("upload") + cbImage.replaceAll("\\\\", "/"));
                                imageInfo.setWebUrl(jsonObject1.optString("sysUrl"));
                                bannerList.add(imageInfo);
                            }
                            banner.setImages(bannerList);
                            banner.start();
                            JSONArray array2 = resultListData.getJSONArray("rvjson2");
                            // The first element of rvjson2 is the bottom image. The comparison
                            // with "null" covers a JSON null, which getString turns into that
                            // text.
                            String biImage = array2.getJSONObject(0).getString("pathImage").replaceAll("\\\\", "/");
                            if ("null".equals(biImage) || biImage == null || "".equals(biImage)) {
                                return;
                            } else {
                                //底部广告图片尺寸
                                String url2 = ServerUrls.btpUrl("upload") + biImage;
                                LogUtil.log("----->url<-----" + url2);
                                ConstraintLayout.LayoutParams imgParams = (ConstraintLayout.LayoutParams) ivBottom.getLayoutParams();
                                WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                                DisplayMetrics dm = new DisplayMetrics();
                                wm.getDefaultDisplay().getMetrics(dm);
                                //设置控件宽度后，根据比例设置高度
                                imgParams.width = dm.widthPixels;
                                // The image fills the screen width at a 2.5:1 ratio; for example,
                                // a 1080px-wide screen gives a height of 432px.
                                imgParams.height = (int) (imgParams.width / 2.5);
                                ivBottom.setLayoutParams(imgParams);
                                // Shows banner2 while the image loads.
                                app.media.image.load.util.ImageLoader.<Drawable>withActivity(getActivity()).load(url2).placeholder(R.drawable.banner2).into(ivBottom);
                            }
                        } else if ("YYT10805".equals(resultListData.getString("rvcode"))) {
                            //token过期
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            clearLoginInfo();
                            launchActivity(LoginActivity.class);
                        }
                    } else {
                        showToast("服务器连接异常,请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                // Gson maps the body onto ResultBase. Any exception, including one caused by a
                // body that parses to null, is swallowed and leaves the current list as it was.
                ResultBase<List<SearchBean>> bean = null;
                try {
                    bean = new Gson().fromJson(url, new TypeToken<ResultBase<List<SearchBean>>>() {
                    }.getType());
                    if (bean.getResult().isSuccess()) {
                        // The list is cleared before refilling, so a success with null data
                        // empties the grid.
                        searchDatas.clear();
                        if (bean.getResult().getData() != null) {
                            searchDatas.addAll(bean.getResult().getData());
                        }
                        searchAdapter.notifyDataSetChanged();
                    } else {
                        showToast(bean.getResult().getMsg());
                    }
                } catch (Exception e) {
                    // 解析失败时忽略
                }
                break;
            // Card lookup result. On success, balance and card fields are passed to the card
            // screen chosen by isOneCard; YYT10702 opens the bind screen instead, with the extra
            // c_cardc_no field.
            case 5:
                try {
                    JSONObject res = new JSONObject(url.toString().trim());
                    if (!res.isNull("code")) {
                        JSONArray jsonarry = res.getJSONArray("subErrors");
                        JSONObject subJson = jsonarry.getJSONObject(0);
                        showToast(subJson.getString("message"));
                        return;
                    }
                    if (!res.isNull("rvcode")) {
                        if ("YYT00000".equals(res.getString("rvcode"))) {
                            JSONObject json = res.getJSONObject("rvjson");
                            Bundle bundle = new Bundle();
                            bundle.putDouble("balance", json.optDouble("money"));
                            bundle.putString("cardNum", json.optString("c_card_num"));
                            bundle.putString("number", json.optString("c_number"));
                            launchActivity(isOneCard ? OneCardActivity.class : EmployeeCardChargeActivity.class, bundle);
                        } else if ("YYT10701".equals(res.getString("rvcode"))) {
                            // YYT10701 shows a notice dialog instead of opening a screen.
                            showConfirmDialog("未发现当前账户下员工卡信息，请到\n" +
                                    "信息维护中检查:\n" +
                                    "1、真实姓名\n" +
                                    "2、员工号(全部位数含0)\n" +
                                    "3、身份证号\n" +
                                    "(或到七号楼卡务中心前台处理)", "提示");
                        } else if ("YYT10702".equals(res.getString("rvcode"))) {
                            //未绑定
                            JSONObject json = res.getJSONObject("rvjson");
                            Bundle bundle = new Bundle();
                            bundle.putDouble("balance", json.optDouble("money"));
                            bundle.putString("cardNum", json.optString("c_card_num"));
                            bundle.putString("c_cardc_no", json.optString("c_cardc_no"));
                            bundle.putString("number", json.optString("c_number"));
                            launchActivity(EmployeeCardBindActivity.class, bundle);
                        } else if ("YYT10805".equals(res.getString("rvcode"))) {
                            //token过期
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            clearLoginInfo();
                            launchActivity(LoginActivity.class);
                        } else if ("YYT99999".equals(res.getString("rvcode"))) {
                            showToast("服务器连接异常,请稍后重试");
                        }
                    } else {
                        showToast("服务器连接异常,请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Builds a new AnnouncementAdapter for each response, replacing the previous one. If
            // parsing fails, the old adapter stays in place.
            case 7:
                try {
                    HorseRunningLampMes horseRunningLampMes = new Gson().fromJson(url, HorseRunningLampMes.class);

                    List<HorseRunningLampMes.RespBean.RecordsBean> records = horseRunningLampMes.getResp().getRecords();
                    AnnouncementAdapter announcementAdapter = new AnnouncementAdapter(getContext(), records);
                    announcementRecycler.setAdapter(announcementAdapter);
                } catch (Exception e) {
                    // 解析失败时忽略
                }
                break;
        }
    }

    @Override
    protected void handler(Message msg) {

    }

    //首页顶部
    private class HomeTopAdapter extends CommonAdapter<HomeItemBean> {

        public HomeTopAdapter(Context context, int layoutId, List<HomeItemBean> datas) {
            super(context, layoutId, datas);
        }

        /**
         * Hides the badge when num is 0 and shows "99+" above 99. The click listener is set on
         * every bind, so a recycled view always opens its current item's screen.
         */
        @Override
        protected void convert(ViewHolder holder, final HomeItemBean item, int position) {
            holder.setImageResource(R.id.iv_image, item.getResId());
            holder.setText(R.id.tv_title, item.getTitle());
            final int num = item.getNum();

            TextView tv = holder.getView(R.id.tv_num);
            if (num == 0) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
                tv.setText(num > 99 ? "99+" : String.valueOf(num));
            }

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (item.getClickPosition()) {
                        case 1://巴士证

                            launchActivity(LicenseTicketListActivity.class);
                            break;
                        case 2://停车证
                            launchActivity(ParkingCardActivity.class);
                            break;
                        case 3://一卡通
                            launchActivity(AllConsumeQueryActivity.class);
                            break;
                        case 4://消息
                            launchActivity(MessageActivity.class);
                            break;
                    }
                }
            });
        }
    }

    //首页中部
    private class HomeMidAdapter extends CommonAdapter<HomeItemBean> {

        public HomeMidAdapter(Context context, int layoutId, List<HomeItemBean> datas) {
            super(context, layoutId, datas);
        }

        /**
         * Same scheme as HomeTopAdapter but without a badge. Position 4 opens
         * ParkingInvoiceActivity, which has no quick-query row.
         */
        @Override
        protected void convert(ViewHolder holder, final HomeItemBean item, int position) {
            holder.setText(R.id.tv_title, item.getTitle());
            holder.setImageResource(R.id.iv_image, item.getResId());
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (item.getClickPosition()) {
                        case 1://线路查询
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isShowSearch", true);
                            launchActivity(LineListActivity.class, bundle);
                            break;
                        case 2://停车证办理
                            launchActivity(ParkingQueryActivity.class);
                            break;
                        case 3://一键报修
                            launchActivity(ParkWantRepairActivity.class);
                            break;
                        case 4://停车发票
                            launchActivity(ParkingInvoiceActivity.class);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Stops both animations while the fragment is paused. They start again on resume, when the
     * flag 0 and flag 3 responses restart flipping and the banner.
     */
    @Override
    public void onPause() {
        super.onPause();
        marqueeView.stopFlipping();
        banner.stopAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded on every resume, so the badge and lists reflect changes made on other
        // screens.
        loadAllData();
    }

    /**
     * Sends four requests tagged 3, 0, 4 and 7. Each flag writes its own fields and views, so the
     * handlers do not depend on one another.
     */
    private void loadAllData() {
        loadPathImage();
        loadAppList();
        loadSearchList();
        loadAnnouncements();
    }

    private void loadAnnouncements() {
        Map<String, Object> params = new HashMap<>();
        // Sends the stored session ID as sysSid together with state 1 and regionId 1, using GET,
        // unlike the other loaders.
        params.put("sysSid", mSp.get("sessionId", ""));
        params.put("state", 1);
        params.put("regionId", 1);
        startHttpRequst("GET", ServerUrls.btpUrl("apartmentApi/apartmentAnnouncement/apartmentAnnouncementList"), params, 7);
    }

    //更新消息跑马灯数据
    private void loadAppList() {
        Map<String, Object> map = new HashMap<>();
        // Falls back to userId 0 and an empty token when nothing is stored.
        map.put("userid", mSp.get("userId", 0));
        map.put("resType", mSp.get("type", ""));
        map.put("token", mSp.get("token", ""));
        startHttpRequst("POST", ServerUrls.btpUrl("/yytAppRegist/getAppList.do"),
                map, 0);
    }

    private void loadSearchList() {
        JSONObject requestData = new JSONObject();
        try {
            // Asks for the first page of four items, which fills the 2x2 search grid.
            requestData.put("page", 1);
            requestData.put("rows", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The search list goes through the signed router endpoint instead of a direct path, with
        // the method name and token given to buildSignParams.
        Map<String, Object> params = ServerUrls.buildSignParams(
                "yytPark.SearchForThings.searchForThingsList",
                (String) mSp.get(getString(R.string.params_token), ""),
                requestData);
        startHttpRequst("POST", ServerUrls.getRouterUrl(), params, 4);
    }

    //轮播图
    private void loadPathImage() {
        Map<String, Object> map = new HashMap<>();
        map.put("token", mSp.get("token", ""));
        // The fixed code SYS001 is sent with the token; the response fills both the banner
        // (rvjson1) and the bottom image (rvjson2).
        map.put("code", "SYS001");
        startHttpRequst("POST", ServerUrls.btpUrl("/yytSysImage/getPathImage.do"),
                map, 3);
    }

    @Override
    public void onRefresh() {
        // The spinner is cleared after a fixed one-second delay, whether or not the reloaded
        // responses have arrived.
        loadAllData();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        }, 1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.frag_home, container, false);
        // Binding must come before initView, which dereferences the bound fields.
        unbinder = ButterKnife.bind(this, view);

        initView();
        // The announcement list gets its layout manager here; its adapter arrives later from the
        // flag 7 response. Vertical scrolling is off so the outer scroll view scrolls instead.
        announcementRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        return view;
    }

    //隐藏轮播等
    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is hidden or shown rather than paused, the animations are toggled here
        // because onPause and onResume are not called for that.
        super.onHiddenChanged(hidden);
        if (hidden) {
            marqueeView.stopFlipping();
            banner.stopAutoPlay();
        } else {
            marqueeView.startFlipping();
            banner.startAutoPlay();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references made in onCreateView.
        unbinder.unbind();
    }

    /**
     * banner点击事件
     */
    @Override
    public void OnBannerClick(int position) {
        //广告详情页的链接来自服务器返回的数据
        String webUrl = bannerList.get(position).getWebUrl();
        // position indexes bannerList, whose webUrl comes from the sysUrl field; the address is
        // passed under "url", not the "urlInFor" key used for announcements.
        Intent intent = new Intent(getActivity(), WebviewActivity.class);
        intent.putExtra("url", webUrl);
        startActivity(intent);
    }

    /**
     * Banner使用Glide加载图片
     */
    private class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The banner hands back each element of bannerList, so the object is always an
            // ImageInfo.
            ImageInfo imageInfo = (ImageInfo) path;
            app.media.image.load.util.ImageLoader.<Drawable>withContext(context).load(imageInfo.getImageUrl()).placeholder(R.drawable.banner2).into(imageView);
        }
    }

    /**
     * 自定义简易版Rviewholder点击监听器
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        /**
         * onSingleTapUp returns true, so onTouchEvent reports true only on the up event of a
         * single tap; down and move events fall through to normal scrolling.
         */
        GestureDetector gestureDetector;

        /**
         * Receives the RecyclerView itself on each tap, not the touched child.
         */
        private ItemClickCallback listener;

        /**
         * 接口的回调
         */
        public interface ItemClickCallback {
            void onClick(View view);
        }

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, ItemClickCallback listener) {
            this.listener = listener;
            // The empty onLongPress override means a long press triggers nothing.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                }
            });
        }

        /**
         * 事件拦截处理
         */
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // On a detected tap, the callback runs and the event is consumed, so the rows never
            // receive it.
            if (rv != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onClick(rv);
                return true;
            }
            // Returning false for every other event leaves scrolling and child touches to the
            // RecyclerView.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

}
