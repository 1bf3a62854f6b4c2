/*
 * Shows the repair work orders tied to the stored userId, sent as ownId, in a pull-to-refresh list
 * and opens the order detail screen on tap. onCreateView only binds the views and adapter; the
 * request is posted from onResume and again from onRefresh, both through initValue.
 * onCallBackFromThread stops the spinner, then rebuilds repairInfoList from rvjson and toggles the
 * empty-state view, shows the server's error, or clears login data and opens LoginActivity.
 * Because loading happens on resume, the list is refetched each time the fragment comes back into
 * view, such as after the detail screen closes.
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
import com.selnelix.business.customerservice.activity.RepairAcceptOrderDetailActivity;
import com.selnelix.business.customerservice.adapter.RepairStatusAdapter;
import com.selnelix.business.customerservice.info.ParkRepairInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维修我的工单界面
 */

public class RepairOrderFragment extends BasisFragment implements MultiItemTypeAdapter.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener{

    private RecyclerView recyclerView;
    private RepairStatusAdapter adapter;
    /**
     * Rows of the latest successful reply; cleared and refilled by the callback and read by
     * position in onItemClick.
     */
    private List<ParkRepairInfo> repairInfoList = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private View view;
    private View nodata_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_repair_order, container, false);
        // No request is made here; onResume, which runs after the view exists, issues the first
        // load.
        initView();
        return view;
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void initParam() {

    }

    private Map<String,Object> parameter;

    @Override
    public void initValue() {
        // Recreated each call so the token and userId are reread before every request.
        parameter = new HashMap<>();
        parameter.put("token", mSp.get("token", ""));
        parameter.put("ownId", mSp.get("userId", 0));
        parameter.put("types","7");
        parameter.put("isCurrents","1");
        // The trailing 0 tags the request; onCallBackFromThread handles only replies whose mItem
        // is 0.
        super.startHttpRequst("POST", ServerUrls.csmAltUrl("yytPurchareOrder/getOrderForColumn.do"),parameter,0);

    }

    /**
     * Reloading on every resume keeps the list current after returning from
     * RepairAcceptOrderDetailActivity or any other screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        initValue();
    }

    @Override
    public void initView() {
        nodata_layout = view.findViewById(R.id.nodata_layout);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RepairStatusAdapter(getActivity(), R.layout.park_repair_query_layout,repairInfoList);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);



    }

    @Override
    public void initListener() {


    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void onCallBackFromThread(String result, int mItem) {
        // 我的工单 回调方法
        if (mItem == 0) {
            lcLog("----------------result-->"+ result.toString());
            // The spinner is stopped before parsing so it ends on success, error and parse failure
            // alike.
            refreshLayout.setRefreshing(false);
            try {
                JSONObject object = new JSONObject(result.toString().trim());
                // Any non-null "code" is treated as an error body; a missing or empty subErrors
                // throws and falls to the catch below.
                if(!object.isNull("code")){
                    showToast(object.getJSONArray("subErrors").getJSONObject(0).getString("message"));
                    return;
                }
                if(!object.isNull("rvcode")){
                    // Only this rvcode rebuilds the list; clearing first means a reload after
                    // resume or refresh does not append duplicates.
                    if("YYT00000".equals(object.getString("rvcode"))){
                        JSONArray array = object.getJSONArray("rvjson");
                        repairInfoList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            ParkRepairInfo parkRepairInfo = new ParkRepairInfo();
                            parkRepairInfo.setId(jsonObject.optInt("id"));
                            parkRepairInfo.setStatus(jsonObject.optInt("status"));
                            // optString gives an empty string for absent keys, so a missing part
                            // still leaves the joining space in the text.
                            parkRepairInfo.setRepareItems(jsonObject.optString("repareTypeName")+ " "+jsonObject.optString("repareItems"));
                            parkRepairInfo.setRepareArea(jsonObject.optString("repareAreaName")+" "+jsonObject.optString("repareLocation"));
                            parkRepairInfo.setCreateDate(jsonObject.optString("createDate"));
                            repairInfoList.add(parkRepairInfo);
                        }
                        adapter.notifyDataSetChanged();
                        if(repairInfoList.size()>0)
                            nodata_layout.setVisibility(View.GONE);
                        else
                            nodata_layout.setVisibility(View.VISIBLE);
                        return;
                    }
                    // A rejected token clears stored login data and sends the user to
                    // LoginActivity; the list is left as it was.
                    if("YYT10805".equals(object.getString("rvcode"))) {//无 Token
                        showToast(MyTokenToast.BADTOKEN.getMsg());
                        clearLoginInfo();
                        launchActivity(LoginActivity.class);
                        return;
                    }

                }
                else
                    showToast("服务器连接异常,请稍后重试");
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed body or missing field ends here with a generic message, leaving the
                // previous rows in place.
                showToast("服务器连接异常,请稍后重试");
            }

        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Every entry opens the same detail screen whatever its status, passing its id and status.
        Bundle bundle = new Bundle();
         bundle.putInt("id",repairInfoList.get(position).getId());
         bundle.putInt("status",repairInfoList.get(position).getStatus());
         launchActivity(RepairAcceptOrderDetailActivity.class,bundle);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }


    @Override
    public void onRefresh() {
        // Reissues the same request; the spinner stops when onCallBackFromThread handles the
        // reply.
        initValue();
    }
}
