/*
 * Lists the user's consumption records for a six-month period in a pull-to-refresh list.
 * onCreateView inflates the layout, initView finds the views by id and builds the adapter over
 * list, then loadConsumeList(6) posts the request; each swipe-refresh reloads with the same
 * period. The reply, tagged 0, is parsed in onCallBackFromThread into AllConsumeDetailsInfo rows.
 * Those rows refill list in place, and the empty view is shown or hidden to match.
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

public class ConsumeCardSixMonthFragment extends BasisFragment implements SwipeRefreshLayout.OnRefreshListener {

    private ConsumeDetailsAdapter adapter;
    private View nodata_layout;
    /**
     * Replaced with a fresh map on every load, so no values carry over between requests.
     */
    private Map<String, Object> parameter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Holds the inflated root. initView searches it, so it must be assigned before initView runs.
     */
    private View view;

    /**
     * The same instance is given to the adapter and is cleared and refilled on each successful
     * reply.
     */
    private List<AllConsumeDetailsInfo> list = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_consume_card_six_month,
                container, false);
        initView();
        loadConsumeList(6);
        return view;
    }

    /**
     *
     * @param time  查询周期
     */
    private void loadConsumeList(int time) {
        parameter = new HashMap<>();
        parameter.put("userId", mSp.get("userId", 0));
        parameter.put("token", mSp.get("token", ""));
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
        adapter = new ConsumeDetailsAdapter(getActivity(), R.layout.charge_list_layout, list);
        recyclerView.setAdapter(adapter);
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
                    // An error body toasts the first subErrors message and leaves both the list
                    // and the empty view unchanged.
                    if (!responseJson.isNull("code")) {
                        showToast(responseJson.getJSONArray("subErrors").getJSONObject(0).getString("message"));
                    } else if (!responseJson.isNull("rvcode")) {
                        if ("YYT00000".equals(responseJson.getString("rvcode"))) {
                            lcLog("---------result-->" + result.toString());
                            JSONArray rvjson = responseJson.getJSONArray("rvjson");
                            list.clear();
                            // optString and optDouble return an empty string or NaN for a missing
                            // key. A record with absent fields is therefore still added instead of
                            // aborting the loop.
                            for (int i = 0; i < rvjson.length(); i++) {
                                JSONObject object = rvjson.getJSONObject(i);
                                AllConsumeDetailsInfo detailsInfo = new AllConsumeDetailsInfo();
                                detailsInfo.setC_order_num(object.optString("c_order_num"));
                                detailsInfo.setC_create_time(object.optString("c_create_time"));
                                detailsInfo.setC_consume_money(object.optDouble("c_consume_money"));
                                detailsInfo.setC_consume_name(object.optString("c_consume_name"));
                                list.add(detailsInfo);
                            }
                            adapter.notifyDataSetChanged();
                            if (list.size() > 0) {
                                nodata_layout.setVisibility(View.GONE);
                            } else {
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
                    // A failure before list.clear(), such as a malformed body or a missing rvjson,
                    // keeps the previous rows. The empty view is then recomputed from whatever
                    // list holds.
                    e.printStackTrace();
                    showToast("服务器连接异常,请稍后重试");
                    adapter.notifyDataSetChanged();
                    nodata_layout.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadConsumeList(6);
    }

}
