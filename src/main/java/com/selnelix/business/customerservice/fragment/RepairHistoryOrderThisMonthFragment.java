/*
 * Lists repair orders fetched from the server, supports pull-to-refresh, and opens a result screen
 * when a row is tapped. initValue builds the request and sends it under request code 0.
 * onCallBackFromThread parses the JSON reply into repairInfoList, which the adapter shows, and
 * toggles the no-data layout. onRefresh simply repeats initValue, so each refresh replaces the
 * whole list.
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

public class RepairHistoryOrderThisMonthFragment extends BasisFragment implements MultiItemTypeAdapter.OnItemClickListener,
       SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private View nodata_layout;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private Map<String,Object> parameter;
    private List<ParkRepairInfo> repairInfoList = new ArrayList<>();
    private RepairStatusAdapter adapter;

    public RepairHistoryOrderThisMonthFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the given label in the arguments under the key RepairHistoryOrderThisMonthFragment.
     */
    public static RepairHistoryOrderThisMonthFragment newInstance(String param1) {
        RepairHistoryOrderThisMonthFragment fragment = new RepairHistoryOrderThisMonthFragment();
        Bundle args = new Bundle();
        args.putString("RepairHistoryOrderThisMonthFragment", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void initParam() {

    }

    @Override
    public void initView() {
        nodata_layout = view.findViewById(R.id.nodata_layout);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        //下拉箭头的颜色
        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter holds repairInfoList itself, so the reply handler updates that list in place
        // and then notifies.
        adapter = new RepairStatusAdapter(getActivity(),R.layout.park_repair_query_layout,repairInfoList);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initValue() {
        // A new map is built on every call, so each refresh sends the current stored token and
        // user id; a missing user id goes as 0 and a missing token as an empty string. The same
        // user id fills both ownId and opertId.
        parameter = new HashMap<>();
        parameter.put("token",mSp.get("token",""));
        parameter.put("ownId", mSp.get("userId", 0));
        parameter.put("opertId", mSp.get("userId", 0));
        parameter.put("type", 2);
        parameter.put("types", "5,6,9");
        parameter.put("isCurrents","1,2");
        // Request code 0 is the only code the callback below handles.
        startHttpRequst("POST",ServerUrls.csmAltUrl("yytPurchareOrder/getOrderForColumnPurchareOrderFinish.shtml"),parameter,0);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initValue, because the reply handler uses the views and adapter
        // that initView sets up.
        view = inflater.inflate(R.layout.fragment_repair_history_order_this_month, container, false);
        initView();
        initValue();
        return view;
    }

    @Override
    public void onCallBackFromThread(String result, int requestCode) {
        if (requestCode == 0) {
            lcLog("----------------result-->" + result.toString());
            // The spinner is stopped for every code-0 reply before parsing, so a failed parse does
            // not leave it spinning.
            refreshLayout.setRefreshing(false);
            try {
                JSONObject jsonObject = new JSONObject(result.toString().trim());
                // A non-null code field marks an error reply: the message of the first subErrors
                // entry is shown and the no-data layout is made visible.
                if (!jsonObject.isNull("code")) {
                    JSONArray subErrors = jsonObject.getJSONArray("subErrors");
                    showToast(subErrors.getJSONObject(0).getString("message"));
                    nodata_layout.setVisibility(View.VISIBLE);
                } else if (!jsonObject.isNull("rvcode")) {
                    // rvcode YYT00000 is handled as success, and rvjson replaces the whole list.
                    if ("YYT00000".equals(jsonObject.getString("rvcode"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("rvjson");
                        repairInfoList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            ParkRepairInfo repairInfo = new ParkRepairInfo();
                            // optInt and optString return 0 and an empty string for absent fields,
                            // so a missing value does not stop the loop.
                            repairInfo.setId(object.optInt("id"));
                            repairInfo.setStatus(object.optInt("status"));
                            // The type name and the items are joined with a space, e.g. A and B
                            // become A B; the area name and the location are joined the same way.
                            repairInfo.setRepareItems(object.optString("repareTypeName") +" "+object.optString("repareItems"));
                            repairInfo.setRepareArea(object.optString("repareAreaName") +" "+object.optString("repareLocation"));
                            repairInfo.setCreateDate(object.optString("createDate"));
                            repairInfoList.add(repairInfo);
                        }
                        adapter.notifyDataSetChanged();
                        if (repairInfoList.size() > 0) {
                            nodata_layout.setVisibility(View.GONE);
                        } else {
                            nodata_layout.setVisibility(View.VISIBLE);
                        }
                    } else if ("YYT10805".equals(jsonObject.getString("rvcode"))) {
                        showToast(MyTokenToast.BADTOKEN.getMsg());
                        clearLoginInfo();
                        launchActivity(LoginActivity.class);
                    }
                } else {
                    // A reply with neither code nor rvcode gets the same connection-error toast as
                    // JSON that fails to parse.
                    showToast("服务器连接异常,请稍后重试");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("服务器连接异常,请稍后重试");
            }
        }
    }

    @Override
    public void onRefresh() {
        initValue();
    }

    @Override
    public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    @Override
    public void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", repairInfoList.get(position).getId());
        bundle.putInt("status", repairInfoList.get(position).getStatus());
        launchActivity(RepairResultActivity.class,bundle);
    }

}
