/*
 * Lists the user's consumption records for a one-month period, following the same flow as the
 * six-month list. onCreateView builds the views and calls loadConsumeList(1), and each
 * swipe-refresh repeats that call. The request also carries the card name, the carded value and
 * type 2. Rows are read from the fields fromAcc, jdatetime, tranAmt and toname, and are mapped
 * into the same AllConsumeDetailsInfo setters as the order number, time, amount and merchant name.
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

import com.selnelix.R;
import com.selnelix.basis.activity.LoginActivity;
import com.selnelix.basis.fragment.BasisFragment;
import com.selnelix.basis.utils.MyTokenToast;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.business.customerservice.adapter.ConsumeDetailsAdapter;
import com.selnelix.business.customerservice.info.AllConsumeDetailsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeCardThisMonthFragment extends BasisFragment implements SwipeRefreshLayout.OnRefreshListener {

    private ConsumeDetailsAdapter adapter;
    private View nodata_layout;
    private Map<String, Object> parameter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Inflated root that initView searches; assigned in onCreateView before initView is called.
     */
    private View view;

    private List<AllConsumeDetailsInfo> list = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_consume_card_this_month, container, false);
        initView();
        loadConsumeList(1);
        return view;
    }

    private void loadConsumeList(int time){
        // A fresh map per load. Stored values default to 0 or an empty string when absent. The key
        // cardname takes the stored name, and type is fixed at 2.
        parameter = new HashMap<>();
        parameter.put("userId", mSp.get("userId", 0));
        parameter.put("token", mSp.get("token", ""));
        parameter.put("cardname", mSp.get("name", ""));
        parameter.put("carded", mSp.get("carded", ""));
        parameter.put("type", 2);
        parameter.put("time", time);
        startHttpRequst("POST", ServerUrls.csmUrl("/yytConsumeConsume/getAppList.do"), parameter, 0);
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

    }

    @Override
    public void initView() {
        nodata_layout = view.findViewById(R.id.nodata_layout);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ConsumeDetailsAdapter(getActivity(),R.layout.charge_list_layout,list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        loadConsumeList(1);
    }

    @Override
    public void onCallBackFromThread(String result, int method) {
        switch (method) {
            case 0://消费明细
                lcLog("----------reuslt-->" + result.toString());
                // The spinner is stopped before parsing, so every outcome, including a failure,
                // ends the refresh.
                refreshLayout.setRefreshing(false);
                try {
                    JSONObject responseJson = new JSONObject(result.toString().trim());
                    // An error body toasts the first subErrors message and leaves the list and the
                    // empty view unchanged.
                    if (!responseJson.isNull("code")) {
                        showToast(responseJson.getJSONArray("subErrors").getJSONObject(0).getString("message"));
                    } else if (!responseJson.isNull("rvcode")) {
                        if ("YYT00000".equals(responseJson.getString("rvcode"))) {
                            lcLog("---------result-->"+result.toString());
                            JSONArray rvjson = responseJson.getJSONArray("rvjson");
                            list.clear();
                            for (int i = 0; i < rvjson.length(); i++) {
                                //[{"fromAcc":"订单号","jdatetime","tranAmt":消费金额,"toname"}]
                                JSONObject object = rvjson.getJSONObject(i);
                                AllConsumeDetailsInfo detailsInfo = new AllConsumeDetailsInfo();
                                // optString gives an empty string for a missing key, so the trim
                                // on toname cannot meet null. A missing tranAmt becomes NaN.
                                detailsInfo.setC_order_num(object.optString("fromAcc"));
                                detailsInfo.setC_create_time(object.optString("jdatetime"));
                                detailsInfo.setC_consume_money(object.optDouble("tranAmt"));
                                detailsInfo.setC_consume_name(object.optString("toname").trim());
                                list.add(detailsInfo);
                            }
                            adapter.notifyDataSetChanged();
                            // With zero records the empty view is shown over the cleared list.
                            if (list.size()>0){
                                nodata_layout.setVisibility(View.GONE);
                            }else {
                                nodata_layout.setVisibility(View.VISIBLE);
                            }
                        } else if ("YYT10805".equals(responseJson.getString("rvcode"))) {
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
                break;
        }
    }
}
