/*
 * Shows the user's read messages in a list and lets several be deleted at once. initValue posts
 * the stored userid and token as request 0; onCallBackFromThread parses the reply, keeps only
 * entries whose c_IFNOT_READ is 1, and rebuilds MessageAdapter over the shared msgList. A long
 * press on a row turns on multi-select, where taps add or remove messages in selectid and the
 * cancel/delete bar appears; delete posts the collected ids as request 2, and on success the list
 * is trimmed and reloaded. isMulChoice, selectid, msgList and adapter are shared by the fragment,
 * the adapter and its listeners, so every mode change is shown by building a fresh adapter.
 */
package com.selnelix.basis.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.activity.LoginActivity;
import com.selnelix.basis.activity.MessageDetailActivity;
import com.selnelix.basis.info.MessageInfo;
import com.selnelix.basis.utils.MyTokenToast;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.common.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title:ReadedFragment
 * <p/>
 * Description:已读Fragment
 */
public class ReadedFragment extends BasisFragment {
    //MessageAdapter的对象
    private MessageAdapter adapter;
    //list集合装信息
    private List<MessageInfo> msgList = new ArrayList<MessageInfo>();
    //查询的哈希表数据
    private Map<String, Object> parameters;
    /**
     * List whose adapter is replaced rather than updated whenever the data or the multi-select
     * mode changes.
     */
    private ListView msg_lv;
    //显示已选择数量
    private TextView txtcount;
    //选择的
    private List<MessageInfo> selectid = new ArrayList<MessageInfo>();
    /**
     * Bar holding the cancel and delete buttons; a long press shows it, and cancel, a successful
     * delete or refreshView hides it again.
     */
    private RelativeLayout layout;
    /**
     * Copy of mContext taken in initView; every MessageAdapter is built with it, so no adapter
     * should be built before initView has run.
     */
    private Context context;
    //取消和删除
    private Button cancle, delete;

    //是否进行多选
    private boolean isMulChoice = false;
    /**
     * Built in onCreate and again in initView; it is shown only when a delete is sent, and is
     * dismissed on most reply paths of requests 0 and 2.
     */
    private LoadingDialog loadingDialog;
    /**
     * Comma-joined ids of the selected messages, rebuilt on each delete click; selecting messages
     * with ids 5 and 9 gives "5,9," with a trailing comma.
     */
    private String deleteId = "";
    //没有数据显示
    private View nodata_layout;


    /**
     * Stores param in the fragment arguments under the key "ReadedFragment".
     */
    public static ReadedFragment newInstance(String param) {
        ReadedFragment fragment = new ReadedFragment();
        Bundle args = new Bundle();
        args.putString("ReadedFragment", param);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so arguments are
     * passed through newInstance instead.
     */
    public ReadedFragment() {
        // Required empty public constructor
    }

    /**
     * Root view inflated in onCreateView; initView looks up every child widget from it, so
     * initView must run only after inflation.
     */
    private View view;

    @Override
    protected void handler(Message msg) {

    }


    /**
     * Builds a new MessageAdapter instead of notifying the old one, because an adapter caches its
     * row views and sizes its state maps by position when it is constructed.
     */
    @Override
    public void initAdapter() {
        //当消息列表非空时，为消息MessageAdapter对象赋上内容
        if (msgList != null) {
            adapter = new MessageAdapter(context, txtcount);
            msg_lv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens MessageDetailActivity with the tapped message's trimmed title, time, sender and
     * content; each row also sets its own click listener that sends the same four fields when not
     * in multi-select.
     */
    @Override
    public void initListener() {
        //进入Message详情
        msg_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent
                    , View view, int position, long id) {
                //bundle放置的是点击消息的Title Content等信息传递给MessageDetailActivity
                Bundle mBundle = new Bundle();
                mBundle.putString("title", msgList.get(position).getMsg_title().toString().trim());
                mBundle.putString("time", msgList.get(position).getCreate_time().toString().trim());
                mBundle.putString("from", msgList.get(position).getMsgFrom().toString().trim());
                mBundle.putString("content", msgList.get(position).getMsg_content().toString().trim());
                launchActivity(MessageDetailActivity.class, mBundle);
            }
        });
    }

    @Override
    public void initParam() {

    }

    /**
     * Posts userid and token as request 0, so the reply is handled by case 0 of
     * onCallBackFromThread; it runs again after a successful delete and from refreshView to reload
     * the list.
     */
    @Override
    public void initValue() {
        //请求的集合 获取userid token
        parameters = new HashMap<String, Object>();
        parameters.put("userid", mSp.getValue("userid", 1));
        parameters.put("token", mSp.getValue("token", ""));
        //发送请求
        startHttpRequst("POST", ServerUrls.btpUrl("/tPersonUser/getmsgReceive.do"),
                parameters, 0);
    }

    /**
     * Called from onCreateView right after inflation; cancel and delete both go to this fragment's
     * onClick, which tells them apart by view id.
     */
    @Override
    public void initView() {
        //Dialog弹开的指示条
        loadingDialog = new LoadingDialog(mContext, true);
        //MessageListView
        msg_lv = (ListView) view.findViewById(R.id.msg_lv);
        context = mContext;
        layout = (RelativeLayout) view.findViewById(R.id.relative);
        txtcount = (TextView) view.findViewById(R.id.txtcount);
        cancle = (Button) view.findViewById(R.id.cancle);
        delete = (Button) view.findViewById(R.id.delete);
        nodata_layout = (View) view.findViewById(R.id.nodata_layout);
        //点击取消按钮， 点击删除按钮
        cancle.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    /**
     * Dispatches by requestId: 0 and 1 both load read messages and 2 handles the delete reply.
     * Each branch goes on only when checkNetState() is true and rvcode is present; "YYT00000"
     * counts as success, and in the loads "YYT10805" clears the login data and opens
     * LoginActivity, while any other code shows a failure toast.
     */
    @Override
    public void onCallBackFromThread(String resultStr, int requestId) {
        //case 0 : 获取数据
        //case 1 : 获取数据
        //点击删除按钮 case 2 : 删除
        switch (requestId) {
            case 0:
                lcLog("-----------------resultJson-->" + resultStr.toString().trim());
                JSONObject resultJSO = null;
                try {
                    //请求接口数据前，清空msgList
                    msgList.clear();
                    resultJSO = new JSONObject(resultStr.toString().trim());
                    if (checkNetState()) {// 网络正常
                        if (!resultJSO.isNull("rvcode")) {
                            if ("YYT00000".equals(resultJSO.getString("rvcode"))) {
                                JSONArray rvjson = resultJSO.getJSONArray("rvjson");
                                for (int i = 0; i < rvjson.length(); i++) {
                                    JSONObject obj = (JSONObject) rvjson.get(i);
                                    // getInt throws when c_IFNOT_READ is absent or not a number,
                                    // which ends the whole loop in the catch without rebuilding
                                    // the adapter; only entries equal to 1 are kept.
                                    if (obj.getInt("c_IFNOT_READ") == 1) {//已读
                                        MessageInfo msg = new MessageInfo();
                                        msg.setMsg_title(obj.optString("c_TITLE"));
                                        msg.setMsg_content(obj.optString("c_DESC"));
                                        msg.setCreate_time(obj.optString("c_CREATE_TIME"));
                                        msg.setMsgFrom(obj.optString("c_RECEPTION_TYPE"));
                                        // This load copies id, which onClick needs to build
                                        // deleteId.
                                        msg.setId(obj.optInt("id"));
                                        msgList.add(msg);
                                    }
                                }
                                //有数据时隐藏空白提示并执行适配器的方法，否则显示空白提示
                                if (msgList.size() > 0) {
                                    nodata_layout.setVisibility(View.GONE);
                                    initAdapter();
                                } else {
                                    nodata_layout.setVisibility(View.VISIBLE);
                                    initAdapter();
                                }
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                lcLog("--------------------msgList-->" + msgList.toString().trim());
                            } else if ("YYT10805".equals(resultJSO.getString("rvcode"))) {
                                //用户Token不可用
                                showToast(MyTokenToast.BADTOKEN.getMsg());
                                // Login data is cleared before LoginActivity starts, and the
                                // dialog is dismissed after the launch.
                                clearLoginInfo();
                                launchActivity(com.selnelix.basis.activity.LoginActivity.class);
                                if (loadingDialog == null) return;
                                loadingDialog.dismiss();
                            } else {
                                showToast("信息获取失败");
                                if (loadingDialog == null) return;
                                loadingDialog.dismiss();
                            }
                        } else {// 服务器连接异常
                            showToast("服务器连接异常,请稍后重试");
                            if (loadingDialog == null) return;
                            loadingDialog.dismiss();
                        }
                    } else {// 网络连接异常、
                        showToast("网络连接异常,请稍后重试");
                        if (loadingDialog == null) return;
                        loadingDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Same parse as case 0, except that it does not copy id, does not switch nodata_layout
            // and does not dismiss loadingDialog.
            case 1:
                lcLog("-----------------resultJson-->" + resultStr.toString().trim());
                JSONObject resultJSO1 = null;
                try {
                    //请求接口数据前，清空msgList
                    msgList.clear();
                    resultJSO1 = new JSONObject(resultStr.toString().trim());
                    if (checkNetState()) {// 网络正常
                        if (!resultJSO1.isNull("rvcode")) {
                            if ("YYT00000".equals(resultJSO1.getString("rvcode"))) {
                                JSONArray rvjson = resultJSO1.getJSONArray("rvjson");
                                for (int i = 0; i < rvjson.length(); i++) {
                                    JSONObject obj = (JSONObject) rvjson.get(i);
                                    if (obj.getInt("c_IFNOT_READ") == 1) {//已读
                                        MessageInfo msg = new MessageInfo();
                                        msg.setMsg_title(obj.optString("c_TITLE"));
                                        msg.setMsg_content(obj.optString("c_DESC"));
                                        msg.setCreate_time(obj.optString("c_CREATE_TIME"));
                                        msg.setMsgFrom(obj.optString("c_RECEPTION_TYPE"));
                                        msgList.add(msg);
                                    }
                                }
                                //得到数据后，执行适配器的方法
                                initAdapter();
                                lcLog("--------------------msgList-->" + msgList.toString().trim());
                            } else if ("YYT10805".equals(resultJSO1.getString("rvcode"))) {
                                //用户Token不可用
                                showToast(MyTokenToast.BADTOKEN.getMsg());
                                clearLoginInfo();
                                launchActivity(com.selnelix.basis.activity.LoginActivity.class);
                            } else {
                                showToast("信息获取失败");
                            }
                        } else {// 服务器连接异常
                            showToast("服务器连接异常,请稍后重试");
                        }
                    } else {// 网络连接异常、
                        showToast("网络连接异常,请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Reply to the delete request sent by onClick; selectid still holds the chosen
            // messages at this point.
            case 2:
                JSONObject resultJSO2 = null;
                try {
                    resultJSO2 = new JSONObject(resultStr.toString().trim());
                    if (checkNetState()) {
                        if (!resultJSO2.isNull("rvcode")) {
                            if ("YYT00000".equals(resultJSO2.getString("rvcode"))) {
                                //选择的项目如果等于这个项目 那么删除
                                for (int j = 0; j < selectid.size(); j++) {
                                    for (int k = 0; k < msgList.size(); k++) {
                                        if ((selectid.get(j).equals(msgList.get(k)))) {
                                            msgList.remove(k);
                                        }
                                    }
                                }
                                lcLog("------------case 2 进行删除操作----->");
                                // Multi-select is left before the new adapter is built, so its
                                // constructor makes every checkbox INVISIBLE.
                                isMulChoice = false;
                                selectid.clear();
                                adapter = new MessageAdapter(context, txtcount);
                                msg_lv.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                layout.setVisibility(View.GONE);
                                //刷新当前界面
                                initValue();
                                showToast("删除成功");
                                if (loadingDialog == null) return;
                                loadingDialog.dismiss();
                            } else if ("YYT99999".equals(resultJSO2.getString("rvcode"))) {
                                showToast("删除失败");
                                if (loadingDialog == null) return;
                                loadingDialog.dismiss();
                            } else {
                                showToast("删除失败");
                                if (loadingDialog == null) return;
                                loadingDialog.dismiss();
                            }
                        } else {// 服务器连接异常
                            showToast("服务器连接异常,请稍后重试");
                            if (loadingDialog == null) return;
                            loadingDialog.dismiss();
                        }
                    } else {// 网络连接异常、
                        showToast("网络连接异常,请稍后重试");
                        if (loadingDialog == null) return;
                        loadingDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("删除失败");
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
                break;

        }
    }


    /**
     * 适配器Adapter类
     */
    class MessageAdapter extends BaseAdapter {

        /**
         * Holds the row views and the per-position state for one snapshot of msgList; any change
         * in data or mode is shown by replacing the whole adapter.
         */
        private LayoutInflater inflater = null;
        private Context context;
        private TextView selectCountView;

        /**
         * Row views keyed by position, each filled once; getView returns a cached row as is, so
         * its text, checkbox and listeners never change for the life of this adapter.
         */
        private HashMap<Integer, View> viewCache;
        //选中状态集合
        public HashMap<Integer, Boolean> checkedStates;
        //多选框的可见性
        public HashMap<Integer, Integer> visibilities;

        /**
         * Fills checkedStates with false and visibilities with VISIBLE or INVISIBLE for positions
         * 0 to msgList.size()-1, following isMulChoice at build time. getView unboxes these
         * entries, so the adapter has to be rebuilt after msgList grows, or a position with no
         * entry throws.
         */
        public MessageAdapter(Context context, TextView selectCountView) {
            this.context = context;
            this.selectCountView = selectCountView;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewCache = new HashMap<>();
            //多选框的可见性
            this.visibilities = new HashMap<>();
            this.checkedStates = new HashMap<>();
            //判断是否处于多选状态
            if (isMulChoice) {
                for (int i = 0; i < msgList.size(); i++) {
                    //适配器的初始化赋值
                    checkedStates.put(i, false);
                    visibilities.put(i, View.VISIBLE);
                }
            } else {
                for (int i = 0; i < msgList.size(); i++) {
                    checkedStates.put(i, false);
                    visibilities.put(i, View.INVISIBLE);
                }
            }
        }

        @Override
        public int getCount() {
            return msgList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the live msgList entry, so the position must be read against the list this
            // adapter was built for.
            return msgList.get(position);
        }

        /**
         * Every row reports id 0, so the click handlers work from position instead of the id.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Builds a row only on the first request for its position, fills it from msgList, and
         * wires its long-press and click handlers before caching it.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            //把View对象取出来
            View rowView = viewCache.get(position);
            if (rowView == null) {
                //View对象不存在，把ListView_Item的布局转换为View对象
                rowView = inflater.inflate(R.layout.msg_lv_layout, null);
                TextView title = (TextView) rowView.findViewById(R.id.title);
                TextView txt_from = (TextView) rowView.findViewById(R.id.txt_from);
                TextView create_time = (TextView) rowView.findViewById(R.id.create_time);
                // Final so that the click listener below can toggle this row's checkbox directly.
                final CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.check);

                //为view中的控件填数据
                title.setText(msgList.get(position).getMsg_title().toString().trim());//Title
                txt_from.setText(msgList.get(position).getMsgFrom().toString().trim());//From
                create_time.setText(msgList.get(position).getCreate_time().toString().trim());//Time


                //先得到checkBox  再赋状态
                checkBox.setChecked(checkedStates.get(position));
                checkBox.setVisibility(visibilities.get(position));

                //长按
                rowView.setOnLongClickListener(new ItemLongClickListener());

                //点击：多选时切换选中状态，否则进入详情
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //如果是多选
                        if (isMulChoice) {
                            // Toggles the checkbox and selectid together, while checkedStates
                            // keeps its built values; tapping three rows, for example, sets the
                            // counter to 共选择了3项.
                            if (checkBox.isChecked()) {
                                //取消选中
                                checkBox.setChecked(false);
                                //从selectid中移除当前点击的消息
                                selectid.remove(msgList.get(position));
                            } else {
                                //选中
                                checkBox.setChecked(true);
                                //selectID里加入当前点击的消息
                                selectid.add(msgList.get(position));
                            }
                            //根据selectid为textView赋值
                            selectCountView.setText("共选择了" + selectid.size() + "项");
                        } else {
                            //bundle放置的是点击消息的Title Content等信息传递给MessageDetailActivity
                            Bundle mBundle = new Bundle();
                            mBundle.putString("title", msgList.get(position).getMsg_title().toString().trim());
                            mBundle.putString("time", msgList.get(position).getCreate_time().toString().trim());
                            mBundle.putString("from", msgList.get(position).getMsgFrom().toString().trim());
                            mBundle.putString("content", msgList.get(position).getMsg_content().toString().trim());
                            launchActivity(MessageDetailActivity.class, mBundle);
                        }
                    }
                });
                // Cached after the listeners are attached, so a reused row keeps the handlers
                // bound to its position.
                viewCache.put(position, rowView);
            }
            return rowView;
        }

        //长按显示多选按钮的自定义点击事件类
        class ItemLongClickListener implements View.OnLongClickListener {
            @Override
            public boolean onLongClick(View v) {
                // Set before the new adapter below is built, since its constructor reads this flag
                // to make every checkbox VISIBLE and unchecked.
                isMulChoice = true;

                //清空已选择的项
                selectid.clear();
                //重置已选择数量
                selectCountView.setText("共选择了0项");
                // Shows the cancel/delete bar; the counter was reset to 0 above because selectid
                // was just cleared.
                layout.setVisibility(View.VISIBLE);

                for (int i = 0; i < msgList.size(); i++) {
                    //把当前适配器中多选框的可见性改为VISIBLE
                    adapter.visibilities.put(i, View.VISIBLE);
                }
                //adapter初始化
                adapter = new MessageAdapter(context, selectCountView);
                // The new adapter also replaces the fragment's adapter field, which later steps of
                // the fragment use.
                msg_lv.setAdapter(adapter);
                //返回true，消费长按事件，不再触发条目的点击事件
                return true;
            }
        }
    }

    /**
     * Cancel leaves multi-select and drops the selection; delete posts the selection as request 2
     * and keeps multi-select until the reply comes back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                isMulChoice = false;
                selectid.clear();

                //适配器adapter重新实例化
                adapter = new MessageAdapter(context, txtcount);
                //设置给msg_lv
                msg_lv.setAdapter(adapter);
                layout.setVisibility(View.GONE);
                break;

            case R.id.delete:
                // Multi-select is left in case 2 of onCallBackFromThread once the delete succeeds.

                //重新拼接要删除的id
                deleteId = "";
                //selection == id相等
                for (int i = 0; i < selectid.size(); i++) {
                    // Each selected message adds the id of every msgList entry equal to it; with
                    // nothing selected the loops add nothing and the request is still sent.
                    for (int j = 0; j < msgList.size(); j++) {
                        if (selectid.get(i).equals(msgList.get(j))) {
                            deleteId = deleteId + msgList.get(j).getId() + ",";
                        }
                    }
                }

                lcLog("------deleteId-->" + deleteId);
                // Shown here and dismissed in case 2 of onCallBackFromThread.
                loadingDialog.show();
                Map<String, Object> parameters = new HashMap<String, Object>();
                parameters.put("id", deleteId);

                // Only id and token are posted for a delete; userid is sent only by initValue.
                parameters.put("token", mSp.getValue("token", ""));
                startHttpRequst("POST",
                        ServerUrls.btpUrl("/tPersonUser/deletemsgState.do"),
                        parameters, 2);
                lcLog("------------请求接口进行删除操作----->");
                break;
        }
    }


    /**
     * Builds the dialog early; initView then replaces it with one built on mContext.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(getActivity(), true);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only sets the menu header title; no items are added here.
        menu.setHeaderTitle("操作");
    }

    /**
     * Inflates without attaching to container and calls initView at once, so every widget field is
     * set before the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_readed, container, false);
        initView();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Public reset: leaves multi-select, clears selectid, hides the bar and reloads through
     * initValue. It uses context, msg_lv and layout, so it works only after initView has run.
     */
    public void refreshView() {
        isMulChoice = false;
        selectid.clear();
        adapter = new MessageAdapter(context, txtcount);
        msg_lv.setAdapter(adapter);
        layout.setVisibility(View.GONE);
        //刷新当前界面
        initValue();
    }
}
