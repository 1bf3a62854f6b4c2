/*
 * Lists the employee card's charge records in a pull-to-refresh list, requested with time 3.
 * onCreateView inflates the layout, binds the views in initView, calls initListener and posts the
 * first request; a swipe posts it again through onRefresh. The base fragment delivers the reply to
 * onCallBackFromThread, which stops the spinner. It then refills the list shared with the adapter,
 * shows a server error, or clears the login and opens the login screen.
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
import com.selnelix.basis.info.EmployeeChargeDetailInfo;
import com.selnelix.basis.utils.MyTokenToast;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.business.customerservice.adapter.EmployeeChargeStatusAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 查看员工充值情况3月 */
public class EmployeeCardChargeThreeMonthFragment extends BasisFragment implements SwipeRefreshLayout.OnRefreshListener {

    private View view;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Passed to the adapter in initView. Replies clear and refill this instance in place, then
     * call refreshData.
     */
    private List<EmployeeChargeDetailInfo> list = new ArrayList<>();
    private EmployeeChargeStatusAdapter adapter;
    private View nodata_layout;

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void initValue() {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        // Depends on onCreateView having assigned view; if view is null, these lookups throw.
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        nodata_layout = view.findViewById(R.id.nodata_layout);
        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        // The swipe listener is set here; initListener, called from onCreateView, is empty.
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new EmployeeChargeStatusAdapter(getActivity(),R.layout.employee_charge_detail_layout,list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initParam() {

    }

    /** 加载数据 */
    private void loadEmployeeChargeRecords(int time) {

        // Posts userId and token from mSp, the time argument and type 1. It adds cardnum from
        // emp_card_num and cardshed from carded, each with 0 or "" as the fallback.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", mSp.getValue("userId", 0));
        map.put("token", mSp.getValue("token", ""));
        map.put("time", time);
        map.put("type",1);
        map.put("cardnum", mSp.getValue("emp_card_num", ""));
        map.put("cardshed",mSp.getValue("carded",""));
        // The trailing 0 is the flag onCallBackFromThread checks before touching the reply.
        startHttpRequst("POST", ServerUrls.csmUrl("/yytBusinessNotes/getAppList.do"), map, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_employee_card_charge_three_month, container, false);
        initView();
        initListener();
        loadEmployeeChargeRecords(3);
        return view;
    }

    @Override
    public void onCallBackFromThread(String result, int flag) {

        // A reply under another flag is ignored and does not stop the spinner.
        if (flag == 0) {
            // Comes before parsing so every flag-0 reply stops the spinner, including one that
            // lands in the catch.
            refreshLayout.setRefreshing(false);
            lcLog("--------------result-->" + result.toString());
            try {
                JSONObject obj = new JSONObject(result.toString().trim());
                if (!obj.isNull("code")) {

                    // An absent or empty subErrors array throws JSONException, so the generic
                    // toast appears instead of the server message.
                    JSONArray array = obj.getJSONArray("subErrors");
                    JSONObject object = array.getJSONObject(0);
                    String message = object.getString("message");
                    showToast(message);
                } else if (!obj.isNull("rvcode")) {
                    // Only YYT00000 and YYT10805 lead to action. Other rvcode values leave the
                    // list and views untouched and show no message.
                    if ("YYT00000".equals(obj.getString("rvcode"))) {
                        lcLog("---------result-->" + result.toString());
                        JSONArray array = obj.getJSONArray("rvjson");
                        // Cleared before refilling so each refresh replaces the rows. A missing
                        // rvjson throws on the line above, before this clear, keeping the old
                        // rows.
                        list.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            EmployeeChargeDetailInfo employeeChargeDetailInfo = new EmployeeChargeDetailInfo();
                            // Missing keys produce "" from optString, NaN from optDouble and 0
                            // from optInt, so a partial record still becomes a row.
                            employeeChargeDetailInfo.setC_card_num(jsonObject.optString("c_card_num"));
                            employeeChargeDetailInfo.setC_recharge_time(jsonObject.optString("c_recharge_time"));
                            employeeChargeDetailInfo.setC_recharge_money(jsonObject.optDouble("c_recharge_money"));
                            employeeChargeDetailInfo.setC_recharge_type(jsonObject.optInt("c_recharge_type"));
                            employeeChargeDetailInfo.setC_card_money_status(jsonObject.optInt("c_card_money_status"));
                            list.add(employeeChargeDetailInfo);
                        }
                        adapter.refreshData();
                        // Example: an empty rvjson leaves size 0, so the no-data view becomes
                        // visible.
                        if (list.size() > 0) {
                            nodata_layout.setVisibility(View.GONE);
                        } else nodata_layout.setVisibility(View.VISIBLE);

                    } else if ("YYT10805".equals(obj.getString("rvcode"))) {
                        //重新登录
                        showToast(MyTokenToast.BADTOKEN.getMsg());
                        clearLoginInfo();
                        launchActivity(LoginActivity.class);
                    }
                } else
                    showToast("服务器连接异常,请稍后重试");
            } catch (JSONException e1) {
                // A malformed body shows the generic message. The list and the no-data view stay
                // as they were.
                e1.printStackTrace();
                showToast("服务器连接异常,请稍后重试");
            }
        }
    }

    @Override
    public void onRefresh() {

        // Must match the 3 passed in onCreateView so refreshed results cover the same range as the
        // first load.
        loadEmployeeChargeRecords(3);

    }
}
