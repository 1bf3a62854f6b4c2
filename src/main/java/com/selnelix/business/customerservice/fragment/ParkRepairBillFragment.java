/*
 * Lists the user's repair orders and opens a detail screen when one is tapped. initValue sends the
 * getOrderForColumn.do request, and it is triggered from onResume and from pull-to-refresh;
 * onCreateView only builds the views. onCallBackFromThread rebuilds repairInfoList from the rvjson
 * rows, notifies the adapter and toggles the empty view. A YYT10805 rvcode clears the login data
 * and opens LoginActivity. onItemClick reads the tapped row from the same list and passes its id
 * and status to ParkRepairDetailActivity.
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
import com.selnelix.business.customerservice.adapter.ParkRepairAdapter;
import com.selnelix.business.customerservice.info.ParkRepairInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报修单
 */
public class ParkRepairBillFragment extends BasisFragment implements SwipeRefreshLayout.OnRefreshListener, MultiItemTypeAdapter.OnItemClickListener {

    private View view;

    private View nodata_layout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ParkRepairAdapter adapter;
    /**
     * This is the adapter's backing list and is also indexed by onItemClick. Both depend on it
     * being refilled in place, not reassigned.
     */
    private List<ParkRepairInfo> repairInfoList = new ArrayList<ParkRepairInfo>();

    private Map<String, Object> parameter;

    @Override
    protected void handler(Message msg) {

    }

    /**
     * Here initValue sends the request itself, which is why onRefresh and onResume can reuse it.
     * ownId and createId both carry the stored userId, with 0 as the default. The types string is
     * sent exactly as written.
     */
    @Override
    public void initValue() {
        parameter = new HashMap<String, Object>();
        parameter.put("token", mSp.get("token", ""));
        parameter.put("ownId", mSp.get("userId", 0));
        parameter.put("createId", mSp.get("userId", 0));
        parameter.put("types", "1,2,4,7,8,9");
        // Request code 0 is the one onCallBackFromThread handles. Note that this endpoint goes
        // through csmAltUrl, not csmUrl.
        startHttpRequst("POST", ServerUrls.csmAltUrl("yytPurchareOrder/getOrderForColumn.do"), parameter, 0);
    }

    @Override
    public void initParam() {

    }

    @Override
    public void initView() {
        nodata_layout = view.findViewById(R.id.nodata_layout);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ParkRepairAdapter(getActivity(), R.layout.park_repair_query_layout, repairInfoList);
        // Row taps are delivered to onItemClick in this fragment.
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
    public void onCallBackFromThread(String result, int requestCode) {
        if (requestCode == 0) {
            // The spinner is stopped first, so it never stays on after a failed parse.
            refreshLayout.setRefreshing(false);
            lcLog("----------------result-->" + result.toString());
            try {
                JSONObject object = new JSONObject(result.toString().trim());
                // An error reply shows the first subErrors message. An empty array throws, and the
                // generic message is shown.
                if (!object.isNull("code")) {
                    JSONArray array = object.getJSONArray("subErrors");
                    String error = array.getJSONObject(0).getString("message");
                    showToast(error);
                } else if (!object.isNull("rvcode")) {
                    if ("YYT00000".equals(object.getString("rvcode"))) {
                        // rvjson is required here: if it is missing, getJSONArray throws and the
                        // catch shows the generic message.
                        JSONArray array = object.getJSONArray("rvjson");
                        // Old orders are cleared so that a resume or refresh does not duplicate
                        // rows.
                        repairInfoList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject row = array.getJSONObject(i);
                            ParkRepairInfo info = new ParkRepairInfo();
                            // optInt returns 0 for a missing id or status, so such a row still
                            // opens the detail screen with 0 values.
                            info.setId(row.optInt("id"));
                            info.setStatus(row.optInt("status"));
                            // The display text joins two fields with one space. For example, a
                            // type name of A and items of B give "A B". A missing field adds an
                            // empty string, which leaves a stray space.
                            info.setRepareItems(row.optString("repareTypeName") + " " + row.optString("repareItems"));
                            info.setRepareArea(row.optString("repareAreaName") + " " + row.optString("repareLocation"));
                            info.setCreateDate(row.optString("createDate"));
                            repairInfoList.add(info);
                        }
                        adapter.notifyDataSetChanged();
                        // An empty rvjson array shows nodata_layout. Any row hides it.
                        if (repairInfoList.size() > 0) {
                            nodata_layout.setVisibility(View.GONE);
                        } else {
                            nodata_layout.setVisibility(View.VISIBLE);
                        }
                    } else if ("YYT10805".equals(object.getString("rvcode"))) {
                        showToast(MyTokenToast.BADTOKEN.getMsg());
                        clearLoginInfo();
                        launchActivity(LoginActivity.class);
                    }
                } else {
                    showToast("服务器连接异常,请稍后重试");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("服务器连接异常,请稍后重试");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_park_repair_bill, container, false);
        // No request is sent here, because onResume runs after view creation and triggers the
        // load.
        initView();
        return view;
    }

    @Override
    public void onRefresh() {
        initValue();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded every time the fragment resumes, for example after returning from
        // the detail screen.
        initValue();
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", repairInfoList.get(pos).getId());
        bundle.putInt("status", repairInfoList.get(pos).getStatus());
        launchActivity(ParkRepairDetailActivity.class, bundle);
    }

    @Override
    public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int pos) {
        // Returning false leaves long presses unhandled.
        return false;
    }
}
