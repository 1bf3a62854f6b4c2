/*
 * Lists the signed-in user's own search posts in a single column, paged ten at a time, with
 * pull-to-refresh and load-more. It calls the same server method as the search square but adds the
 * user id and never sends a state filter. Paging uses the shared page, totalPage and datas fields
 * the same way: page 1 replaces the list, later pages append, and failures roll page back. Tapping
 * an item opens its details and clears that item's new-clue marker locally.
 */
package com.selnelix.business.customerservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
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
import com.selnelix.model.ResultBase;
import com.selnelix.model.SearchBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的寻物
 */
public class SearchMineActivity extends BasisActivity implements SwipeItemClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeMenuRecyclerView.LoadMoreListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    private List<SearchBean> datas = new ArrayList<>();
    /**
     * One-based page counter: onLoadMore advances it, failures roll it back, and refresh or a
     * returning detail screen resets it to 1.
     */
    private int page = 1;
    private int pageSize = 10;
    private int totalPage;
    private SearchResultAdapter adapter;

    @Override
    protected void handler(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_mine);
        ButterKnife.bind(this);
        initProcedureWithOutTitle();
    }

    @Override
    public void initView() {
        showLoadingDialog();
        tvTitle.setText("我的寻物");
        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        recyclerView.setSwipeItemClickListener(this);// 设置Item点击监听器。
        recyclerView.useDefaultLoadMore();// 添加滚动到尾部加载更多。
        recyclerView.setLoadMoreListener(this);// 添加加载更多时的监听。
        // Single-column layout; passes true and a full-year date pattern, where the square passes
        // false and a month-day pattern.
        adapter = new SearchResultAdapter(this, R.layout.item_mine_search, datas, true,"yyyy-MM-dd HH:mm");
        recyclerView.setAdapter(adapter);// 为RecyclerView设置数据

        loadMineList();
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

    @OnClick({R.id.btn_back})
    public void onViewClicked() {
        finish();
    }

    /**
     * 获取我的寻物信息
     */
    private void loadMineList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("rows", pageSize);
            // Both the key and the preference name come from string resources; a missing user id
            // is sent as 0.
            jsonObject.put(getString(R.string.params_user_id), mSp.get(getString(R.string.params_userId), 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> params = ServerUrls.buildSignParams("yytPark.SearchForThings.searchForThingsList", (String) mSp.get(getString(R.string.params_token), ""), jsonObject);
        startHttpRequst("POST", ServerUrls.getRouterUrl(), params, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen uses request code 1 here; an OK result reloads from page 1.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            page = 1;
            loadMineList();

        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadMineList();
    }

    @Override
    public void onLoadMore() {
        // Requests the next page only while page is below totalPage, the page count from the last
        // response.
        if (page < totalPage) {
            page++;
            loadMineList();
        }
    }

    @Override
    public void onCallBackFromThread(String result, int type) {
        super.onCallBackFromThread(result, type);
        closeLoadingDialog();
        if (isFinishing() || isDestroyed()) {
            return;
        }
        refreshLayout.setRefreshing(false);
        // Only list responses (type 0) are handled; any other type just closes the loading dialog
        // and stops the refresh spinner.
        if (type == 0) {
            try {
                ResultBase<List<SearchBean>> resultBase = new Gson().fromJson(result, new TypeToken<ResultBase<List<SearchBean>>>() {
                }.getType());
                if (!resultBase.getResult().isSuccess()) {
                    // Rolls back so the next load-more asks for the same page again.
                    if (page > 1) {
                        page--;
                    }
                    showToast(resultBase.getResult().getMsg());
                    recyclerView.loadMoreError(0, resultBase.getResult().getMsg());
                    return;
                }
                totalPage = resultBase.getResult().getTotal();
                // Page 1 replaces the list; later pages append.
                if (page == 1) {
                    datas.clear();
                }
                if (resultBase.getResult().getData() != null) {
                    datas.addAll(resultBase.getResult().getData());
                }
                adapter.notifyDataSetChanged();
                // An empty page reports (true, false), the last page (page equal to totalPage)
                // reports (false, false), and any other page reports (false, true).
                if (resultBase.getResult().getData() == null || resultBase.getResult().getData().size() == 0) {
                    recyclerView.loadMoreFinish(true, false);
                } else {
                    if (totalPage == page) {
                        recyclerView.loadMoreFinish(false, false);
                    } else {
                        recyclerView.loadMoreFinish(false, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse failure also rolls the page back, and shows a fixed message both as a
                // toast and in the load-more footer.
                if (page > 1) {
                    page--;
                }
                showToast("数据加载失败");
                recyclerView.loadMoreError(0, "数据加载失败");
            }
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        Intent intent = new Intent(this, SearchDetailActivity.class);
        intent.putExtra("data", datas.get(position));
        startActivityForResult(intent, 1);
        // Clearing the flag locally and redrawing only this row removes the red dot without
        // reloading the list.
        datas.get(position).setHave_new_clues(0);//查看详情将红点状态变为0
        adapter.notifyItemChanged(position);
    }
}
