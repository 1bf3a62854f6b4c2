/*
 * Shows one month's card-account statement and lets the user turn a monthly reminder subscription
 * on or off. onCreate finds the views, attaches listeners, then initValue posts an init request.
 * Its response sets the working year, the reminder state and the message id, and disables month
 * buttons after the month the server returns. Picking a month button stores
 * selectYear/selectMonth, and the search button posts them as a query. Tapping the reminder icon
 * flips isSelected and the icon at once, then posts the new state. onCallBackFromThread routes
 * each response by request code and undoes that flip when the server does not confirm it.
 */
package com.selnelix.business.customerservice.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.basis.activity.LoginActivity;
import com.selnelix.basis.utils.MyTokenToast;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.basis.view.MyRadioGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YueBaoRemindActivity extends BasisActivity {

    private TextView tv_nodata;
    private ImageView iv_nodata;
    private TextView btn_search;//查询
    private TextView tv_shangyuejieyu;//上月结余
    private TextView tv_qiyebuzhu;//企业补助
    private TextView tv_gerenchongzhi;//个人充值
    private TextView tv_yuanquyongcan;//园区用餐
    private TextView tv_qitaxiaofei;//其他消费
    private TextView tv_yuedujieyu;//月度结余
    private ImageView rb_remind;//提醒

    private TextView tv_show_year;//显示的年份


    private MyRadioGroup rg_myRadioGroup;//月份容器
    private RadioButton rb_shieryue;//12
    private RadioButton rb_yiyue;//1
    private RadioButton rb_eryue;//2
    private RadioButton rb_sanyue;//3
    private RadioButton rb_siyue;//4
    private RadioButton rb_wuyue;//5
    private RadioButton rb_liuyue;//6
    private RadioButton rb_qiyue;//7
    private RadioButton rb_bayue;//8
    private RadioButton rb_jiuyue;//9
    private RadioButton rb_shiyue;//10
    private RadioButton rb_shiyiyue;//11

    private LinearLayout ll_xiala;//下拉

    private ImageView btnBack;//返回

    /**
     * Filled in initView. Index 0 holds the previous year's December, and index i (1..11) holds
     * month i of thisYear. The disable loop in the init callback relies on this index-to-month
     * mapping.
     */
    private ArrayList<RadioButton> rbtnList=new ArrayList<>();

    private View nodata_layout;

    /**
     * Stays 0 until a month button is checked, and is always set together with selectMonth. The
     * search click uses that 0 value to detect that nothing has been picked.
     */
    private int selectYear;//选择的年份
    private String selectMonth="";//选择的月份

    /**
     *  是否订阅了提醒
     */
    private boolean  isSelected=false;
    /**
     * Taken from the device clock in initView, then replaced by the server's "year" when the init
     * response succeeds. A month picked before that response arrives uses the device year.
     */
    private int thisYear;//当前的年份

    /**
     * Read from the init response and sent back as "msgId" on every reminder toggle. It stays 0 if
     * the init request fails.
     */
    private int msgId;//回显数据的id.

    // 拉取详单查询-月报详单
    private static final int REQUEST_QUERY_INIT_MONTHDETAIL = 1;    // 初始化月报详单


    private static final int REQUEST_QUERY_SUBMIT_MONTHDETAIL = 2; // 提交月报详单提醒


    private static final int REQUEST_QUERY_LOOK_UP_MONTHDETAIL = 3; // 查询月报详单

    /**
     * Posts the state isSelected already holds, because onClick flips it before calling here. It
     * sends msg 1 to subscribe and 2 to unsubscribe, the same codes the init response uses for
     * msgStatus. The reply comes back under REQUEST_QUERY_SUBMIT_MONTHDETAIL.
     */
    private void submitRemindToggle() {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cardshed", mSp.get("carded", ""));
        map.put("msgId", msgId);
        map.put("token", mSp.get("token", ""));
        map.put("userId", mSp.get("userId", 0));

        map.put("msg", isSelected ? 1: 2);


        this.startHttpRequst("POST", ServerUrls.csmUrl("yytMsgReminded/msgMoth.do"), map, REQUEST_QUERY_SUBMIT_MONTHDETAIL);

    }


    private void setupMonthSelectionListener() {

        rg_myRadioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // Each case sets the year and the zero-padded month string that queryMonthDetail
                // sends, and shows them as "year-month". For example, with thisYear N, rb_shieryue
                // yields N-1 and "12", and rb_sanyue yields N and "03".
                switch (checkedId) {
                    case R.id.rb_shieryue:
                        selectYear=thisYear-1;
                        selectMonth = "12";
                        tv_show_year.setText(selectYear+"-"+selectMonth);
                        break;
                    case R.id.rb_yiyue:
                        selectYear=thisYear;
                        selectMonth = "01";
                        tv_show_year.setText(selectYear+"-"+selectMonth);
                        break;
                    case R.id.rb_eryue:
                        selectYear=thisYear;
                        selectMonth = "02";
                        tv_show_year.setText(selectYear+"-"+selectMonth);
                        break;
                    case R.id.rb_sanyue:
                        selectYear=thisYear;
                        selectMonth = "03";
                        tv_show_year.setText(selectYear+"-"+selectMonth);
                        break;
                    case R.id.rb_siyue:
                        selectYear=thisYear;
                        selectMonth = "04";
                        tv_show_year.setText(selectYear+"-"+selectMonth);
                        break;
                    case R.id.rb_wuyue:
                        selectYear=thisYear;
                        selectMonth = "05";
                        tv_show_year.setText(selectYear+"-"+selectMonth);
                        break;
                    case R.id.rb_liuyue:
                        selectYear=thisYear;
                        selectMonth = "06";
                        tv_show_year.setText(selectYear+"-"+selectMonth);
                        break;
                    case R.id.rb_qiyue:
                        selectYear=thisYear;
                        selectMonth = "07";
                        tv_show_year.setText(selectYear+"-"+selectMonth);
                        break;
                    case R.id.rb_bayue:
                        selectYear=thisYear;
                        selectMonth = "08";
                        tv_show_year.setText(selectYear+"-"+selectMonth);
                        break;
                    case R.id.rb_jiuyue:
                        selectYear=thisYear;
                        selectMonth = "09";
                        tv_show_year.setText(selectYear+"-"+selectMonth);
                        break;
                    case R.id.rb_shiyue:
                        selectYear=thisYear;
                        selectMonth = "10";
                        tv_show_year.setText(selectYear+"-"+selectMonth);
                        break;
                    case R.id.rb_shiyiyue:
                        selectYear=thisYear;
                        selectMonth = "11";
                        tv_show_year.setText(selectYear+"-"+selectMonth);
                        break;
                }
            }
        });
    }


    @Override
    protected void handler(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yue_bao_remind);

        setPageTitle("月报查询");

        // Order matters. initListener attaches to views that initView looks up, and initValue runs
        // last so that its response can update views that already exist.
        initView();
        initListener();
        initValue();

    }


    @Override
    public void initView() {

        //获取当前系统的年份
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        Date d = new Date(System.currentTimeMillis());
        String year_now=format.format(d);
        thisYear=Integer.parseInt(year_now);

        nodata_layout = getView(R.id.nodata_layout);
        tv_nodata = (TextView) getView(R.id.tv_nodata);
        // The no-data text stays empty and its icon hidden until a query reports that nothing is
        // available.
        tv_nodata.setText("");
        iv_nodata = (ImageView) getView(R.id.iv_nodata);
        iv_nodata.setVisibility(View.INVISIBLE);

        btn_search=(TextView)getView(R.id.btn_search);

        tv_shangyuejieyu=(TextView)getView(R.id.tv_shangyuejieyu);
        tv_qiyebuzhu=(TextView)getView(R.id.tv_qiyebuzhu);
        tv_gerenchongzhi=(TextView)getView(R.id.tv_gerenchongzhi);
        tv_yuanquyongcan=(TextView)getView(R.id.tv_yuanquyongcan);
        tv_qitaxiaofei=(TextView)getView(R.id.tv_qitaxiaofei);
        tv_yuedujieyu=(TextView)getView(R.id.tv_yuedujieyu);

        rb_remind=(ImageView)getView(R.id.rb_remind);
        btnBack=(ImageView)getView(R.id.btn_back);

        tv_show_year = (TextView) getView(R.id.tv_show_year);


        rg_myRadioGroup = (MyRadioGroup)getView(R.id.rg_myRadioGroup) ;
        rb_shieryue =(RadioButton)getView(R.id.rb_shieryue);
        rb_yiyue =(RadioButton)getView(R.id.rb_yiyue);
        rb_eryue =(RadioButton)getView(R.id.rb_eryue);
        rb_sanyue =(RadioButton)getView(R.id.rb_sanyue);
        rb_siyue =(RadioButton)getView(R.id.rb_siyue);
        rb_wuyue =(RadioButton)getView(R.id.rb_wuyue);
        rb_liuyue =(RadioButton)getView(R.id.rb_liuyue);
        rb_qiyue =(RadioButton)getView(R.id.rb_qiyue);
        rb_bayue =(RadioButton)getView(R.id.rb_bayue);
        rb_jiuyue =(RadioButton)getView(R.id.rb_jiuyue);
        rb_shiyue =(RadioButton)getView(R.id.rb_shiyue);
        rb_shiyiyue =(RadioButton)getView(R.id.rb_shiyiyue);


        ll_xiala=(LinearLayout)getView(R.id.ll_xiala);


        // Insertion order sets each button's list index, so adding buttons in a different order
        // would disable the wrong months.
        rbtnList.add(rb_shieryue);
        rbtnList.add(rb_yiyue);
        rbtnList.add(rb_eryue);
        rbtnList.add(rb_sanyue);
        rbtnList.add(rb_siyue);
        rbtnList.add(rb_wuyue);
        rbtnList.add(rb_liuyue);
        rbtnList.add(rb_qiyue);
        rbtnList.add(rb_bayue);
        rbtnList.add(rb_jiuyue);
        rbtnList.add(rb_shiyue);
        rbtnList.add(rb_shiyiyue);
    }

    @Override
    public void initListener() {
        // The activity itself handles all three clicks, and onClick dispatches on the view id.
        btn_search.setOnClickListener(this);
        rb_remind.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        setupMonthSelectionListener();
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initValue() {

        // The result is handled in the REQUEST_QUERY_INIT_MONTHDETAIL case of
        // onCallBackFromThread.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("token", mSp.get("token", ""));
        map.put("cardshed", mSp.get("carded", ""));
        map.put("userId", mSp.get("userId", 0));


        this.startHttpRequst("POST", ServerUrls.csmUrl("yytMsgReminded/initmonth.do"), map, REQUEST_QUERY_INIT_MONTHDETAIL);


    }


    /**
     * All three responses share one shape. A non-null "code" means an error whose text is
     * subErrors[0].message. Otherwise "rvcode" decides: YYT00000 is success, YYT10805 clears the
     * login and opens LoginActivity, and YYT99999 gives a server-error toast. When neither key is
     * present, the same toast is shown. A parse failure only prints a stack trace.
     */
    @Override
    public void onCallBackFromThread(String result, int rankIdx) {
        JSONObject json = null;
        switch (rankIdx) {
            // 初始化月报详单
            case REQUEST_QUERY_INIT_MONTHDETAIL:
                lcLog("---------------result-->" + result.toString());

                try {
                    json = new JSONObject(result.toString().trim());
                    if (!json.isNull("code")) {
                        // If subErrors is missing or empty, these calls throw JSONException. The
                        // catch below absorbs it, so no toast appears.
                        JSONArray array = json.getJSONArray("subErrors");
                        JSONObject object = array.getJSONObject(0);
                        String subCodeMsg = object.getString("message");
                        showToast(subCodeMsg);

                    } else if (!json.isNull("rvcode")) {
                        String rvcode = json.optString("rvcode");
                        if ("YYT00000".equals(rvcode)) {

                            //返回json之后的年份
                            thisYear=json.optInt("year");
                            // Status 1 means subscribed and 2 means not subscribed. Any other
                            // value, including 0 when the key is missing, leaves isSelected and
                            // the icon as they were.
                            int msgStatus=json.optInt("msgStatus");
                            msgId=json.optInt("id");
                            if(msgStatus==1){
                                isSelected=true;
                                rb_remind.setImageResource(R.drawable.rb_remind_on);
                            }else if(msgStatus==2){
                                isSelected=false;
                                rb_remind.setImageResource(R.drawable.rb_remind_off);

                            }


                            //禁用返回月份之后的月份按钮
                            int month=json.optInt("month");
                            // Disables the buttons from index month+1 through 11. For month 5,
                            // indices 6..11 (June to November) are greyed out. For a missing
                            // month, optInt returns 0, which disables 1..11 and leaves only last
                            // December. Month 11 or higher disables nothing.
                            for(int i=month+1;i<12;i++){
                                RadioButton radioButton =  rbtnList.get(i);//拿到这个月份的按钮对象
                                radioButton.setEnabled(false);
                                radioButton.setTextColor(Color.parseColor("#999999"));

                            }

                            //月份列表绑定结束




                        } else if ("YYT10805".equals(json.getString("rvcode"))) {// Token失效，请重新登录！
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            clearLoginInfo();
                            this.launchActivity(LoginActivity.class);
                        } else if ("YYT99999".equals(json.getString("rvcode"))) {
                            showToast("服务器连接异常,请稍后重试");
                        }
                    }else{
                        showToast("服务器连接异常,请稍后重试");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // 提交月报提醒
            case REQUEST_QUERY_SUBMIT_MONTHDETAIL:
                lcLog("--------------reuslt--" + result.toString().trim());
                // Becomes true only on YYT00000. Every other outcome, including an error code,
                // token expiry, an unknown rvcode or a parse failure, leaves it false.
                boolean stored = false;
                try {
                    json = new JSONObject(result.toString());
                    if (!json.isNull("code")) {
                        JSONArray array = json.getJSONArray("subErrors");
                        JSONObject object = array.getJSONObject(0);
                        String subCodeMsg = object.getString("message");
                        showToast(subCodeMsg);

                    } else if (!json.isNull("rvcode")) {
                        String rvcode = json.optString("rvcode");
                        if ("YYT00000".equals(rvcode)) {
                            stored = true;

                            // isSelected already holds the new state set in onClick, so the toast
                            // reports what was just requested.
                            if(isSelected){
                                showToast("已订阅");
                            }else if(isSelected){

                            }else{
                                showToast("取消订阅");
                            }


                        } else if ("YYT10805".equals(json.getString("rvcode"))) {// Token失效，请重新登录！
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            clearLoginInfo();
                            this.launchActivity(LoginActivity.class);
                        } else if ("YYT99999".equals(json.getString("rvcode"))) {
                            showToast("服务器连接异常,请稍后重试");
                        }
                    }else{
                        showToast("服务器连接异常,请稍后重试");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reverts the optimistic flip made in onClick. For example, if the user turns the
                // reminder on and the server answers YYT99999, isSelected goes back to false and
                // the icon to off.
                if (!stored) {
                    isSelected = !isSelected;
                    rb_remind.setImageResource(isSelected ? R.drawable.rb_remind_on : R.drawable.rb_remind_off);
                }
                break;


            // 提交月度详单查询
            case REQUEST_QUERY_LOOK_UP_MONTHDETAIL:
                lcLog("-------------reualt--"+result.toString());

                try {
                    json = new JSONObject(result.toString().trim());


                    if (!json.isNull("code")) {
                        JSONArray array = json.getJSONArray("subErrors");
                        JSONObject object = array.getJSONObject(0);
                        String subCodeMsg = object.getString("message");
                        showToast(subCodeMsg);
                        // Returning here has the same effect as the break below, because nothing
                        // follows the switch.
                        return;

                    } else if (!json.isNull("rvcode")) {
                        String rvcode = json.optString("rvcode");
                        if ("YYT00000".equals(rvcode)) {
                            // A success with no rvjson is shown the same way as YYT10401: the
                            // detail rows are hidden and "未订阅" is displayed.
                            if (!json.isNull("rvjson")) {
                                JSONObject rvjson = json.optJSONObject("rvjson");

                                ll_xiala.setVisibility(View.VISIBLE);
                                nodata_layout.setVisibility(View.GONE);
                                tv_nodata.setText("");

                                // optDouble returns NaN for a missing key, so a missing field
                                // displays as "NaN". Present values print as Java doubles, so 10
                                // appears as "10.0".
                                tv_qiyebuzhu.setText(rvjson.optDouble("c_enterprise_subsidy") + "");
                                tv_gerenchongzhi.setText(rvjson.optDouble("c_personal_recharge") + "");
                                tv_yuanquyongcan.setText(rvjson.optDouble("c_ordering_food") + "");
                                tv_qitaxiaofei.setText(rvjson.optDouble("c_other_consumption") + "");
                                tv_yuedujieyu.setText(rvjson.optDouble("c_monthly_balance") + "");
                                // The previous month's balance comes from the top-level object,
                                // not from rvjson.
                                tv_shangyuejieyu.setText(json.optDouble("jbalance")+"");

                            } else {
                                ll_xiala.setVisibility(View.GONE);
                                nodata_layout.setVisibility(View.VISIBLE);
                                tv_nodata.setText("未订阅");
                            }


                        } else if ("YYT10401".equals(json.getString("rvcode"))) {//没有数据
                            ll_xiala.setVisibility(View.GONE);
                            nodata_layout.setVisibility(View.VISIBLE);
                            tv_nodata.setText("未订阅");
                        } else if ("YYT10805".equals(json.getString("rvcode"))) {// Token失效，请重新登录！
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            clearLoginInfo();
                            this.launchActivity(LoginActivity.class);
                        } else if ("YYT99999".equals(json.getString("rvcode"))) {
                            //没有数据不再显示下拉item
                            ll_xiala.setVisibility(View.INVISIBLE);
                            showToast("服务器连接异常,请稍后重试");
                        }

                    } else {
                        showToast("服务器连接异常,请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_search://查询
                //什么都没选择, 提示用户选择
                if(selectYear==0&&"".equals(selectMonth)){
                    showToast("请选择您要查询的月份");
                    return;
                }

                queryMonthDetail(selectYear+"",selectMonth);
                break;
            case R.id.rb_remind://提醒
                // The icon and flag change before the server answers. The submit callback puts
                // them back unless the server confirms with YYT00000.
                if(!isSelected){
                    rb_remind.setImageResource(R.drawable.rb_remind_on);
                    isSelected=true;
                }else{
                    rb_remind.setImageResource(R.drawable.rb_remind_off);
                    isSelected=false;
                }
                //一旦点击提醒,需要让后台存储这个点击事件,也就是订阅这个事件
                //提交后台修改点击状态
                submitRemindToggle();
                break;
            case R.id.btn_back:
                // Closes this screen. Pending responses are not cancelled here.
                this.finish();
                break;
        }

    }


    /**
     * year is a decimal string and month a two-digit string such as "03". Unlike the other two
     * requests, this one also sends "name". The reply comes back under
     * REQUEST_QUERY_LOOK_UP_MONTHDETAIL.
     */
    private void queryMonthDetail(String year,String month) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", mSp.get("userId", 0));
        map.put("cardshed", mSp.get("carded", ""));
        map.put("name", mSp.get("name", ""));
        map.put("year", year);
        map.put("month", month);
        map.put("token", mSp.get("token", ""));


        this.startHttpRequst("POST", ServerUrls.csmUrl("yytMsgReminded/getmonth.do"), map, REQUEST_QUERY_LOOK_UP_MONTHDETAIL);

    }
}
