/*
 * Lists the signed-in user's consumption records for range code 3, with pull-to-refresh.
 * onCreateView inflates the layout, sets up the list in initView and then sends the first request
 * to the consume endpoint, and onRefresh repeats it. Replies reach onCallBackFromThread under
 * request code 0, which replaces the contents of the shared list, notifies the adapter and toggles
 * nodata_layout. A bad token clears the login and opens LoginActivity, and unparseable replies are
 * only logged.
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
import com.selnelix.basis.adapter.ConsumeListAdapter;
import com.selnelix.basis.info.ConsumeListInfo;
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
 * 消费明细-三个月
 */
public class ConsumeThreeMonthFragment extends BasisFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ConsumeListAdapter adapter;
    private View view, nodata_layout;
    private Map<String, Object> parameter;
    /**
     * Backing rows for ConsumeListAdapter. Every successful reply replaces them.
     */
    private List<ConsumeListInfo> list = new ArrayList<>();

    /**
     * Stores param in the fragment's arguments under the class name as the key.
     */
    public static ConsumeThreeMonthFragment newInstance(String param) {
        ConsumeThreeMonthFragment fragment = new ConsumeThreeMonthFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ConsumeThreeMonthFragment", param);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_consume_three_month, container, false);
        // Views are wired before the request, because the reply handler uses refreshLayout,
        // adapter and nodata_layout.
        initView();
        requestList(3);
        return view;
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void initView() {
        nodata_layout = view.findViewById(R.id.nodata_layout);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        nodata_layout = view.findViewById(R.id.nodata_layout);

        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Built once around list, which later replies edit in place before calling
        // notifyDataSetChanged.
        adapter = new ConsumeListAdapter(getActivity(), R.layout.consume_list_layout, list);
        recyclerView.setAdapter(adapter);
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

    //请求消费列表
    private void requestList(int type) {
        // A new map per call. Missing saved values become userId 0 and token "".
        parameter = new HashMap<>();
        parameter.put("userId", mSp.getInt("userId", 0));
        parameter.put("token", mSp.getString("token", ""));
        parameter.put("time", type);//0本周，1本月,3三月
        // The trailing 0 is the request code, and onCallBackFromThread acts only on code 0.
        startHttpRequst("POST", ServerUrls.btpAltUrl("/yytBalanceConsume/getAppList.do"), parameter, 0);
    }

    @Override
    public void onCallBackFromThread(String result, int requestCode) {
        if (requestCode == 0) {//消费列表请求
            // The spinner ends before parsing so an exception cannot leave it running.
            refreshLayout.setRefreshing(false);
            try {
                JSONObject mJson = new JSONObject(result.toString().trim());
                String msg = "";
                // An error reply is any reply with a non-null "code", checked before rvcode. Its
                // toast text is taken from the first subErrors entry.
                if (!mJson.isNull("code")) {
                    msg = mJson.getJSONArray("subErrors").getJSONObject(0).getString("message");
                } else if (!mJson.isNull("rvcode")) {
                    // The success branch. Other rvcodes, apart from YYT10805, return without any
                    // message.
                    if ("YYT00000".equals(mJson.getString("rvcode"))) {//获取信息成功
                        lcLog("---------result-->" + result.toString());
                        JSONArray jArray = mJson.getJSONArray("rvjson");
                        list.clear();
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject data = jArray.getJSONObject(i);
                            ConsumeListInfo info = new ConsumeListInfo();
                            // The opt defaults apply to absent fields: NaN for c_consume_money and
                            // an empty string for c_card_type and c_consume_time.
                            info.setC_consume_money(data.optDouble("c_consume_money"));
                            info.setC_card_type(data.optString("c_card_type"));
                            info.setC_consume_time(data.optString("c_consume_time"));
                            list.add(info);
                        }
                        adapter.notifyDataSetChanged();
                        // When rvjson is empty, the list has zero rows and nodata_layout is made
                        // visible.
                        if (list.size() > 0) {
                            nodata_layout.setVisibility(View.GONE);
                        } else {
                            nodata_layout.setVisibility(View.VISIBLE);
                        }
                        return;
                    } else if ("YYT10805".equals(mJson.getString("rvcode"))) {
                        showToast(MyTokenToast.BADTOKEN.getMsg());
                        // The saved login is cleared before LoginActivity is opened.
                        clearLoginInfo();
                        launchActivity(LoginActivity.class);
                    }
                    // Reached for the token case and for unknown rvcodes, and the list is left as
                    // it was.
                    return;
                } else {
                    msg = "服务器连接异常,请稍后重试";
                }
                showToast(msg);
            } catch (JSONException e) {
                // A malformed body, missing subErrors or missing rvjson only print a stack trace,
                // and the user sees no toast.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Reloads with the same range code as the first load.
        requestList(3);
    }
}
