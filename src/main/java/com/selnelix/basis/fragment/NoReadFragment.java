/*
 * Lists the user's unread messages. initValue posts request 0 for all received messages, and the
 * callback keeps only rows whose c_IFNOT_READ is 2, filling msgList, which MessageAdapter reads
 * directly. Tapping a row posts request 1 to mark it read, opens MessageDetailActivity with the
 * trimmed title, time, sender and content, and drops the row locally without waiting for the
 * server. showList refreshes the rows and shows nodata_layout whenever msgList is empty.
 * refreshView reloads from the server.
 */
package com.selnelix.basis.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.activity.LoginActivity;
import com.selnelix.basis.activity.MessageDetailActivity;
import com.selnelix.basis.info.MessageInfo;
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
 * Title:NoReadFragment
 * <p/>
 * Description:未读Fragment: the user's unread messages (c_IFNOT_READ 2). Opening one marks it read
 * on the server and takes it off this list.
 */
public class NoReadFragment extends BasisFragment {

    /**
     * The single source for the list: the adapter, the click handler and the callback all read or
     * change this one list.
     */
    private List<MessageInfo> msgList = new ArrayList<MessageInfo>();
    private ListView msg_lv;
    private View nodata_layout;
    private MessageAdapter adapter;
    private View view;

    /**
     * Wraps the parameter in the arguments bundle under the key "NoReadFragment".
     */
    public static NoReadFragment newInstance(String param) {
        NoReadFragment fragment = new NoReadFragment();
        Bundle args = new Bundle();
        args.putString("NoReadFragment", param);
        fragment.setArguments(args);
        return fragment;
    }

    public NoReadFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same list layout as the read tab; its multi-select bar stays hidden here.
        view = inflater.inflate(R.layout.fragment_readed, container, false);
        // The unread tab is the first one shown, so it loads as soon as its view exists.
        initProcedure();
        return view;
    }

    @Override
    protected void handler(Message msg) {
    }

    @Override
    public void initParam() {
    }

    @Override
    public void initView() {
        msg_lv = (ListView) view.findViewById(R.id.msg_lv);
        nodata_layout = view.findViewById(R.id.nodata_layout);
    }

    @Override
    public void initListener() {
        msg_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Rows map one-to-one onto msgList indexes because the adapter reports position as
                // item id and reads msgList directly.
                MessageInfo info = msgList.get(position);
                // 标记为已读, the reply is not needed
                Map<String, Object> param = new HashMap<>();
                param.put("id", info.getId());
                param.put("token", mSp.get("token", ""));
                // Request code 1 marks the message read; onCallBackFromThread returns early for
                // it, so its reply is never examined.
                startHttpRequst("POST", ServerUrls.btpUrl("/tPersonUser/updatemsgState.do"), param, 1);

                Bundle bundle = new Bundle();
                // Fields come from optString in the callback, so parsed rows hold "" rather than
                // null for missing keys.
                bundle.putString("title", info.getMsg_title().trim());
                bundle.putString("time", info.getCreate_time().trim());
                bundle.putString("from", info.getMsgFrom().trim());
                bundle.putString("content", info.getMsg_content().trim());
                launchActivity(MessageDetailActivity.class, bundle);

                // Removing locally makes the row disappear at once; the next reload filters it out
                // too if the server recorded it as read.
                msgList.remove(position);
                // Also shows the empty view when this was the last unread message.
                showList();
            }
        });
    }

    @Override
    public void initValue() {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("userid", mSp.getValue("userid", 1));
        parameters.put("token", mSp.getValue("token", ""));
        // Request code 0 is the only reply the callback parses.
        startHttpRequst("POST", ServerUrls.btpUrl("/tPersonUser/getmsgReceive.do"), parameters, 0);
    }

    @Override
    public void initAdapter() {
        adapter = new MessageAdapter();
        msg_lv.setAdapter(adapter);
    }

    /** 切换到本页时重新加载 */
    public void refreshView() {
        // Reloading replaces msgList entirely, since the callback clears it before refilling.
        initValue();
    }

    private void showList() {
        adapter.notifyDataSetChanged();
        // Example: with 0 messages the list area shows nodata_layout; with 1 or more it is hidden.
        nodata_layout.setVisibility(msgList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCallBackFromThread(String resultStr, int requestId) {
        // Ignores the mark-read replies sent with code 1.
        if (requestId != 0) {
            return;
        }
        lcLog("-----------------resultJson-->" + resultStr.trim());
        try {
            JSONObject resultJSO = new JSONObject(resultStr.trim());
            if (resultJSO.isNull("rvcode")) {
                showToast("服务器连接异常,请稍后重试");
            } else if ("YYT00000".equals(resultJSO.getString("rvcode"))) {
                // Cleared before the loop so a reload never duplicates rows.
                msgList.clear();
                JSONArray rvjson = resultJSO.getJSONArray("rvjson");
                for (int i = 0; i < rvjson.length(); i++) {
                    JSONObject obj = rvjson.getJSONObject(i);
                    // Only value 2 counts as unread; rows with the key missing read as 0 and are
                    // skipped.
                    if (obj.optInt("c_IFNOT_READ") == 2) {//未读
                        MessageInfo msg = new MessageInfo();
                        msg.setMsg_title(obj.optString("c_TITLE"));
                        msg.setMsg_content(obj.optString("c_DESC"));
                        msg.setCreate_time(obj.optString("c_CREATE_TIME"));
                        msg.setMsgFrom(obj.optString("c_RECEPTION_TYPE"));
                        // Set explicitly rather than parsed, since only rows with value 2 reach
                        // this point.
                        msg.setC_IFNOT_READ(2);
                        msg.setId(obj.optInt("id"));
                        msgList.add(msg);
                    }
                }
                showList();
            } else if ("YYT10805".equals(resultJSO.getString("rvcode"))) {
                showToast(MyTokenToast.BADTOKEN.getMsg());
                clearLoginInfo();
                launchActivity(LoginActivity.class);
            } else {
                showToast("信息获取失败");
            }
        } catch (JSONException e) {
            // Parse failures only print the stack trace; the list keeps whatever it held before.
            e.printStackTrace();
        }
    }

    class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return msgList.size();
        }

        @Override
        public Object getItem(int position) {
            return msgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position serves as the id; the message's server id is not used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one and inflates msg_lv_layout otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_lv_layout, parent, false);
            }
            MessageInfo info = msgList.get(position);
            ((TextView) convertView.findViewById(R.id.title)).setText(info.getMsg_title().trim());
            ((TextView) convertView.findViewById(R.id.txt_from)).setText(info.getMsgFrom().trim());
            ((TextView) convertView.findViewById(R.id.create_time)).setText(info.getCreate_time().trim());
            return convertView;
        }
    }
}
