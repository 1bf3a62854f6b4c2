/*
 * Lists the child options for the data type code BM0008 and returns the one the user taps to the
 * activity that started this one. initValue posts the query with the stored token. Under callback
 * code 0, onCallBackFromThread refills list from the tp array and redraws the adapter. A tap puts
 * the option's code and name into a result Intent with RESULT_OK and finishes. This class sends
 * the request from initValue, which onRefresh calls, and it does not override onResume.
 */
package com.selnelix.business.customerservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.basis.activity.LoginActivity;
import com.selnelix.basis.utils.MyTokenToast;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.business.customerservice.adapter.RepairItemAdapter;
import com.selnelix.business.customerservice.info.RepairItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener;

public class RepairItemTypeActivity extends BasisActivity implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {
    /**
     * 返回按钮
     */
    private ImageView btnBack;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RepairItemAdapter adapter;
    /**
     * The adapter draws from this list and onItemClick reads it by position, so it is refilled in
     * place rather than replaced.
     */
    private List<RepairItemInfo> list = new ArrayList<>();
    private View nodata_layout;

    @Override
    public void initView() {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        nodata_layout = findViewById(R.id.nodata_layout);

        //下拉刷新
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        //数据列表
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RepairItemAdapter(this, R.layout.repair_area_xlist_layout, list);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {
        btnBack.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        Map<String, Object> map = new HashMap<>();
        map.put("token", mSp.get("token", ""));
        map.put("code", "BM0008");
        startHttpRequst("POST", ServerUrls.csmAltUrl("/yytDataType/getChildrenOptionByCodeForApp.do"), map, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_status);
        setPageTitle("报修物品");
        // The reply handler uses refreshLayout and adapter, so initView must have run before any
        // request is sent, or the callback fails on null fields.
        initProcedureWithOutTitle();
    }

    @Override
    public void onRefresh() {
        initValue();
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void onCallBackFromThread(String result, int callbackCode) {
        if (0 == callbackCode) {
            lcLog("-------------------result--->" + result.toString());
            // The spinner is stopped before parsing, so it also stops on an error reply or a parse
            // failure.
            refreshLayout.setRefreshing(false);
            try {
                String msg;
                JSONObject obj = new JSONObject(result.toString());
                // A non-null code marks an error reply, and its message is taken from the first
                // subErrors entry.
                if (!obj.isNull("code")) {
                    JSONArray subErrors = obj.getJSONArray("subErrors");
                    JSONObject object = subErrors.getJSONObject(0);
                    msg = object.getString("message");
                } else {
                    if (!obj.isNull("rvcode")) {
                        if ("YYT00000".equals(obj.getString("rvcode"))) {//成功
                            // In this reply the options come under tp, not under rvjson as in the
                            // order lists.
                            JSONArray array = obj.getJSONArray("tp");
                            if (null != list && list.size() > 0) {
                                list.clear();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                RepairItemInfo itemInfo = new RepairItemInfo();
                                JSONObject object = array.getJSONObject(i);
                                itemInfo.setCode(object.optString("code"));
                                itemInfo.setName(object.optString("name"));
                                // The string "\n" in replaceAll matches line feeds only, so
                                // "Two\nlines" becomes "Twolines" while any carriage returns stay.
                                itemInfo.setDescrip(object.optString("describe").replaceAll("\n", ""));
                                list.add(itemInfo);
                            }
                            adapter.notifyDataSetChanged();
                            // An empty tp array shows the no-data view instead of an empty list.
                            if (null != list && list.size() > 0) {
                                nodata_layout.setVisibility(View.GONE);
                            } else {
                                nodata_layout.setVisibility(View.VISIBLE);
                            }
                            return;
                        } else if ("YYT10805".equals(obj.getString("rvcode"))) {
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            clearLoginInfo();
                            launchActivity(LoginActivity.class);
                            return;
                        } else if (!"YYT99999".equals(obj.getString("rvcode"))) {
                            return;
                        }
                    }
                    msg = "服务器连接异常,请稍后重试";
                }
                showToast(msg);
            } catch (JSONException e) {
                // Parse failures, including an empty subErrors array in an error reply, show the
                // generic connection message.
                e.printStackTrace();
                showToast("服务器连接异常,请稍后重试");
            }
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        Intent intent = new Intent();
        // The caller reads the chosen values from the extras named code and name.
        intent.putExtra("code", list.get(position).getCode());
        intent.putExtra("name", list.get(position).getName());
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }
}
