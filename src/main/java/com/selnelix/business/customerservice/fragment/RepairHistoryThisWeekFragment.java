/*
 * Lists repair orders fetched for the stored userId, sent as createId, in a pull-to-refresh
 * RecyclerView, and opens a screen chosen by status when an entry is tapped. onCreateView binds
 * the views and adapter, then calls initValue to post the request, and a swipe calls initValue
 * again. onCallBackFromThread parses the reply, refills repairInfoList in place and toggles the
 * empty-state view, or shows an error or sends the user to login. onItemClick picks the target
 * activity from the tapped entry's status.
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
 * 本周维修历史记录
 */

public class RepairHistoryThisWeekFragment extends BasisFragment implements SwipeRefreshLayout.OnRefreshListener, MultiItemTypeAdapter.OnItemClickListener{

    private RecyclerView recyclerView;
    private RepairStatusAdapter adapter;
    /**
     * Holds the rows of the latest successful reply; the callback clears and refills this same
     * list and onItemClick indexes into it by adapter position.
     */
    private List<ParkRepairInfo> repairInfoList = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private View view;
    private View nodata_layout;

    public static RepairHistoryThisWeekFragment newInstance(String type){
        RepairHistoryThisWeekFragment fragment = new RepairHistoryThisWeekFragment();
        Bundle bundle = new Bundle();
        bundle.putString("RepairHistoryThisWeekFragment",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_repair_history_this_week, container, false);
        // initView runs before initValue so refreshLayout, adapter and nodata_layout are set
        // before onCallBackFromThread can touch them.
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
     * Rebuilt on every initValue call, so each request, including a pull-to-refresh, carries the
     * token and userId read at that moment.
     */
    private Map<String,Object> parameter;

    @Override
    public void initValue() {
        parameter = new HashMap<>();
        parameter.put("token", mSp.get("token", ""));
        parameter.put("createId", mSp.get("userId", 0));
        parameter.put("type",1);
        parameter.put("types","3,5,6");
        // The final 0 is the request tag; onCallBackFromThread handles a reply only when its mItem
        // is 0.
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
            // Stopping the spinner first ends it on every outcome, including a parse failure
            // inside the try block.
            refreshLayout.setRefreshing(false);
            lcLog("----------------result-->"+ result.toString());
            try {
                JSONObject object = new JSONObject(result.toString().trim());
                // isNull is true for a missing or JSON-null "code", so any real value marks an
                // error body; a missing or empty subErrors throws and falls to the generic message
                // in the catch.
                if(!object.isNull("code")){
                    showToast(object.getJSONArray("subErrors").getJSONObject(0).getString("message"));
                    return;
                }
                if(!object.isNull("rvcode")){
                    // Only this rvcode updates the list; any rvcode other than this one and the
                    // token code below returns silently, keeping the old rows and empty-state
                    // view.
                    if("YYT00000".equals(object.getString("rvcode"))){
                        JSONArray array = object.getJSONArray("rvjson");
                        repairInfoList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            ParkRepairInfo parkRepairInfo = new ParkRepairInfo();
                            // optInt gives 0 for a missing or non-numeric value, and a status of 0
                            // matches no branch in onItemClick.
                            parkRepairInfo.setId(jsonObject.optInt("id"));
                            parkRepairInfo.setStatus(jsonObject.optInt("status"));
                            // Name and detail are joined by one space, so "Pipe" and "Leak" become
                            // "Pipe Leak".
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
                    // A rejected token ends the session: login data is cleared and LoginActivity
                    // opens, leaving the list unchanged.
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
                // Malformed JSON, or a missing rvjson, subErrors or array entry, all end here with
                // the same message, and the list keeps its previous rows.
                showToast("服务器连接异常,请稍后重试");
            }

        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Only statuses 3, 5 and 6 open a screen, each passed the entry's id and status; a tap on
        // any other status does nothing.
        Bundle bundle = new Bundle();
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
        else  if(repairInfoList.get(position).getStatus()==6)
        {
            bundle.putInt("id",repairInfoList.get(position).getId());
            bundle.putInt("status",repairInfoList.get(position).getStatus());
            launchActivity(RepairResultActivity.class,bundle);
        }


    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }


    @Override
    public void onRefresh() {
        // The new reply replaces the list; the spinner stays on until onCallBackFromThread turns
        // it off.
        initValue();
    }
}
