/*
 * Shows a pull-to-refresh list of repair orders fetched from one server endpoint, and opens a
 * screen for the order the user taps. onCreateView inflates the layout, initView wires the
 * RecyclerView and refresh listener to the shared repairInfoList, and initValue posts the query
 * with request flag 0. onRefresh repeats that same request. onCallBackFromThread handles replies
 * tagged 0: it rebuilds repairInfoList in place and toggles the empty view, or it reports errors
 * and sends the user to login when the token is rejected. onItemClick reads the same list by
 * position and picks the target activity by the order's status.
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

public class RepairHistoryOrderThisWeekFragment extends BasisFragment implements MultiItemTypeAdapter.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener {

    private View view;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RepairStatusAdapter adapter;
    /**
     * Owned by this fragment and handed to the adapter in initView. It is only cleared and
     * refilled, never reassigned, so the adapter and the positions used in onItemClick keep
     * pointing at the same list.
     */
    private List<ParkRepairInfo> repairInfoList = new ArrayList<>();
    private View nodata_layout;
    private Map<String, Object> parameter;

    /**
     * Stores content in the arguments under the key "RepairHistoryOrderThisWeekFragment"; nothing
     * in this class reads it back.
     */
    public static RepairHistoryOrderThisWeekFragment newInstance(String content) {
        RepairHistoryOrderThisWeekFragment fragment = new RepairHistoryOrderThisWeekFragment();
        Bundle args = new Bundle();
        args.putString("RepairHistoryOrderThisWeekFragment", content);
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
        // A new map is built on each call, so every refresh sends the token and userId currently
        // in mSp, falling back to "" and 0 when they are missing.
        parameter = new HashMap<>();
        parameter.put("token", mSp.get("token", ""));
        // ownId and opertId both carry the same userId value.
        parameter.put("ownId", mSp.get("userId", 0));
        parameter.put("opertId", mSp.get("userId", 0));
        parameter.put("type", 1);
        parameter.put("isCurrents", "1,2");
        parameter.put("types", "5,6,9");
        // The trailing 0 is the flag onCallBackFromThread checks; replies with any other flag are
        // ignored there.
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
        // The adapter gets repairInfoList itself, so in-place changes appear after
        // notifyDataSetChanged.
        adapter = new RepairStatusAdapter(getActivity(),R.layout.park_repair_query_layout,repairInfoList);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCallBackFromThread(String result, int flag) {
        if (flag == 0) {
            lcLog("----------------result-->"+result.toString());
            // Stopped before parsing so the spinner ends even when the catch below handles a
            // malformed reply.
            refreshLayout.setRefreshing(false);
            try {
                JSONObject jsonObject = new JSONObject(result.toString().trim());
                // A non-null code takes priority over rvcode. The first subErrors message is shown
                // and the empty view appears, but earlier rows stay in the list. A missing or
                // empty subErrors throws into the catch.
                if (!jsonObject.isNull("code")) {
                    JSONArray subErrors = jsonObject.getJSONArray("subErrors");
                    showToast(subErrors.getJSONObject(0).getString("message"));
                    nodata_layout.setVisibility(View.VISIBLE);
                }else if(jsonObject.isNull("rvcode")){
                    showToast("服务器连接异常,请稍后重试");
                }else if("YYT00000".equals(jsonObject.getString("rvcode"))){
                    JSONArray jsonArray = jsonObject.getJSONArray("rvjson");
                    // The list is cleared only after rvjson was read, so a missing rvjson throws
                    // before the old rows are dropped.
                    repairInfoList.clear();
                    for(int i = 0 ; i < jsonArray.length() ; i++){
                        JSONObject data = jsonArray.getJSONObject(i);
                        ParkRepairInfo item = new ParkRepairInfo();
                        // optInt gives 0 and optString gives "" for missing fields. For example,
                        // repareTypeName "Pipe" with repareItems "Leak" gives "Pipe Leak", while a
                        // missing type name gives " Leak" with a leading space.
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
                    // Saved login data is cleared first, then LoginActivity is launched.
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
        view = inflater.inflate(R.layout.fragment_repair_history_order_this_week, container, false);
        // initView must run after view is assigned and before initValue, because the reply handler
        // uses refreshLayout, adapter and nodata_layout, which are set up there.
        initView();
        initValue();
        return view;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        // position indexes repairInfoList directly. Status 9 opens ParkRepairDetailActivity and
        // any other status opens RepairResultActivity; both receive the same id and status extras.
        Class activity;
        Bundle bundle = new Bundle();
        if(repairInfoList.get(position).getStatus() == 9){
            activity = ParkRepairDetailActivity.class;
            bundle.putInt("id",repairInfoList.get(position).getId());
            bundle.putInt("status",repairInfoList.get(position).getStatus());
        }else {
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
        // Sends the same request again; the refresh spinner stops when the reply with flag 0
        // arrives.
        initValue();
    }
}
