/*
 * Shows the companies the server returns for the logged-in user's token and sends the tapped one
 * back to the information screen. initValue posts the list request as request code 0, and the
 * reply arrives in onCallBackFromThread. There it refills the parallel names and ids lists and
 * refreshes the adapter, which reads names directly. A tap hands the name and id at that position
 * to InformationActiviy.myContext, then finishes this screen.
 */
package com.selnelix.basis.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selnelix.R;
import com.selnelix.basis.utils.MyTokenToast;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.common.util.ActivityStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择所属公司: lists the park's companies; the one tapped goes back to the information screen
 * through its CompanySelectCallback.
 */
public class CompanyListActivity extends BasisActivity {

    private ListView lvCompany;
    private ArrayAdapter<String> adapter;
    /**
     * Parallel to ids: index i in both lists is the same company, so they are always cleared and
     * filled together.
     */
    private List<String> names = new ArrayList<>();
    private List<Integer> ids = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_list);
        setPageTitle("所属公司");
        initProcedureWithOutTitle();
    }

    @Override
    public void initView() {
        lvCompany = (ListView) findViewById(R.id.lv_company);
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        lvCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The receiving screen is held in a static field and may already be gone; in that
                // case the tap only closes this screen.
                if (InformationActiviy.myContext != null) {
                    InformationActiviy.myContext.transformData(names.get(position), ids.get(position));
                }
                ActivityStack.getInstance().finishActivity(CompanyListActivity.this);
            }
        });
    }

    @Override
    public void initValue() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", mSp.get("token", ""));
        showLoadingDialog();
        // Request code 0 is the only code onCallBackFromThread handles; replies with any other
        // code are ignored.
        startHttpRequst("POST", ServerUrls.btpUrl("/tPersonUser/getCompanyList.do"), params, 0);
    }

    @Override
    public void initAdapter() {
        // The adapter is backed by the names list itself, so clearing and refilling that list and
        // calling notifyDataSetChanged updates the rows. The adapter must exist before the reply
        // arrives.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        lvCompany.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            ActivityStack.getInstance().finishActivity(this);
        }
    }

    @Override
    public void onCallBackFromThread(String result, int requestCode) {
        if (requestCode != 0) {
            return;
        }
        closeLoadingDialog();
        try {
            JSONObject obj = new JSONObject(result.trim());
            // A reply without rvcode is treated as a connection error.
            if (obj.isNull("rvcode")) {
                showToast("服务器连接异常,请稍后重试");
            } else if ("YYT00000".equals(obj.getString("rvcode"))) {
                JSONArray rvjson = obj.getJSONArray("rvjson");
                names.clear();
                ids.clear();
                for (int i = 0; i < rvjson.length(); i++) {
                    JSONObject company = rvjson.getJSONObject(i);
                    names.add(company.optString("name"));
                    ids.add(company.optInt("id"));
                }
                adapter.notifyDataSetChanged();
                if (names.isEmpty()) {
                    showToast("暂无公司信息");
                }
            } else if ("YYT10805".equals(obj.getString("rvcode"))) {
                showToast(MyTokenToast.BADTOKEN.getMsg());
                clearLoginInfo();
                launchActivity(LoginActivity.class);
            } else {
                showToast("获取公司列表失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast("服务器连接异常,请稍后重试");
        }
    }

    @Override
    protected void handler(Message msg) {
    }
}
