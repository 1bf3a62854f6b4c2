/*
 * Lists the current user's repair orders for result reporting and opens ReportResultCommitActivity
 * for a tapped row. initValue posts the order query with the stored token and user id. Under
 * callback code 0, onCallBackFromThread rebuilds repairInfoList from rvjson and redraws the
 * adapter. The request runs on every onResume and on every pull, so the list reloads after
 * returning from the commit screen. The adapter and the click handler both read repairInfoList, so
 * it must be changed in place.
 */
package com.selnelix.business.customerservice.activity;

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
import com.selnelix.business.customerservice.adapter.RepairStatusAdapter;
import com.selnelix.business.customerservice.info.ParkRepairInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener;

public class RepairReportResultListActivity extends BasisActivity implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {
    /**
     * 返回按钮
     */
    private ImageView btnBack;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RepairStatusAdapter adapter;
    /**
     * The adapter holds this same list object, which is why replies clear and refill it rather
     * than replace it.
     */
    private List<ParkRepairInfo> repairInfoList = new ArrayList<>();
    private View nodata_layout;

    private Map<String, Object> parameter;

    @Override
    public void initView() {
        nodata_layout = findViewById(R.id.nodata_layout);
        btnBack = (ImageView) findViewById(R.id.btn_back);

        //下拉刷新
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        //数据列表
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RepairStatusAdapter(this, R.layout.park_repair_query_layout, repairInfoList);
        adapter.setOnItemClickListener(this);//点击事件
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
        parameter = new HashMap<>();
        parameter.put("token", mSp.get("token", ""));
        // Only ownId carries the stored user id here (0 if none is saved); types is "4" and
        // isCurrents is "1", and no createId is sent.
        parameter.put("ownId", mSp.get("userId", 0));
        parameter.put("types", "4");
        parameter.put("isCurrents", "1");
        // Callback code 0 ties this request to the branch handled in onCallBackFromThread.
        startHttpRequst("POST", ServerUrls.csmAltUrl("yytPurchareOrder/getOrderForColumn.do"), parameter, 0);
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
        setContentView(R.layout.activity_repair_report_result);
        setPageTitle("结果上报");
        // The first load comes from onResume, which always follows onCreate, so initValue is not
        // called here.
        initView();
        initListener();
    }

    @Override
    public void onRefresh() {
        initValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen returns, so changes made on the commit screen show when
        // the user comes back.
        initValue();
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void onCallBackFromThread(String result, int callbackCode) {
        if (0 == callbackCode) {
            lcLog("----------------result-->" + result.toString());
            // The spinner is stopped before parsing, so it also stops when the reply is an error
            // or cannot be parsed.
            refreshLayout.setRefreshing(false);
            try {
                String msg;
                JSONObject obj = new JSONObject(result.toString().trim());
                // A non-null code marks an error reply, and its text comes from the first
                // subErrors entry.
                if (!obj.isNull("code")) {
                    JSONArray subErrors = obj.getJSONArray("subErrors");
                    JSONObject object = subErrors.getJSONObject(0);
                    msg = object.getString("message");
                } else {
                    if (!obj.isNull("rvcode")) {
                        if ("YYT00000".equals(obj.getString("rvcode"))) {//成功
                            JSONArray array = obj.getJSONArray("rvjson");
                            if (null != repairInfoList && repairInfoList.size() > 0) {
                                repairInfoList.clear();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                ParkRepairInfo repairInfo = new ParkRepairInfo();
                                repairInfo.setId(object.optInt("id"));
                                // createId is kept per row because the click handler passes it on,
                                // and a missing value becomes 0.
                                repairInfo.setCreateId(object.optInt("createId"));
                                repairInfo.setStatus(object.optInt("status"));
                                // A missing repareTypeName gives an empty string, so the text
                                // starts with a space, for example " Pipe".
                                repairInfo.setRepareItems(object.optString("repareTypeName") + " " + object.optString("repareItems"));
                                repairInfo.setRepareArea(object.optString("repareAreaName") + " " + object.optString("repareLocation"));
                                repairInfo.setCreateDate(object.optString("createDate"));
                                repairInfoList.add(repairInfo);
                            }
                            adapter.notifyDataSetChanged();
                            // An empty rvjson array shows the no-data view, which has no custom
                            // hint text here.
                            if (null != repairInfoList && repairInfoList.size() > 0) {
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
                        }
                    }
                    // Any rvcode other than the two handled above, and a missing rvcode, both end
                    // with this generic message.
                    msg = "服务器连接异常,请稍后重试";
                }
                showToast(msg);
            } catch (JSONException e) {
                e.printStackTrace();
                // Parse failures, including an empty subErrors array, show the generic connection
                // message.
                showToast("服务器连接异常,请稍后重试");
            }
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        Bundle bundle = new Bundle();
        // The commit screen receives the order's id and createId, read from repairInfoList by the
        // same position the adapter uses.
        bundle.putInt("id", repairInfoList.get(position).getId());
        bundle.putInt("createId", repairInfoList.get(position).getCreateId());
        launchActivity(ReportResultCommitActivity.class, bundle);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }
}
