/*
 * Shows the card's consumption records in a pull-to-refresh list. onCreateView inflates the
 * layout, binds the views in initView and posts the first request, and each swipe posts it again
 * through onRefresh. The base fragment passes the reply to onCallBackFromThread. That method stops
 * the spinner and then does one of three things: it refills the list shared with the adapter,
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

/** 查看近3个月消费流水 */
public class ConsumeCardThreeMonthFragment extends BasisFragment implements SwipeRefreshLayout.OnRefreshListener {

    private View view;
    private Map<String, Object> parameter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Given to the adapter in initView. The callback clears and refills this same instance before
     * calling refreshData.
     */
    private List<AllConsumeDetailsInfo> list = new ArrayList<>();
    private ConsumeDetailsAdapter adapter;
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
        // initView must run after onCreateView assigns view. Before that, view is null and these
        // lookups throw.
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
    public void initParam() {

    }

    /**
     * Posts the userId, token, name and carded entries from mSp, falling back to 0 or "", plus
     * type 2 and the given time. The trailing 0 is the flag that onCallBackFromThread checks.
     */
    private void loadConsumeRecords(int time) {
        parameter = new HashMap<>();
        parameter.put("userId", mSp.getValue("userId", 0));
        parameter.put("token", mSp.getValue("token", ""));
        parameter.put("cardname", mSp.getValue("name",""));
        parameter.put("carded", mSp.getValue("carded", ""));
        parameter.put("type", 2);
        parameter.put("time", time);
        startHttpRequst("POST", ServerUrls.csmUrl("/yytConsumeConsume/getAppList.do"), parameter,0);
    }

    @Override
    public void onCallBackFromThread(String result, int flag) {
        // Replies under any other flag are ignored, and the spinner is left running.
        if (flag == 0) {
            lcLog("----------reuslt-->" + result.toString());
            // Stopped before parsing so it ends on every outcome, even a malformed body that lands
            // in the catch.
            refreshLayout.setRefreshing(false);
            try {
                JSONObject obj = new JSONObject(result.toString()
                        .trim());
                // An error envelope shows the first subErrors message. A missing or empty
                // subErrors array throws and ends in the generic toast instead.
                if (!obj.isNull("code")) {
                    JSONArray array = obj.getJSONArray("subErrors");
                    JSONObject object = array.getJSONObject(0);
                    String message = object.getString("message");
                    showToast(message);
                } else if (!obj.isNull("rvcode")) {
                    // Only YYT00000 and YYT10805 are acted on. Any other rvcode leaves the list
                    // and views unchanged and shows no message.
                    if ("YYT00000".equals(obj.getString("rvcode"))) {
                        lcLog("---------result-->" + result.toString());
                        JSONArray array = obj.getJSONArray("rvjson");
                        // Cleared first so repeated refreshes do not duplicate rows. rvjson must
                        // exist: getJSONArray throws before this point, so the old rows are kept.
                        list.clear();
                        for (int i =0;i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            AllConsumeDetailsInfo monthConsumeInfo = new AllConsumeDetailsInfo();
                            // Missing keys give "" from optString and NaN from optDouble, so an
                            // incomplete record still becomes a row.
                            monthConsumeInfo.setC_order_num(jsonObject.optString("fromAcc"));
                            monthConsumeInfo.setC_create_time(jsonObject.optString("jdatetime"));
                            monthConsumeInfo.setC_consume_money(jsonObject.optDouble("tranAmt"));
                            monthConsumeInfo.setC_consume_name(jsonObject.optString("toname").trim());
                            list.add(monthConsumeInfo);
                        }
                        adapter.refreshData();
                        // Example: an empty rvjson leaves size at 0, so the no-data view is shown.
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
        // Sends the same time value as the first load in onCreateView; change both together.
        loadConsumeRecords(2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_consume_card_three_month, container, false);
        initView();
        loadConsumeRecords(2);
        return view;
    }
}
