/*
 * Shows a pull-to-refresh list of repair orders from one server endpoint, queried with type 3.
 * Every tap opens RepairResultActivity. onCreateView inflates the layout, initView binds the
 * adapter to repairInfoList, and initValue posts the request tagged 0; onRefresh repeats that
 * request. onCallBackFromThread parses the reply, rebuilds the shared list in place and shows the
 * empty view when it ends up empty. It sends the user to login on a rejected token. A reply that
 * cannot be parsed also empties the list.
 */
package com.selnelix.business.customerservice.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import com.selnelix.R;
import com.selnelix.basis.activity.LoginActivity;
import com.selnelix.basis.fragment.BasisFragment;
import com.selnelix.basis.utils.MyTokenToast;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.business.customerservice.activity.RepairResultActivity;
import com.selnelix.business.customerservice.adapter.RepairStatusAdapter;
import com.selnelix.business.customerservice.info.ParkRepairInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairHistoryOrderThreeMonthFragment extends BasisFragment implements MultiItemTypeAdapter.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener {

    private View view;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RepairStatusAdapter adapter;
    /**
     * Shared with the adapter and with onItemClick, which both rely on its positions. It is
     * cleared and refilled, never replaced, so the adapter keeps seeing the current rows.
     */
    private List<ParkRepairInfo> repairInfoList = new ArrayList<>();
    private View nodata_layout;
    private Map<String, Object> parameter;

    /**
     * Stores content in the arguments under the key "RepairHistoryOrderThreeMonthFragment"; this
     * class never reads it back.
     */
    public static RepairHistoryOrderThreeMonthFragment newInstance(String content) {
        RepairHistoryOrderThreeMonthFragment fragment = new RepairHistoryOrderThreeMonthFragment();
        Bundle args = new Bundle();
        args.putString("RepairHistoryOrderThreeMonthFragment", content);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initParam() {

    }

    @Override
    public void initValue() {
        // A new map is built on every call, so a refresh picks up the current token and userId
        // from mSp, with "" and 0 when they are absent.
        parameter = new HashMap<>();
        parameter.put("token", mSp.get("token", ""));
        parameter.put("ownId", mSp.get("userId", 0));
        // ownId and opertId are both filled from the same userId.
        parameter.put("opertId", mSp.get("userId", 0));
        parameter.put("type", 3);
        parameter.put("types", "5,6,9");
        parameter.put("isCurrents", "1,2");
        // Flag 0 here must match the flag checked in onCallBackFromThread, or the reply is
        // dropped.
        startHttpRequst("POST", ServerUrls.csmAltUrl("yytPurchareOrder/getOrderForColumnPurchareOrderFinish.shtml"), parameter, 0);
    }

    @Override
    public void initView() {
        nodata_layout = view.findViewById(R.id.nodata_layout);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // 设置下拉刷新的按钮的颜色
        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        refreshLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter holds repairInfoList itself, so in-place changes show after
        // notifyDataSetChanged.
        adapter = new RepairStatusAdapter(getActivity(),R.layout.park_repair_query_layout,repairInfoList);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCallBackFromThread(String result, int flag) {
        if (flag == 0) {
            lcLog("----------------result-->"+result.toString());
            // Stopped before parsing, so the spinner ends on every reply tagged 0, including
            // malformed ones.
            refreshLayout.setRefreshing(false);
            try {
                JSONObject jsonObject = new JSONObject(result.toString().trim());
                // code takes priority over rvcode. The empty view is shown but earlier rows stay
                // in the list; an empty or missing subErrors throws into the catch, which shows a
                // generic toast and clears the list.
                if (!jsonObject.isNull("code")) {
                    JSONArray subErrors = jsonObject.getJSONArray("subErrors");
                    showToast(subErrors.getJSONObject(0).getString("message"));
                    nodata_layout.setVisibility(View.VISIBLE);
                }else if(jsonObject.isNull("rvcode")){
                    showToast("服务器连接异常,请稍后重试");
                }else  if("YYT00000".equals(jsonObject.getString("rvcode"))){
                    JSONArray jsonArray = jsonObject.getJSONArray("rvjson");
                    // The list is cleared only after rvjson was read, so a missing rvjson goes to
                    // the catch before the clear runs.
                    repairInfoList.clear();
                    for(int i = 0 ; i < jsonArray.length() ; i++){
                        JSONObject data = jsonArray.getJSONObject(i);
                        ParkRepairInfo item = new ParkRepairInfo();
                        // Missing fields become 0 or "". For example, repareAreaName "B1" with
                        // repareLocation "Gate" gives "B1 Gate", and a missing area name gives "
                        // Gate".
                        item.setId(data.optInt("id"));
                        item.setStatus(data.optInt("status"));
                        item.setRepareItems(data.optString("repareTypeName") + " " + data.optString("repareItems"));
                        item.setRepareArea(data.optString("repareAreaName") + " " + data.optString("repareLocation"));
                        item.setCreateDate(data.optString("createDate"));
                        repairInfoList.add(item);
                    }
                    adapter.notifyDataSetChanged();
                    if(repairInfoList.size() > 0){
                        nodata_layout.setVisibility(View.GONE);
                    }else{
                        nodata_layout.setVisibility(View.VISIBLE);
                    }
                }else if("YYT10805".equals(jsonObject.getString("rvcode"))){
                    showToast(MyTokenToast.BADTOKEN.getMsg());
                    // Saved login data is cleared, then LoginActivity is launched.
                    clearLoginInfo();
                    launchActivity(LoginActivity.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("服务器连接异常,请稍后重试");
                // The list is emptied and redrawn here, so after a failed parse no rows from an
                // earlier reply remain on screen.
                repairInfoList.clear();
                adapter.notifyDataSetChanged();
                nodata_layout.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_repair_history_order_three_month, container, false);
        // initView runs before initValue because the reply handler needs the views and the adapter
        // that initView sets up, and it needs view to be inflated first.
        initView();
        initValue();
        return view;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        // The target is the same for every status; only the tapped row's id and status are passed
        // on.
        Class activity = RepairResultActivity.class;
        Bundle bundle = new Bundle();
        bundle.putInt("id",repairInfoList.get(position).getId());
        bundle.putInt("status",repairInfoList.get(position).getStatus());
        launchActivity(activity,bundle);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        // Returning false leaves long presses unhandled.
        return false;
    }

    @Override
    public void onRefresh() {
        // Resends the same request; the spinner is stopped by the reply handler.
        initValue();
    }
}
