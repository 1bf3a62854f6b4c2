/*
 * Shows the signed-in user's balance recharge records for range code 1 in a pull-to-refresh list.
 * onCreateView inflates the layout, wires the views in initView and then posts the list request,
 * and onRefresh posts the same request again. Each reply comes back to onCallBackFromThread under
 * request code 0. That method parses the JSON, refills the shared list in place and switches the
 * empty-state view on or off. A rejected token clears the stored login data and opens
 * LoginActivity.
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
 * 余额充值-本月
 */
public class ChargeThisMonthFragment extends BasisFragment implements SwipeRefreshLayout.OnRefreshListener{
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BalanceChargeAdapter adapter;
    private View view,nodata_layout;
    private Map<String, Object> parameter;
    /**
     * Backing rows for the adapter. Every successful reply clears and refills this list, so rows
     * never pile up across refreshes.
     */
    private List<BalanceChargeInfo> list=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before requestList, because the reply handler needs refreshLayout,
        // adapter and nodata_layout to exist already.
        view = inflater.inflate(R.layout.fragment_this_month, container, false);
        initView();
        requestList(1);
        return view;
    }

    @Override
    public void initView() {
        nodata_layout=view.findViewById(R.id.nodata_layout);
        refreshLayout=view.findViewById(R.id.refresh_layout);
        recyclerView=view.findViewById(R.id.recycler_view);
        nodata_layout=view.findViewById(R.id.nodata_layout);

        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives list here. Later, onCallBackFromThread changes that list in place
        // and calls notifyDataSetChanged instead of building a new adapter.
        adapter = new BalanceChargeAdapter(getActivity(),R.layout.balance_charge_detail_layout, list);
        recyclerView.setAdapter(adapter);
    }

    //请求充值列表
    private void requestList(int type) {
        // Each call builds a new map. If mSp has nothing saved, the defaults 0 and "" are sent as
        // they are.
        parameter = new HashMap<>();
        parameter.put("userId", mSp.getInt("userId", 0));
        parameter.put("token", mSp.getString("token", ""));
        parameter.put("time",type);//0本周，1本月，3三月
        // The trailing 0 is the request code, and onCallBackFromThread ignores any reply with a
        // different code.
        startHttpRequst("POST", ServerUrls.btpAltUrl("/yytBalanceRecharge/getAppList.do"), parameter, 0);
    }

    @Override
    public void onCallBackFromThread(String result, int requestCode) {
        if (requestCode == 0) {//充值列表请求
            // The spinner is stopped before parsing so it also ends when the reply is malformed
            // and the catch block runs.
            refreshLayout.setRefreshing(false);
            try {
                JSONObject mJson = new JSONObject(result.toString().trim());
                String msg = "";
                // "code" is checked before "rvcode", so a reply with both is treated as an error.
                // If subErrors is missing or empty, the JSONException shows the generic message.
                if (!mJson.isNull("code")) {
                    msg = mJson.getJSONArray("subErrors").getJSONObject(0).getString("message");
                } else if (!mJson.isNull("rvcode")) {
                    // Only this rvcode counts as success. Any other value except the token one
                    // returns silently, with no toast and the old rows left in place.
                    if ("YYT00000".equals(mJson.getString("rvcode"))) {//获取信息成功
                        lcLog("---------result-->" + result.toString());
                        JSONArray jArray = mJson.getJSONArray("rvjson");
                        list.clear();
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject data = jArray.getJSONObject(i);
                            BalanceChargeInfo info = new BalanceChargeInfo();
                            // The opt getters tolerate missing fields. A row without
                            // c_recharge_type gets 0, one without c_recharge_time gets an empty
                            // string, and one without c_recharge_money gets NaN.
                            info.setC_recharge_type(data.optInt("c_recharge_type"));
                            info.setC_recharge_time(data.optString("c_recharge_time"));
                            info.setC_recharge_money(data.optDouble("c_recharge_money"));
                            list.add(info);
                        }
                        adapter.notifyDataSetChanged();
                        // If rvjson is an empty array, the list stays empty, the adapter shows no
                        // rows and nodata_layout becomes visible instead.
                        if (list.size()>0){
                            nodata_layout.setVisibility(View.GONE);
                        }else {
                            nodata_layout.setVisibility(View.VISIBLE);
                        }
                        return;
                    } else if ("YYT10805".equals(mJson.getString("rvcode"))) {
                        showToast(MyTokenToast.BADTOKEN.getMsg());
                        // The stored login data is cleared before LoginActivity is opened.
                        clearLoginInfo();
                        launchActivity(LoginActivity.class);
                    }
                    // This is reached both for the token case and for any unrecognised rvcode, and
                    // the list is unchanged in either case.
                    return;
                } else {
                    msg = "服务器连接异常,请稍后重试";
                }
                showToast(msg);
            } catch (JSONException e) {
                e.printStackTrace();
                // This also covers a body that is not JSON and a success reply that lacks rvjson.
                showToast("服务器连接异常,请稍后重试");
            }
        }
    }

    @Override
    public void onRefresh() {
        // Uses the same range code as the first load, so pulling down reloads the same set of
        // records.
        requestList(1);
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initValue() {

    }

    @Override
    public void initParam() {

    }

    @Override
    public void initListener() {

    }
}
