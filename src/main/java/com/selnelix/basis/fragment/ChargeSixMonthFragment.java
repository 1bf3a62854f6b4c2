/*
 * Lists the user's balance recharge records in a pull-to-refresh RecyclerView. Creating the view
 * and each refresh post the same request with a time value of 6, and onCallBackFromThread turns
 * the reply into BalanceChargeInfo rows or an error toast. The list given to the adapter is
 * cleared and refilled in place, and an empty-result layout is shown when it ends up empty.
 */
package com.selnelix.basis.fragment;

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
import com.selnelix.basis.adapter.BalanceChargeAdapter;
import com.selnelix.basis.info.BalanceChargeInfo;
import com.selnelix.basis.utils.MyTokenToast;
import com.selnelix.basis.utils.ServerUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 6个月以内充值明细
 * */
public class ChargeSixMonthFragment extends BasisFragment implements SwipeRefreshLayout.OnRefreshListener{

    private View view;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BalanceChargeAdapter adapter;
    /**
     * Passed to the adapter in initView and mutated, never replaced, so notifyDataSetChanged shows
     * the new rows.
     */
    private List<BalanceChargeInfo> list = new ArrayList<>();

    private Map<String, Object> parameter;
    private View nodata_layout;

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void initParam() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView needs the inflated view, and the first request is sent before the view is
        // returned.
        view = inflater.inflate(R.layout.fragment_six_month, container,false);
        initView();
        requestChargeList(6);
        return view;
    }

    public void initView() {

        nodata_layout = view.findViewById(R.id.nodata_layout);

        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        nodata_layout = view.findViewById(R.id.nodata_layout);
        // This fragment is its own refresh listener, so a pull calls onRefresh, which re-sends the
        // request.
        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        refreshLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BalanceChargeAdapter(getActivity(), R.layout.balance_charge_detail_layout,list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initValue() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initAdapter() {

    }

    /**
     * time is sent as given; the userId stored in preferences defaults to 0 and the token to ""
     * when absent, and the POST uses callback id 0, which onCallBackFromThread matches.
     */
    private void requestChargeList(int time){
        parameter = new HashMap<String,Object>();
        parameter.put("userId",mSp.getInt("userId",0));
        parameter.put("token",mSp.getString("token",""));
        parameter.put("time",time);

        this.startHttpRequst("POST",
                ServerUrls.btpAltUrl("/yytBalanceRecharge/getAppList.do"),
                parameter, 0);
    }

    @Override
    public void onCallBackFromThread(String callBackString, int callBackId) {
        // Only id 0 is handled; replies with any other id are ignored.
        switch (callBackId) {
            case 0:
                // The spinner stops before parsing, so it stops even when the reply is an error or
                // cannot be parsed.
                refreshLayout.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(callBackString.toString().trim());

                    // If "code" is present, the message is read from subErrors[0]. A missing or
                    // empty array throws JSONException, which is caught and shown as a generic toast.
                    if (!jsonObject.isNull("code")) {
                        JSONArray array = jsonObject.getJSONArray("subErrors");
                        JSONObject js = array.getJSONObject(0);
                        showToast(js.getString("message"));
                    } else if (!jsonObject.isNull("rvcode")) {
                        if ("YYT00000".equals(jsonObject.getString("rvcode"))) {
                            lcLog("---------result-->" + callBackString.toString());
                            // rvjson must be an array: if it is absent, the JSONException comes
                            // before list.clear, so the old rows stay and the generic toast
                            // appears.
                            JSONArray jsonArray = jsonObject.getJSONArray("rvjson");
                            list.clear();
                            for (int i = 0;i <jsonArray.length();i++)
                            {

                                JSONObject json = jsonArray.getJSONObject(i);
                                BalanceChargeInfo info = new BalanceChargeInfo();
                                // Missing fields fall back to the opt defaults: 0 for the type, ""
                                // for the time and NaN for the amount.
                                info.setC_recharge_type(json.optInt("c_recharge_type"));
                                info.setC_recharge_time(json.optString("c_recharge_time"));
                                info.setC_recharge_money(json.optDouble("c_recharge_money"));
                                list.add(info);
                            }
                            adapter.notifyDataSetChanged();

                            // nodata_layout appears for an empty rvjson array and is hidden
                            // otherwise.
                            if (list.size() > 0){
                                nodata_layout.setVisibility(View.GONE);
                            }else{
                                nodata_layout.setVisibility(View.VISIBLE);
                            }

                        } else if ("YYT10805".equals(jsonObject.getString("rvcode"))) {
                            // A bad token clears the login data and opens LoginActivity; any other
                            // rvcode leaves the list unchanged and gives no feedback.
                            this.showToast(MyTokenToast.BADTOKEN.getMsg());
                            this.clearLoginInfo();
                            launchActivity(LoginActivity.class);
                        }
                    } else {
                        // A reply that has neither code nor rvcode shows the connection-error
                        // toast.
                        showToast("服务器连接异常,请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接异常,请稍后重试");
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refreshing repeats the request with time 6, and the reply replaces the list rather than
        // adding to it.
        requestChargeList(6);
    }
}
