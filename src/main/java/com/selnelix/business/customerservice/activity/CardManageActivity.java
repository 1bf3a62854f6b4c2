/*
 * Lists the user's cards from the server and lets the user report a card lost or unbind it.
 * initValue posts queryCard.do with request code 0, and pull-to-refresh calls initValue again.
 * transmit opens a dialog chosen by the card status, and confirming it posts cardReport.do with
 * code 1 (lost, with password) or code 2 (unbind). onCallBackFromThread receives each reply with
 * the code it was sent with. On success every branch rebuilds card_list from rvjson, and a
 * bad-token code clears the login and opens LoginActivity. card_list is shared by the adapter, the
 * callback and the dialog handlers, which index it by position.
 */
package com.selnelix.business.customerservice.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.basis.activity.LoginActivity;
import com.selnelix.basis.utils.MyTokenToast;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.business.customerservice.adapter.CardManagerAdapter;
import com.selnelix.business.customerservice.info.CardManagerInfo;
import com.selnelix.common.BaseActivity;
import com.selnelix.common.view.NotifyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.device.DataTransmitter;

/**
 * <p>描述：卡片管理界面</p>
 */

public class CardManageActivity extends BasisActivity implements DataTransmitter, SwipeRefreshLayout.OnRefreshListener {

    private CardManagerAdapter adapter;
    /**
     * The same list object is handed to the adapter and is cleared and refilled in place, never
     * replaced, so notifyDataSetChanged shows the new rows.
     */
    private List<CardManagerInfo> card_list = new ArrayList<>();

    private ImageView title_left;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private View nodata_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_manage);
        initProcedureWithOutTitle();
    }

    @Override
    public void initValue() {
        // token, userid and cardshed come from mSp with defaults "", 0 and "". The trailing 0
        // passed to startHttpRequst is the request code that selects case 0 in
        // onCallBackFromThread.
        Map<String, Object> params = new HashMap<>();
        params.put("token", mSp.get("token", ""));
        params.put("userid", mSp.get("userId", 0));
        params.put("cardshed", mSp.get("carded", ""));
        startHttpRequst("POST", ServerUrls.csmUrl("/yytCard/queryCard.do"), params, 0);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initView() {
        // Only onCallBackFromThread closes this dialog, so it stays up until the first reply of
        // any kind arrives.
        showLoadingDialog();
        ((TextView) findViewById(R.id.tv_title)).setText("卡片管理");
        title_left = findViewById(R.id.btn_back);
        nodata_layout = findViewById(R.id.nodata_layout);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        // Pulling down calls onRefresh, which reruns initValue and its query request.
        refreshLayout.setOnRefreshListener(this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(CardManageActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CardManagerAdapter(CardManageActivity.this,
                R.layout.card_xlv_layout, card_list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        title_left.setOnClickListener(this);
    }

    @Override
    public void onCallBackFromThread(String result, int mothedType) {
        // These two steps run first for every reply, before any parsing, so the loading dialog and
        // the refresh spinner stop even when the JSON cannot be read.
        closeLoadingDialog();
        refreshLayout.setRefreshing(false);
        // mothedType is the code given to startHttpRequst: 0 for the card query, 1 for a loss
        // report, 2 for an unbind.
        switch (mothedType) {
            case 0:
                lcLog("-------------result-->" + result.toString());
                try {
                    JSONObject json = new JSONObject(result.toString().trim());
                    // A non-null "code" marks an error reply, and the message of the first
                    // subErrors entry is shown. If subErrors is missing or empty, the lookup
                    // throws JSONException and the catch shows the generic toast.
                    if (!json.isNull("code")) {
                        showToast(json.getJSONArray("subErrors").getJSONObject(0).getString("message"));
                    } else {
                        if (!json.isNull("rvcode")) {
                            if ("YYT00000".equals(json.getString("rvcode"))) {
                                lcLog("---------result-->" + result.toString());
                                // getJSONArray throws when rvjson is absent, which also ends in
                                // the catch. The opt getters below fall back to 0, "" and, for
                                // money, NaN when a field is missing.
                                JSONArray rvjson = json.getJSONArray("rvjson");
                                card_list.clear();
                                for (int i = 0; i < rvjson.length(); i++) {
                                    JSONObject jsobj = rvjson.getJSONObject(i);
                                    CardManagerInfo model = new CardManagerInfo();
                                    model.setId(jsobj.optInt("id"));
                                    model.setC_user_id(jsobj.optInt("c_user_id"));
                                    model.setC_card_num(jsobj.optString("c_card_num"));
                                    model.setC_name(jsobj.optString("c_name"));
                                    model.setC_carded(jsobj.optString("c_carded"));
                                    model.setC_number(jsobj.optString("c_number"));
                                    model.setC_card_type(jsobj.optInt("c_card_type"));
                                    model.setMoney(jsobj.optDouble("money"));
                                    model.setC_card_status(jsobj.optInt("c_card_status"));
                                    card_list.add(model);
                                }
                                adapter.notifyDataSetChanged();
                                // An empty rvjson leaves card_list empty and shows nodata_layout
                                // in place of the list.
                                if (card_list.size() > 0) {
                                    nodata_layout.setVisibility(View.GONE);
                                } else {
                                    nodata_layout.setVisibility(View.VISIBLE);
                                }
                            } else if ("YYT10805".equals(json.getString("rvcode"))) {
                                showToast(MyTokenToast.BADTOKEN.getMsg());
                                clearLoginInfo();
                                launchActivity(LoginActivity.class);
                            }
                        } else {
                            // Reached when rvcode is missing or JSON null.
                            showToast("服务器连接异常,请稍后重试");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接异常,请稍后重试");
                }
                break;
            // Reply to a loss report. It is parsed like case 0, with an extra toast from returnmsg
            // and a YYT99999 branch.
            case 1:
                lcLog("-------------result-->" + result.toString());
                try {
                    JSONObject json = new JSONObject(result.toString().trim());
                    if (!json.isNull("code")) {
                        showToast(json.getJSONArray("subErrors").getJSONObject(0).getString("message"));
                    } else {
                        if (!json.isNull("rvcode")) {
                            if ("YYT00000".equals(json.getString("rvcode"))) {
                                lcLog("---------result-->" + result.toString());
                                // returnmsg is read with getString before rvjson. A response
                                // without it lands in the catch, which reloads the list by query.
                                if ("ERROR".equals(json.getString("returnmsg"))) {
                                    showToast("挂失失败");
                                } else if ("SUCCESS".equals(json.getString("returnmsg"))) {
                                    showToast("挂失成功");
                                }
                                JSONArray rvjson = json.getJSONArray("rvjson");
                                card_list.clear();
                                for (int i = 0; i < rvjson.length(); i++) {
                                    JSONObject jsobj = rvjson.getJSONObject(i);
                                    CardManagerInfo model = new CardManagerInfo();
                                    model.setId(jsobj.optInt("id"));
                                    model.setC_user_id(jsobj.optInt("c_user_id"));
                                    model.setC_card_num(jsobj.optString("c_card_num"));
                                    model.setC_name(jsobj.optString("c_name"));
                                    model.setC_carded(jsobj.optString("c_carded"));
                                    model.setC_number(jsobj.optString("c_number"));
                                    model.setC_card_type(jsobj.optInt("c_card_type"));
                                    model.setMoney(jsobj.optDouble("money"));
                                    model.setC_card_status(jsobj.optInt("c_card_status"));
                                    card_list.add(model);
                                }
                                adapter.notifyDataSetChanged();
                                if (card_list.size() > 0) {
                                    nodata_layout.setVisibility(View.GONE);
                                } else {
                                    nodata_layout.setVisibility(View.VISIBLE);
                                }
                            } else if ("YYT10805".equals(json.getString("rvcode"))) {
                                showToast(MyTokenToast.BADTOKEN.getMsg());
                                clearLoginInfo();
                                launchActivity(LoginActivity.class);
                            } else if ("YYT99999".equals(json.getString("rvcode"))) {
                                showToast("挂失失败");
                            }
                        } else {
                            showToast("服务器连接异常,请稍后重试");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接异常,请稍后重试");
                    // initValue sends a fresh queryCard request with code 0, and its reply is
                    // handled by case 0. It does not reopen the loading dialog.
                    initValue();
                }
                break;
            // Reply to an unbind. Here YYT99999 shows the generic connection toast instead of the
            // loss-failure text.
            case 2:
                lcLog("-------------result-->" + result.toString());
                try {
                    JSONObject json = new JSONObject(result.toString().trim());
                    if (!json.isNull("code")) {
                        showToast(json.getJSONArray("subErrors").getJSONObject(0).getString("message"));
                    } else {
                        if (!json.isNull("rvcode")) {
                            if ("YYT00000".equals(json.getString("rvcode"))) {
                                lcLog("---------result-->" + result.toString());
                                JSONArray rvjson = json.getJSONArray("rvjson");
                                card_list.clear();
                                for (int i = 0; i < rvjson.length(); i++) {
                                    JSONObject jsobj = rvjson.getJSONObject(i);
                                    CardManagerInfo model = new CardManagerInfo();
                                    model.setId(jsobj.optInt("id"));
                                    model.setC_user_id(jsobj.optInt("c_user_id"));
                                    model.setC_card_num(jsobj.optString("c_card_num"));
                                    model.setC_name(jsobj.optString("c_name"));
                                    model.setC_carded(jsobj.optString("c_carded"));
                                    model.setC_number(jsobj.optString("c_number"));
                                    model.setC_card_type(jsobj.optInt("c_card_type"));
                                    model.setMoney(jsobj.optDouble("money"));
                                    model.setC_card_status(jsobj.optInt("c_card_status"));
                                    card_list.add(model);
                                }
                                adapter.notifyDataSetChanged();
                                if (card_list.size() > 0) {
                                    nodata_layout.setVisibility(View.GONE);
                                } else {
                                    nodata_layout.setVisibility(View.VISIBLE);
                                }
                            } else if ("YYT10805".equals(json.getString("rvcode"))) {
                                showToast(MyTokenToast.BADTOKEN.getMsg());
                                clearLoginInfo();
                                launchActivity(LoginActivity.class);
                            } else if ("YYT99999".equals(json.getString("rvcode"))) {
                                showToast("服务器连接异常,请稍后重试");
                            }
                        } else {
                            showToast("服务器连接异常,请稍后重试");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接异常,请稍后重试");
                }
                break;
        }
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Status 1 opens the loss-report dialog and status 2 the unbind confirmation. Any other status
     * does nothing. Example: transmit(3, 17, 2) asks to unbind card id 17 shown at position 3.
     */
    @Override
    public void transmit(int position, final int id, int c_card_status) {
        if (c_card_status == 1) {
            showCardOperationDialog(position, id, 1);
        } else if (c_card_status == 2) {
            showCardOperationDialog(position, id, 2);
        }
    }

    @Override
    public void onRefresh() {
        initValue();
    }

    /**
     * type 1 builds a password dialog and type 2 a confirm dialog. Both send cardReport.do with
     * cardStatus equal to type and a request code equal to type.
     */
    private void showCardOperationDialog(final int position, final int id, int type) {
        if (type == 1) {//挂失
            View view = getLayoutInflater().inflate(R.layout.basis_notify_dialog_layout, null);
            final EditText et_password = (EditText) view.findViewById(R.id.et_password);
            // Masks the typed card password.
            et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            Button bt_sure = (Button) view.findViewById(R.id.bt_cancelable_sure);
            Button bt_cancel = (Button) view.findViewById(R.id.bt_cancelable_cancel);
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setView(view, 0, 0, 0, 0);
            alertDialog.show();

            bt_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an exactly empty field is refused and the dialog stays open.
                    // Whitespace-only input is sent.
                    if ("".equals(et_password.getText().toString())) {
                        showToast("请输入员工卡密码");
                    } else {
                        Map<String, Object> params = new HashMap<>();
                        params.put("token", mSp.get("token", ""));
                        params.put("id", id);
                        params.put("cardStatus", 1);
                        params.put("userid", mSp.get("userId", 0));
                        params.put("username", mSp.get("name", ""));
                        params.put("cardshed", mSp.get("carded", ""));
                        // card_list is read when the button is pressed, so c_card_num and number
                        // come from whatever row sits at position in the list at that moment.
                        params.put("c_card_num", card_list.get(position).getC_card_num());
                        params.put("number", card_list.get(position).getC_number());
                        params.put("cardPwd", et_password.getText().toString());
                        // Request code 1 routes the reply to case 1. The dialog is dismissed only
                        // after the request has been started.
                        startHttpRequst("POST", ServerUrls.csmUrl("/yytCard/cardReport.do"), params, 1);
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    }
                }
            });

            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            });
        } else if (type == 2) {//解除绑定
            // Only the confirm callback sends a request. cancel is empty, so declining leaves
            // everything unchanged.
            NotifyDialog dialog = new NotifyDialog(BaseActivity.mContext, "确认解除绑定?", true, "取消",
                    "确定", false, "", true, true, new NotifyDialog.ConfirmListener() {
                @Override
                public void commit() {
                    Map<String, Object> params = new HashMap<>();
                    params.put("token", mSp.get("token", ""));
                    params.put("id", id);
                    params.put("cardStatus", 2);
                    params.put("userid", mSp.get("userId", 0));
                    params.put("username", mSp.get("name", ""));
                    params.put("cardshed", mSp.get("carded", ""));
                    params.put("c_card_num", card_list.get(position).getC_card_num());
                    params.put("number", card_list.get(position).getC_number());
                    // An unbind carries an empty cardPwd, and its reply arrives with request code
                    // 2.
                    params.put("cardPwd", "");
                    startHttpRequst("POST", ServerUrls.csmUrl("/yytCard/cardReport.do"), params, 2);
                }

                @Override
                public void cancel() {

                }
            });
            dialog.show();
        }
    }

}
