/*
 * Shows a two-column grid of search posts fetched from the server ten at a time, with
 * pull-to-refresh and load-more at the end of the list. Every list request goes through
 * loadSearchList, which reads the shared page, pageSize, isShowState and currentState fields. Its
 * response returns to onCallBackFromThread tagged with type 0, which replaces or extends datas and
 * updates the load-more footer. The right button opens a popup that filters posts by state and
 * restarts at page 1. The add button first queries the search-tips endpoint (type 2), then either
 * shows a countdown dialog or opens the release screen directly.
 */
package com.selnelix.business.customerservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.business.customerservice.adapter.SearchResultAdapter;
import com.selnelix.business.customerservice.widget.SearchPopupWindow;
import com.selnelix.common.BaseActivity;
import com.selnelix.common.util.CustomDialog;
import com.selnelix.model.ResultBase;
import com.selnelix.model.SearchBean;
import com.selnelix.model.SearchReleaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 寻物广场
 */
public class SearchHomeActivity extends BasisActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeItemClickListener, SwipeMenuRecyclerView.LoadMoreListener {
    @BindView(R.id.btn_add)
    TextView btnAdd;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_right)
    ImageView btnRight;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    /**
     * Created on the first tap of the right button and reused afterwards; btnSearching and
     * btnFound are taken from it, so both stay null until then.
     */
    private SearchPopupWindow popwindow;
    private LinearLayout btnFound, btnSearching;
    private CustomDialog dialog;
    private List<SearchBean> datas = new ArrayList<>();
    /**
     * Sent to the server only when isShowState is true, so the first load and any reload after
     * onActivityResult are unfiltered even though this starts at "00".
     */
    private String currentState = "00";
    private boolean isShowState;//是否已经选中过状态
    /**
     * One-based page counter: onLoadMore advances it, failures roll it back, and every refresh or
     * filter change resets it to 1.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Page count from the last successful list response; onLoadMore stops advancing once page
     * reaches it.
     */
    private int totalPage;
    private SearchResultAdapter adapter;

    private TextView countdown_text;
    private RelativeLayout btn_confirm;
    private RelativeLayout changeColor;
    /**
     * Seconds left before the release dialog's confirm button works; the handler lowers it once
     * per second from 5 to 0.
     */
    private int time = 5;

    @Override
    protected void handler(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_home);
        ButterKnife.bind(this);
        initProcedureWithOutTitle();
    }

    /**
     * 数据初始化
     */
    @Override
    public void initView() {
        // Closed again in onCallBackFromThread, whether the response succeeds or fails.
        showLoadingDialog();
        tvTitle.setText("寻物广场");
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setImageResource(R.drawable.search_more);

        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));// 布局管理器。
        recyclerView.setSwipeItemClickListener(this);// 设置Item点击监听器。
        recyclerView.useDefaultLoadMore();// 添加滚动到尾部加载更多。
        recyclerView.setLoadMoreListener(this);// 添加加载更多时的监听。
        // The list passes false and a short month-day pattern, while the personal list passes true
        // and a full-year pattern.
        adapter = new SearchResultAdapter(this, R.layout.item_search_home_1, datas, false,"MM-dd HH:mm");
        recyclerView.setAdapter(adapter);// 为RecyclerView设置数据

        loadSearchList();
    }

    @Override
    public void initValue() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initAdapter() {

    }

    @OnClick({R.id.btn_back, R.id.btn_right, R.id.btn_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_right:
                // Built only once, so the listener attached here serves every later show of the
                // popup.
                if (popwindow == null) {
                    popwindow = new SearchPopupWindow(this);
                    popwindow.setButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.btn_searching:
                                    popwindow.dismiss();
                                    // Choosing the filter that is already active only closes the
                                    // popup, so page 1 is not fetched again.
                                    if (btnSearching.isSelected()) {
                                        return;
                                    }
                                    btnSearching.setSelected(true);
                                    btnFound.setSelected(false);
                                    // Resetting page to 1 makes the response replace datas instead
                                    // of appending to it.
                                    currentState = "00";
                                    isShowState = true;
                                    page = 1;
                                    loadSearchList();
                                    break;
                                case R.id.btn_found:
                                    popwindow.dismiss();
                                    if (btnFound.isSelected()) {
                                        return;
                                    }
                                    btnSearching.setSelected(false);
                                    btnFound.setSelected(true);
                                    currentState = "01";
                                    isShowState = true;
                                    page = 1;
                                    loadSearchList();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    // onActivityResult deselects these two views, which is why it checks popwindow
                    // for null before touching them.
                    btnSearching = popwindow.getSearchingView();
                    btnFound = popwindow.getFoundView();
                }
                popwindow.showCentered(btnRight);
                break;
            case R.id.btn_add:
                requestSearchTips();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is shared by the detail and release screens; an OK result from either one
        // reloads page 1 with the state filter dropped and both popup options deselected.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            page = 1;
            isShowState = false;
            loadSearchList();
            if (popwindow != null) {
                btnSearching.setSelected(false);
                btnFound.setSelected(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadSearchList();
    }

    @Override
    public void onLoadMore() {
        // With totalPage 3, calls load pages 2 and 3, and further calls at page 3 send nothing.
        if (page < totalPage) {
            page++;
            loadSearchList();
        }
    }

    /**
     * 获取寻物信息
     */
    private void loadSearchList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("rows", pageSize);
            if (isShowState) {
                jsonObject.put("state", currentState);//是否已经找到 00 未找到，01 已找到
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Signed with the stored token; the response comes back to onCallBackFromThread as type 0.
        Map<String, Object> params = ServerUrls.buildSignParams("yytPark.SearchForThings.searchForThingsList", (String) mSp.get(getString(R.string.params_token), ""), jsonObject);
        startHttpRequst("POST", ServerUrls.getRouterUrl(), params, 0);
    }

    /**
     * 寻物提示
     */
    private void requestSearchTips() {
        // When offline, only a toast is shown and no request is sent.
        if (checkNetState()) {
            Map<String, Object> params = new HashMap<>();
            params.put("sysSid", mSp.get("sessionId", ""));
            // Uses the stored session id as a plain GET parameter instead of signed params; the
            // reply is handled as type 2.
            startHttpRequst("GET", ServerUrls.getSearchTipsUrl(), params, 2);
        } else {
            showToast(BaseActivity.mContext.getResources().getString(R.string.net_exception));
        }
    }

    @Override
    public void onCallBackFromThread(String result, int type) {
        super.onCallBackFromThread(result, type);
        closeLoadingDialog();
        // Once the activity is closing, views are no longer touched; only the loading dialog is
        // closed.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        refreshLayout.setRefreshing(false);
        try {
            if (type == 0) {
                ResultBase<List<SearchBean>> resultBase = new Gson().fromJson(result, new TypeToken<ResultBase<List<SearchBean>>>() {
                }.getType());
                if (!resultBase.getResult().isSuccess()) {
                    showToast(resultBase.getResult().getMsg());
                    // Rolls back so the next load-more retries the same page: if page 2 fails,
                    // page becomes 1, and the next onLoadMore asks for 2 again.
                    if (page > 1) {
                        page--;
                    }
                    recyclerView.loadMoreError(0, resultBase.getResult().getMsg());
                    return;
                }
                totalPage = resultBase.getResult().getTotal();
                // Page 1 replaces the list, covering refresh and filter changes; later pages
                // append.
                if (page == 1) {
                    datas.clear();
                }
                if (resultBase.getResult().getData() != null) {
                    datas.addAll(resultBase.getResult().getData());
                }
                adapter.notifyDataSetChanged();
                // An empty page reports (true, false), the last page (page equal to totalPage)
                // reports (false, false), and any other page reports (false, true), which keeps
                // load-more active.
                if (resultBase.getResult().getData() == null || resultBase.getResult().getData().size() == 0) {
                    recyclerView.loadMoreFinish(true, false);
                } else {
                    if (totalPage == page) {
                        recyclerView.loadMoreFinish(false, false);
                    } else {
                        recyclerView.loadMoreFinish(false, true);
                    }
                }
            } else if (type == 2) {
                SearchReleaseBean bean = new Gson().fromJson(result, SearchReleaseBean.class);
                // A value of "1" opens the countdown dialog and schedules its first tick one
                // second later; any other value opens the release screen under request code 1. A
                // missing value throws inside the try and ends in the network-error toast.
                if (bean.getShowSearchTips().equals("1")) {
                    showReleaseDialog();
                    handler.sendEmptyMessageDelayed(0, 1000);
                }else {
                    launchActivityForResult(SearchReleaseActivity.class, 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a parse or runtime failure, a list request rolls its page back and shows the
            // error in the footer, while a tips request only shows a toast.
            if (type == 0) {
                if (page > 1) {
                    page--;
                }
                recyclerView.loadMoreError(0, getString(R.string.net_exception));
            } else {
                showToast(getString(R.string.net_exception));
            }
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        Intent intent = new Intent(this, SearchDetailActivity.class);
        // The tapped bean is passed to the detail screen; an OK result under code 1 reloads the
        // list through onActivityResult.
        intent.putExtra("data", datas.get(position));
        startActivityForResult(intent, 1);
    }

    //弹出的 倒数计时按钮
    private void showReleaseDialog() {
        WindowManager windowManager;
        Display display;
        WindowManager.LayoutParams wl;

        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);

        // Not cancelable, so the dialog closes only through the confirm button, which starts
        // working after the countdown.
        customBuilder.setCancelable(false);
        //重置倒计时
        time = 5;
        handler.removeCallbacksAndMessages(null);
        customBuilder.setView(R.layout.search_release_dialog);
        dialog = customBuilder.show();
        countdown_text = (TextView) dialog.findViewById(R.id.countdown_text);
        btn_confirm = (RelativeLayout) dialog.findViewById(R.id.btn_confirm);
        changeColor = (RelativeLayout) dialog.findViewById(R.id.change_color);


        windowManager = getWindowManager();
        display = windowManager.getDefaultDisplay();
        wl = dialog.getWindow().getAttributes();
        //调整大小比例
        wl.width = (int) (display.getWidth() * 0.75);
        dialog.getWindow().setAttributes(wl);

    }

    /**
     * 倒数计时
     */
    private Handler handler = new Handler() {
        // Each tick lowers time from 5 by one, showing 4, 3, 2 and 1 with the button disabled; at
        // 0 the button is enabled and wired to the release screen.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (time > 0) {
                    --time;
                    if (time == 0) {
                        btn_confirm.setEnabled(true);
                        changeColor.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bottom));
                        btn_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                launchActivityForResult(SearchReleaseActivity.class, 1);
                                dialog.dismiss();
                                // Restores the count so the next dialog starts again from 5.
                                time = 5;
                            }
                        });
                    } else {
                        btn_confirm.setEnabled(false);
                    }
                    countdown_text.setText("(" + time + "秒)");
                    // Schedules another tick even after reaching 0; that tick finds time at 0 and
                    // does nothing, which ends the loop.
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };
}
