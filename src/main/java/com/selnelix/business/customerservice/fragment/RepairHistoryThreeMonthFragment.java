/*
 * Shows repair orders fetched for the stored userId, sent as createId, in a pull-to-refresh list
 * and routes each tap to a screen picked by the order's status. onCreateView binds the views and
 * adapter and then calls initValue to post the query; onRefresh posts it again.
 * onCallBackFromThread stops the spinner, then either rebuilds repairInfoList from rvjson and
 * updates the adapter and empty-state view, shows the server's error, or clears login data and
 * opens LoginActivity. onItemClick reads the list by position, so it always sees the rows of the
 * last successful reply.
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

/**
 * 近三个月维修历史记录
 */

public class RepairHistoryThreeMonthFragment extends BasisFragment implements SwipeRefreshLayout.OnRefreshListener, MultiItemTypeAdapter.OnItemClickListener{

    private RecyclerView recyclerView;
    private RepairStatusAdapter adapter;
    /**
     * Filled only by onCallBackFromThread, which clears it before adding rows, so repeated
     * refreshes never stack duplicates.
     */
    private List<ParkRepairInfo> repairInfoList = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private View view;
    /**
     * Empty-state view; hidden when a successful reply has rows and shown when it has none.
     */
    private View nodata_layout;

    public static RepairHistoryThreeMonthFragment newInstance(String type){
        RepairHistoryThreeMonthFragment fragment = new RepairHistoryThreeMonthFragment();
        Bundle bundle = new Bundle();
        bundle.putString("RepairHistoryThreeMonthFragment",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_repair_history_this_week, container, false);
        // Views and adapter must exist before initValue starts the request, because the callback
        // uses refreshLayout, adapter and nodata_layout.
        initView();
        initValue();
        return view;
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void initParam() {

    }

    /**
     * Recreated on each initValue call so every request sends the token and userId current at that
     * time.
     */
    private Map<String,Object> parameter;

    @Override
    public void initValue() {
        parameter = new HashMap<>();
        parameter.put("token", mSp.get("token", ""));
        parameter.put("createId", mSp.get("userId", 0));
        parameter.put("type",3);
        parameter.put("types","3,5,6");
        // Tag 0 here is what routes the reply into the mItem == 0 branch of onCallBackFromThread.
        super.startHttpRequst("POST", ServerUrls.csmAltUrl("yytPurchareOrder/getOrderForColumn.do"),parameter,0);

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
        // 维修历史 回调方法
        if (mItem == 0) {
            // Done before parsing so the refresh spinner stops even when the reply is malformed or
            // reports an error.
            refreshLayout.setRefreshing(false);
            lcLog("----------------result-->"+ result.toString());
            try {
                JSONObject object = new JSONObject(result.toString().trim());
                // An error body carries "code"; the first subErrors message is shown. A missing or
                // empty subErrors throws, and a generic error message is shown instead.
                if(!object.isNull("code")){
                    showToast(object.getJSONArray("subErrors").getJSONObject(0).getString("message"));
                    return;
                }
                if(!object.isNull("rvcode")){
                    // Only a reply with this rvcode replaces the rows; an rvcode matching neither
                    // check leaves the list as it was and shows nothing.
                    if("YYT00000".equals(object.getString("rvcode"))){
                        JSONArray array = object.getJSONArray("rvjson");
                        repairInfoList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            ParkRepairInfo parkRepairInfo = new ParkRepairInfo();
                            // optInt and optString fall back to defaults for absent keys, so a
                            // partial entry still becomes a row; a missing status reads as 0.
                            parkRepairInfo.setId(jsonObject.optInt("id"));
                            parkRepairInfo.setStatus(jsonObject.optInt("status"));
                            // Type name and item text are joined with a space, for example "Power"
                            // and "Socket" give "Power Socket"; the area line is built the same
                            // way from area name and location.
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
                    // A rejected token clears stored login data and opens LoginActivity without
                    // touching the list.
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
                // Any JSONException, such as a missing rvjson or an unparsable body, ends with
                // this generic message and the previous rows stay on screen.
                showToast("服务器连接异常,请稍后重试");
            }

        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        Bundle bundle = new Bundle();
        // Status 3 opens ParkRepairDetailActivity and 5 opens RepairCheckCommitActivity; every
        // other status, 0 included, falls to the last branch and opens RepairResultActivity, each
        // with the entry's id and status.
        if(repairInfoList.get(position).getStatus()==3)
        {
            bundle.putInt("id",repairInfoList.get(position).getId());
            bundle.putInt("status",repairInfoList.get(position).getStatus());
            launchActivity(ParkRepairDetailActivity.class,bundle);
        }
        else   if(repairInfoList.get(position).getStatus()==5)
        {
            bundle.putInt("id",repairInfoList.get(position).getId());
            bundle.putInt("status",repairInfoList.get(position).getStatus());
            launchActivity(RepairCheckCommitActivity.class,bundle);
        }
        else{
            bundle.putInt("id",repairInfoList.get(position).getId());
            bundle.putInt("status",repairInfoList.get(position).getStatus());
            launchActivity(RepairResultActivity.class,bundle);
        }


    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long presses unhandled here.
        return false;
    }


    @Override
    public void onRefresh() {
        // A swipe reissues the same query; the spinner keeps turning until the reply reaches
        // onCallBackFromThread.
        initValue();
    }
}
