/*
 * Shows an employee's recharge-card records for the current month, with pull-to-refresh to reload
 * them. onCreateView inflates the layout, initView wires the views and the adapter, and
 * requestRecords(1) posts to getAppList.do through the BasisFragment HTTP helper. The answer
 * arrives in onCallBackFromThread under flag 0, which parses the JSON into the list the adapter
 * shares and notifies it. When the server rejects the token, the saved login is cleared and the
 * login screen opens.
 */
package com.selnelix.business.customerservice.fragment;

import android.content.Intent;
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
import com.selnelix.basis.info.EmployeeChargeDetailInfo;
import com.selnelix.basis.utils.MyTokenToast;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.business.customerservice.adapter.EmployeeChargeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  员工充值卡消费明细本月
 */
public class ConsumeCardChargeThisMonthFragment extends BasisFragment implements SwipeRefreshLayout.OnRefreshListener{

    private View view;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter by reference; each successful reply empties and refills this same
     * instance.
     */
    private List<EmployeeChargeDetailInfo> list = new ArrayList<>();
    private EmployeeChargeAdapter adapter;
    /**
     * Shown only when a successful reply yields no rows.
     */
    private View nodata_layout;

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void initParam() {

    }

    @Override
    public void initView() {
        // Depends on view from onCreateView, so initView must run after inflation.
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        nodata_layout = view.findViewById(R.id.nodata_layout);

        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new EmployeeChargeAdapter(getActivity(),R.layout.consume_charge_detail_layout,list);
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

    @Override
    public void onCallBackFromThread(String param, int flag) {
        // Flag 0 is the one passed by requestRecords; replies under other flags are dropped.
        if (flag == 0) {
            lcLog("--------------result-->" + param.toString());
            // Stopping the spinner before parsing keeps it from spinning on after an error or
            // malformed JSON.
            refreshLayout.setRefreshing(false);
            try {
                JSONObject object = new JSONObject(param.toString().trim());
                // Fallback text for a reply carrying neither code nor rvcode.
                String msg = "服务器连接异常,请稍后重试";
                // A non-null "code" marks an error reply; the message comes from the first
                // subErrors entry, and an empty array throws and shows the generic message.
                if (!object.isNull("code")) {
                    JSONArray jsonArray = object.getJSONArray("subErrors");
                    JSONObject obj = jsonArray.getJSONObject(0);
                    msg = obj.getString("message");
                    showToast(msg);
                } else if (!object.isNull("rvcode")) {
                    if ("YYT00000".equals(object.getString("rvcode"))) {
                        lcLog("---------result-->" + param.toString());

                        JSONArray jsonArray = object.getJSONArray("rvjson");
                        // Emptied first so a refresh replaces the previous rows instead of adding
                        // to them.
                        list.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            EmployeeChargeDetailInfo info = new EmployeeChargeDetailInfo();
                            // Missing fields do not throw: optString gives "", optDouble gives NaN
                            // and optInt gives 0.
                            info.setC_card_num(obj.optString("c_card_num"));
                            info.setC_recharge_time(obj.optString("c_recharge_time"));
                            info.setC_recharge_money(obj.optDouble("c_recharge_money"));
                            info.setC_recharge_type(obj.optInt("c_recharge_type"));
                            info.setC_card_money_status(obj.optInt("c_card_money_status"));

                            list.add(info);
                        }
                        adapter.notifyDataSetChanged();
                        // For example an empty rvjson array leaves zero rows and makes the
                        // empty-state view visible.
                        if(list.size()>0){
                            nodata_layout.setVisibility(View.GONE);
                        }else{
                            nodata_layout.setVisibility(View.VISIBLE);
                        }
                    } else if ("YYT10805".equals(object.getString("rvcode"))) {
                        showToast(MyTokenToast.BADTOKEN.getMsg());
                        clearLoginInfo();
                        Intent i = new Intent(mContext, LoginActivity.class);
                        startActivity(i);
                    }
                }else{
                    showToast(msg);
                }
            } catch (JSONException e) {
                // Also hit when subErrors is empty or a success reply has no rvjson array.
                e.printStackTrace();
                showToast("服务器连接异常,请稍后重试");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_consume_card_charge_this_month, container, false);

        initView();
        initListener();
        // Loads immediately on view creation; results reach the list only via the callback.
        requestRecords(1);
        return view;
    }

    /**
     * Reads userId, token and the card value from saved preferences; time 1 selects this
     * fragment's window, 3 and 6 being used by the siblings, with type 2 and an empty card number.
     */
    private void requestRecords(int time){

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", mSp.get("userId", 0));
        map.put("token", mSp.get("token", ""));
        // Sent as cardshed, though the preference it comes from is stored under carded.
        map.put("cardshed", mSp.get("carded", ""));
        map.put("time", time);
        map.put("type",2);
        map.put("cardnum","");

        String url = ServerUrls.buildUrl("/yytBusinessNotes/getAppList.do");
        startHttpRequst("POST", url, map, 0);
    }
    
    @Override
    public void onRefresh() {
        // Pulling to refresh sends the same request with time 1.
        requestRecords(1);
    }
}
