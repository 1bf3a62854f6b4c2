/*
 * Shows this month's consumption rows for the stored card holder, fetched from getAppList.do with
 * time set to 1. onCreateView inflates the layout, wires the views through initView and sends the
 * first request. A pull-to-refresh calls onRefresh, which repeats the same request.
 * onCallBackFromThread parses the JSON reply, refills the list the adapter was built on, notifies
 * the adapter and toggles the empty-state view. A YYT10805 rvcode instead clears the login data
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
 * 本月消费
 */
public class OneCardPassThisMonthFragment extends BasisFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Root view inflated in onCreateView. initView looks up every widget through it, so initView
     * must run only after this is set.
     */
    private View view;

    //一卡通下控件
    private View nodata_layout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Handed to the adapter in initView. The callback clears and refills this same instance and
     * then calls notifyDataSetChanged, so it is never reassigned.
     */
    private List<AllConsumeDetailsInfo> list = new ArrayList<AllConsumeDetailsInfo>();
    private ConsumeDetailsAdapter adapter;

    /**
     * Rebuilt from scratch on each request, so no value carries over from an earlier call.
     */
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
        // Pull-to-refresh gestures are routed to onRefresh below.
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the list object itself, so later changes made through list show up
        // after a notify.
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
     * Builds the form fields for getAppList.do from stored values. userId defaults to 0 and the
     * string keys default to an empty string when nothing is stored. Note that cardname is read
     * from the key name. type is fixed at 1, and supportType becomes time; this fragment always
     * passes 1.
     */
    private void requestCardPassList(int supportType) {
        parameter = new HashMap<String, Object>();
        parameter.put("userId", mSp.get("userId", 0));
        parameter.put("token", mSp.get("token", ""));
        parameter.put("cardname", mSp.get("name", ""));
        parameter.put("carded",mSp.get("carded",""));
        parameter.put("type", 1);
        parameter.put("time", supportType);
        // Request code 0 is the only code onCallBackFromThread reacts to.
        startHttpRequst("POST", ServerUrls.csmUrl("/yytConsumeConsume/getAppList.do"), parameter, 0);
    }

    @Override
    public void onCallBackFromThread(String json, int requestCode) {
        if (requestCode == 0) {
            lcLog("----------reuslt-->" + json.toString());
            // The spinner is stopped before parsing, so it also stops when the reply fails to
            // parse or is an error.
            refreshLayout.setRefreshing(false);
            try {
                // A reply that is not a JSON object throws here and ends in the generic toast in
                // the catch block.
                JSONObject object=new JSONObject(json.toString().trim());
                // A non-null "code" marks an error reply; the first subErrors message is shown. If
                // subErrors is empty, getJSONObject(0) throws, and the generic message is shown.
                if (!object.isNull("code")) {
                    JSONArray array=object.getJSONArray("subErrors");
                    String error=array.getJSONObject(0).getString("message");
                    showToast(error);
                } else if (!object.isNull("rvcode")) {
                    if("YYT00000".equals(object.getString("rvcode"))){
                        // When rvjson is absent or null, only the empty-state view is shown. The
                        // list and adapter are not touched.
                        if (!object.isNull("rvjson")) {
                            JSONArray array1=object.getJSONArray("rvjson");
                            // Clearing first makes a refresh replace the rows instead of appending
                            // to them.
                            list.clear();
                            for (int i=0;i<array1.length();i++){
                                JSONObject row=array1.getJSONObject(i);
                                AllConsumeDetailsInfo info=new AllConsumeDetailsInfo();
                                // The opt getters do not throw on a missing key: optString gives
                                // an empty string and optDouble gives NaN. A row with missing
                                // fields is still added.
                                info.setC_order_num(row.optString("fromAcc"));
                                info.setC_create_time(row.optString("jdatetime"));
                                info.setC_consume_money(row.optDouble("tranAmt"));
                                // Surrounding spaces are stripped from the counterpart name before
                                // it is stored.
                                info.setC_consume_name(row.optString("toname").trim());
                                list.add(info);
                            }
                            adapter.notifyDataSetChanged();
                            // For example, an rvjson of [] leaves the list empty and shows
                            // nodata_layout. Two rows hide it.
                            if (list.size() > 0) {
                                nodata_layout.setVisibility(View.GONE);
                            } else {
                                nodata_layout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            nodata_layout.setVisibility(View.VISIBLE);
                        }
                    }else if("YYT10805".equals(object.getString("rvcode"))){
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
        view = inflater.inflate(R.layout.fragment_one_card_pass_this_month, container, false);
        initView();
        // The first load runs as soon as the view exists, without waiting for a pull.
        requestCardPassList(1);
        return view;
    }

    @Override
    public void onRefresh() {
        requestCardPassList(1);
    }
}
