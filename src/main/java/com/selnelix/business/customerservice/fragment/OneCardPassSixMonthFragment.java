/*
 * Shows the card consumption records returned for a time value of 6 in a pull-to-refresh list.
 * onCreateView sets up the list and issues the first request through loadConsumeList(6), and each
 * pull calls it again with the same value. Replies arrive in onCallBackFromThread under request
 * code 0. A good reply replaces the list contents, refreshes the adapter and toggles
 * nodata_layout; other replies show errors or handle an expired token.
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

/**
 * 一卡通六月账
 */
public class OneCardPassSixMonthFragment extends BasisFragment implements SwipeRefreshLayout.OnRefreshListener {
    private View view, nodata_layout;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ConsumeDetailsAdapter adapter;
    /**
     * Created at declaration and given to the adapter in initView. The callback clears and refills
     * this same object rather than assigning a new list.
     */
    private List<AllConsumeDetailsInfo> list = new ArrayList<>();
    /**
     * Rebuilt on every load, so each request reads userId and token from mSp again.
     */
    private Map<String, Object> parameter;

    @Override
    protected void handler(Message msg) {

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
    public void initParam() {

    }

    @Override
    public void initValue() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_one_card_pass_six_month, container, false);
        initView();
        // The first load starts as soon as the view exists. initView has to run first so that the
        // callback finds refreshLayout and adapter already set.
        loadConsumeList(6);
        return view;
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void onCallBackFromThread(String result, int requestCode) {
        switch (requestCode) {
            case 0:
                lcLog("----------reuslt-->" + result.toString());
                // Stopped before parsing, so the spinner ends for every reply with code 0,
                // including error and malformed ones.
                refreshLayout.setRefreshing(false);
                try {
                    JSONObject object = new JSONObject(result.toString().trim());
                    // A non-null code shows the first subErrors message and leaves the list as it
                    // was.
                    if (!object.isNull("code")) {
                        JSONArray jsonArray = object.getJSONArray("subErrors");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        showToast(jsonObject.getString("message"));
                        return;
                    } else if (!object.isNull("rvcode")) {
                        if ("YYT00000".equals(object.getString("rvcode"))) {
                            lcLog("---------result-->" + result.toString());
                            JSONArray jsonArray = object.getJSONArray("rvjson");
                            // Cleared first so a refresh replaces the records instead of appending
                            // duplicates of them.
                            list.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                AllConsumeDetailsInfo bean = new AllConsumeDetailsInfo();
                                bean.setC_order_num(jsonObject.optString("c_order_num"));
                                bean.setC_create_time(jsonObject.optString("c_create_time"));
                                // optDouble gives NaN when c_consume_money is missing, and
                                // optString gives an empty string for missing text fields.
                                bean.setC_consume_money(jsonObject.optDouble("c_consume_money"));
                                bean.setC_consume_name(jsonObject.optString("c_consume_name"));
                                list.add(bean);
                            }
                            adapter.notifyDataSetChanged();
                            // For example, an empty rvjson array leaves list at size 0, so the
                            // no-data view is shown.
                            if (list.size() > 0) {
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
                    // A parse failure is logged and also shown to the user as the generic server
                    // error toast.
                    e.printStackTrace();
                    showToast("服务器连接异常,请稍后重试");
                }
                break;
        }
    }

    /**
     * 加载消费清单
     */
    private void loadConsumeList(int time) {
        parameter = new HashMap<>();
        parameter.put("userId", mSp.getValue("userId", 0));
        parameter.put("token", mSp.getValue("token", ""));
        parameter.put("time", time);
        // Request code 0 ties the reply to the matching case in onCallBackFromThread.
        startHttpRequst("POST", ServerUrls.csmUrl("/yytConsumeNotes/getAppList.do"), parameter, 0);
    }

    /**
     * 刷新页面
     */
    @Override
    public void onRefresh() {
        // Reloads with the same time value as the first load. The refresh spinner is cleared when
        // the reply arrives in the callback.
        loadConsumeList(6);
    }
}
