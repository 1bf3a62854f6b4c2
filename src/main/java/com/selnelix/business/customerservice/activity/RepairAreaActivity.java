/*
 * Shows a pull-to-refresh list of repair areas fetched from the server and hands the one the user
 * taps back to the calling screen. initValue posts the saved token with request tag 0, and
 * onCallBackFromThread handles that tag: it parses the reply, refills the shared list, redraws the
 * adapter and toggles the empty-state view. A pull-down gesture calls initValue again. Tapping a
 * row returns that row's id and name as the activity result and closes the screen.
 */
package com.selnelix.business.customerservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.basis.activity.LoginActivity;
import com.selnelix.basis.utils.MyTokenToast;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.business.customerservice.adapter.RepairAreaAdapter;
import com.selnelix.business.customerservice.info.RepairAreaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此界面用于展示报修相关数据-区域
 */
public class RepairAreaActivity extends BasisActivity implements com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener
{

    private SwipeRefreshLayout refreshLayout;
    private ImageView btnBack;
    private View nodata_layout;
    private RecyclerView recyclerView;
    private RepairAreaAdapter adapter;

    /**
     * The same list object is passed to the adapter, then cleared and refilled in place before
     * notifyDataSetChanged, and item clicks index into it by adapter position.
     */
    private List<RepairAreaInfo> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle arg0)
    {
        super.onCreate(arg0);
        setContentView(R.layout.activity_repair_area);
        setPageTitle("报修区域");
        initProcedureWithOutTitle();
    }


    @Override
    public void initView()
    {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        nodata_layout = findViewById(R.id.nodata_layout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        //设置下拉刷新的按钮的颜色
        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        // Pulling down calls onRefresh below, which repeats the whole request.
        refreshLayout.setOnRefreshListener(this);

        //设置适配器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RepairAreaAdapter(this, R.layout.repair_area_xlist_layout, list);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initValue()
    {
        Map<String, Object> params = new HashMap<>();

        // An empty string is sent when no token is stored, and the server's reply decides what
        // happens next.
        String token = mSp.getString("token", "");
        params.put("token", token);
        // Tag 0 is the key that routes the reply to the matching case in onCallBackFromThread.
        startHttpRequst("POST",
                ServerUrls.csmAltUrl("/yytBuilding/queryByAllforCombobox.shtml"),
                params, 0);
    }

    @Override
    public void onCallBackFromThread(String str, int tag)
    {
        switch (tag)
        {
            case 0://获取报修区域数据
                // The spinner is stopped before parsing, so it ends even if the reply is malformed
                // and a JSONException is thrown.
                refreshLayout.setRefreshing(false);
                lcLog("-------------------result--->" + str.toString());
                try
                {
                    JSONObject js = new JSONObject(str.toString());
                    // A non-null "code" marks an error envelope, and only the first subErrors
                    // entry's message is shown; an empty subErrors array makes getJSONObject(0)
                    // throw, which lands in the catch below.
                    if (!js.isNull("code"))
                    {
                        JSONObject oJs = js.getJSONArray("subErrors")
                                .getJSONObject(0);
                        String msg = oJs.getString("message");
                        showToast(msg);
                    } else
                    {
                        // Rvcode YYT00000 is the success case, and "tp" holds the rows.
                        if (!js.isNull("rvcode")
                                && "YYT00000".equals(js.getString("rvcode")))
                        {

                            JSONArray jsonArray = js.getJSONArray("tp");
                            //清空集合
                            list.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                RepairAreaInfo info = new RepairAreaInfo();
                                JSONObject object = jsonArray.getJSONObject(i);
                                // A row without an id gets 0, and a row without a name gets the
                                // optString default.
                                info.setId(object.optInt("id", 0));
                                info.setName(object.optString("name"));
                                list.add(info);
                            }
                            adapter.notifyDataSetChanged();

                            // The empty-state view appears only when the server returned zero
                            // rows, for example an empty "tp" array.
                            if (list.size()>0){
                                nodata_layout.setVisibility(View.GONE);
                            }else {
                                nodata_layout.setVisibility(View.VISIBLE);
                            }

                        } else if (!js.isNull("rvcode")
                                && "YYT10805".equals(js.getString("rvcode")))
                        {// token 过期
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            clearLoginInfo();
                            launchActivity(LoginActivity.class);
                        } else if (js.isNull("rvcode")
                                || "YYT99999".equals(js.getString("rvcode")))
                        {

                            // This message covers a missing rvcode or YYT99999; any other rvcode
                            // falls through with no message and leaves the list unchanged.
                            showToast("服务器连接异常,请稍后重试");
                        }

                    }
                } catch (JSONException e)
                {
                    // A parse failure is only printed, so the list keeps its previous rows.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void initListener()
    {
        // The back button goes through onClick, which finishes the activity without setting a
        // result.
        btnBack.setOnClickListener(this);
    }

    @Override
    public void initAdapter()
    {

    }

    @Override
    protected void handler(Message msg)
    {
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int position)
    {
        Intent intent = new Intent();

        // Position indexes the list that is shared with the adapter. For example, tapping the
        // third row returns that entry's id and name with RESULT_OK to the screen that started
        // this one.
        intent.putExtra("id", list.get(position).getId());
        intent.putExtra("name", list.get(position).getName());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder viewHolder, int position)
    {
        // Returning false leaves long presses unconsumed, so they do nothing here.
        return false;
    }

    @Override
    public void onRefresh()
    {
        // A refresh sends the same token request again, and the reply replaces the list contents.
        initValue();
    }
}
