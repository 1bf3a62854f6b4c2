/*
 * Shows the last three months of consumption rows for the stored card holder, using the same
 * getAppList.do request as the this-month page but with time set to 2. onCreateView inflates the
 * layout, sets up the views and sends the first request. onRefresh repeats that request.
 * onCallBackFromThread turns the JSON reply into AllConsumeDetailsInfo rows held in the adapter's
 * list, shows the empty view when there are none, and on a YYT10805 rvcode clears the login data
 * and opens LoginActivity.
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
 * 近三个月消费
 */
public class OneCardPassThreeMonthFragment extends BasisFragment implements SwipeRefreshLayout.OnRefreshListener {

    private View view;

    //一卡通下控件
    private View nodata_layout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * The adapter is built on this instance. The callback refills it in place and then notifies
     * the adapter.
     */
    private List<AllConsumeDetailsInfo> list = new ArrayList<AllConsumeDetailsInfo>();
    private ConsumeDetailsAdapter adapter;

    private Map<String, Object> parameter;

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void initValue() {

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
        adapter = new ConsumeDetailsAdapter(getActivity(), R.layout.charge_list_layout, list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initAdapter() {

    }

    /**
     * Collects the stored user id, token, card name (from key name) and carded value. Missing
     * entries fall back to 0 or an empty string. type is always 1, and time carries supportType,
     * which is 2 for this page.
     */
    private void requestCardPassList(int supportType) {
        parameter = new HashMap<String, Object>();
        parameter.put("userId", mSp.get("userId", 0));
        parameter.put("token", mSp.get("token", ""));
        parameter.put("cardname", mSp.get("name", ""));
        parameter.put("carded", mSp.get("carded", ""));
        parameter.put("type", 1);
        parameter.put("time", supportType);
        // The callback below only acts on request code 0, so this code must match it.
        startHttpRequst("POST", ServerUrls.csmUrl("/yytConsumeConsume/getAppList.do"), parameter, 0);
    }

    @Override
    public void onCallBackFromThread(String json, int requestCode) {
        if (requestCode == 0) {
            lcLog("----------reuslt-->" + json.toString());
            // The refresh indicator is turned off before any branch can throw.
            refreshLayout.setRefreshing(false);
            try {
                JSONObject object = new JSONObject(json.toString().trim());
                // An error reply shows the first subErrors message. An empty subErrors array
                // throws, and the generic message is shown.
                if (!object.isNull("code")) {
                    JSONArray array = object.getJSONArray("subErrors");
                    String error = array.getJSONObject(0).getString("message");
                    showToast(error);
                } else if (!object.isNull("rvcode")) {
                    if ("YYT00000".equals(object.getString("rvcode"))) {
                        // This uses getJSONArray, so a success reply without rvjson throws. It
                        // goes to the generic toast, and the list and empty-state view keep their
                        // earlier state.
                        JSONArray array = object.getJSONArray("rvjson");
                        // Old rows are dropped so that each refresh shows only the latest result.
                        list.clear();
                        for(int i=0;i<array.length();i++){
                            JSONObject row=array.getJSONObject(i);
                            AllConsumeDetailsInfo info=new AllConsumeDetailsInfo();
                            // Missing keys yield an empty string, or NaN for tranAmt, rather than
                            // an exception.
                            info.setC_order_num(row.optString("fromAcc"));
                            info.setC_create_time(row.optString("jdatetime"));
                            info.setC_consume_money(row.optDouble("tranAmt"));
                            info.setC_consume_name(row.optString("toname").trim());
                            list.add(info);
                        }
                        adapter.notifyDataSetChanged();
                        // The no-data view is shown only when the reply held zero rows.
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
                e.printStackTrace();
                showToast("服务器连接异常,请稍后重试");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_one_card_pass_three_month, container, false);
        initView();
        // The initial fetch uses the same time value as every refresh.
        requestCardPassList(2);
        return view;
    }

    @Override
    public void onRefresh() {
        requestCardPassList(2);
    }
}
