/*
 * Shows a pull-to-refresh list of repair orders from the getOrderForColumn.do endpoint, filtered
 * by createId and type 2. A tap opens one of three screens, chosen by the order's status.
 * onCreateView inflates the layout, initView binds the adapter to repairInfoList, and initValue
 * posts the request tagged 0; onRefresh sends the same request again. onCallBackFromThread parses
 * replies tagged 0: it rebuilds the shared list in place and toggles the empty view, shows server
 * error messages, or sends the user to login when the token is rejected. onItemClick reads the
 * same list by position.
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
import com.selnelix.business.customerservice.activity.ParkRepairDetailActivity;
import com.selnelix.business.customerservice.activity.RepairCheckCommitActivity;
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

public class RepairHistoryThisMonthFragment extends BasisFragment implements SwipeRefreshLayout.OnRefreshListener,MultiItemTypeAdapter.OnItemClickListener {

    private View view;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RepairStatusAdapter adapter;
    /**
     * Given to the adapter in initView and indexed by onItemClick. It is only cleared and
     * refilled, never reassigned, so both keep using the same rows.
     */
    private List<ParkRepairInfo> repairInfoList = new ArrayList<>();
    private View nodata_layout;
    private Map<String, Object> parameter;

    /**
     * Stores content in the arguments under the key "RepairHistoryThisMonthFragment"; this class
     * does not read it.
     */
    public static RepairHistoryThisMonthFragment newInstance(String content) {
        RepairHistoryThisMonthFragment fragment = new RepairHistoryThisMonthFragment();
        Bundle args = new Bundle();
        args.putString("RepairHistoryThisMonthFragment", content);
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
        // A new map is built on every call, so refreshes send the current token and userId from
        // mSp, defaulting to "" and 0.
        parameter = new HashMap<>();
        parameter.put("token", mSp.get("token", ""));
        // This query filters on createId, unlike a query that sends ownId and opertId.
        parameter.put("createId", mSp.get("userId", 0));
        parameter.put("type", 2);
        parameter.put("types", "3,5,6");
        // The final 0 is the flag that onCallBackFromThread requires before it handles a reply.
        startHttpRequst("POST", ServerUrls.csmAltUrl("yytPurchareOrder/getOrderForColumn.do"), parameter, 0);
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
        // The adapter receives repairInfoList itself, so rows refilled in place appear after
        // notifyDataSetChanged.
        adapter = new RepairStatusAdapter(getActivity(),R.layout.park_repair_query_layout,repairInfoList);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCallBackFromThread(String result, int flag) {
        if (flag == 0) {
            // The spinner is stopped before logging and parsing, so a reply that fails to parse
            // still ends the refresh animation.
            refreshLayout.setRefreshing(false);
            lcLog("----------------result-->"+result.toString());
            try {
                JSONObject jsonObject = new JSONObject(result.toString().trim());
                // A non-null code takes priority over rvcode. Only the first subErrors message is
                // shown, and neither the list nor the empty view changes. A missing or empty
                // subErrors throws into the catch.
                if (!jsonObject.isNull("code")) {
                    JSONArray subErrors = jsonObject.getJSONArray("subErrors");
                    showToast(subErrors.getJSONObject(0).getString("message"));
                }else if(jsonObject.isNull("rvcode")){
                    showToast("服务器连接异常,请稍后重试");
                }else if("YYT00000".equals(jsonObject.getString("rvcode"))){
                    JSONArray jsonArray = jsonObject.getJSONArray("rvjson");
                    // The list is cleared only after rvjson was read, so a missing rvjson throws
                    // into the catch with the old rows kept.
                    repairInfoList.clear();
                    for(int i = 0 ; i < jsonArray.length() ; i++){
                        JSONObject data = jsonArray.getJSONObject(i);
                        ParkRepairInfo item = new ParkRepairInfo();
                        // optInt and optString give 0 and "" for missing fields. For example,
                        // repareTypeName "Door" with repareItems "Lock" gives "Door Lock", and a
                        // missing type name gives " Lock" with a leading space.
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
                    // Saved login data is cleared before LoginActivity is launched.
                    clearLoginInfo();
                    launchActivity(LoginActivity.class);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                showToast("服务器连接异常,请稍后重试");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_repair_history_this_month, container, false);
        // initView needs view to be inflated, and it must run before initValue because the reply
        // handler uses refreshLayout, adapter and nodata_layout.
        initView();
        initValue();
        return view;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        Class activity;
        Bundle bundle = new Bundle();
        // Status 3 opens ParkRepairDetailActivity, status 5 opens RepairCheckCommitActivity, and
        // every other status opens RepairResultActivity. Each receives the same id and status
        // extras. A status of 0 from a missing field goes to RepairResultActivity.
        if(repairInfoList.get(position).getStatus() == 3){
            activity = ParkRepairDetailActivity.class;
            bundle.putInt("id",repairInfoList.get(position).getId());
            bundle.putInt("status",repairInfoList.get(position).getStatus());
        }else if(repairInfoList.get(position).getStatus() == 5){
            activity = RepairCheckCommitActivity.class;
            bundle.putInt("id",repairInfoList.get(position).getId());
            bundle.putInt("status",repairInfoList.get(position).getStatus());
        }else{
            activity = RepairResultActivity.class;
            bundle.putInt("id",repairInfoList.get(position).getId());
            bundle.putInt("status",repairInfoList.get(position).getStatus());
        }
        launchActivity(activity,bundle);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        // Returning false leaves long presses unhandled.
        return false;
    }

    @Override
    public void onRefresh() {
        // Resends the same request; the reply tagged 0 stops the spinner.
        initValue();
    }
}
