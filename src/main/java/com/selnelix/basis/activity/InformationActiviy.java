/*
 * Edits the user's profile. On creation it fills the form from the key-value store mSp. The user
 * picks sex and company in other screens, whose results arrive through transformSex and
 * transformData, and picks the birth date in a dialog picker. submitInfo validates the fields,
 * copies them into member strings and posts them with request code 0. onCallBackFromThread handles
 * that reply; only on success does it write those member strings back to mSp under the keys
 * loadSavedInfo reads, then close the screen. Store keys differ from the server parameter names:
 * the station field is sent as "jobs" but stored as "theTitle".
 */
package com.selnelix.basis.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import biz.interfaces.basis.callback.CompanySelectCallback;
import biz.interfaces.basis.callback.SexSelectCallback;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnelix.R;
import com.selnelix.basis.adapter.NumericWheelAdapter;
import com.selnelix.basis.utils.MyTokenToast;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.basis.view.WheelView;
import com.selnelix.basis.view.OnWheelScrollListener;
import com.selnelix.basis.view.MenuWindow;
import com.selnelix.common.BaseActivity;
import com.selnelix.common.util.ActivityStack;
import com.selnelix.common.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class InformationActiviy extends BasisActivity implements CompanySelectCallback, SexSelectCallback {

    @BindView(R.id.attachTxt)
    TextView attachTxt;
    @BindView(R.id.realName)
    EditText realName;
    @BindView(R.id.sex)
    TextView sex;
    @BindView(R.id.departName)
    EditText departName;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.employeeNum)
    EditText employeeNum;
    @BindView(R.id.certificate)
    EditText certificate;
    @BindView(R.id.company_select)
    TextView companySelect;
    @BindView(R.id.nick_name)
    EditText etNickName;
    @BindView(R.id.birth_txt)
    TextView birthTxt;
    @BindView(R.id.station)
    EditText station;
    @BindView(R.id.job)
    EditText job;
    @BindView(R.id.qq)
    EditText qq;
    @BindView(R.id.hobby)
    EditText hobby;
    @BindView(R.id.life_story)
    EditText lifeStory;
    private MenuWindow menuWindow;
    private View view = null;
    private WheelView year;
    private WheelView month;
    private WheelView day;
    /**
     * Sent as "orgId". It is loaded from the store and replaced by transformData, and stays 0
     * until one of them sets it.
     */
    int comId = 0;     //所选公司id
    private Map<String, Object> parameter;
    /**
     * Static handle to the live instance, set in initView and cleared in onDestroy.
     */
    public static InformationActiviy myContext;
    /**
     * Dialog date picker built once in initView and reused on every rili_img click.
     */
    private ui.widget.picker.view.TimePickerView pvTime;
    /**
     * These are snapshots taken by submitInfo. They are kept as fields so the success branch of
     * onCallBackFromThread stores exactly what was sent, not what the form holds when the reply
     * arrives.
     */
    private String real_Name;     //真实姓名
    private String real_sex;     //真实姓别
    private String depart_Name; //所在部门
    private String employeeNumber;     //员工编号
    private String real_email;     //工作邮箱
    private String certificateCode; //身份证号
    private String real_company; //所属公司
    private String real_birth; //真实生日
    private String nickName; //昵称
    private String real_station; //岗位
    private String real_job; //职务
    private String real_qq; //qq
    private String real_hobby; //兴趣
    private String real_life; //人生格言
    private int mYear = 1990;
    private int mMonth = 0;
    private int mDay = 1;

    /**
     * Returns the number of days in a 1-based month. A year counts as leap when divisible by 4, so
     * (1992, 2) gives 29 and (1991, 2) gives 28. Any month outside 1..12 falls through to 30.
     */
    private int daysInMonth(int yearValue, int monthValue) {
        int i = yearValue % 4 == 0 ? 1 : 0;
        switch (monthValue) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 2:
                return i != 0 ? 29 : 28;
        }
        return 30;

    }

    //时间控件滑动监听
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingFinished(WheelView wheel) {
            int selectedYear = 1950 + year.getCurrentItem();
            int selectedMonth = 1 + month.getCurrentItem();
            int selectedDay = 1 + day.getCurrentItem();
            // Rebuilds the day wheel for the chosen month before the text is formatted; the day
            // index itself is read unchanged.
            updateDayWheel(selectedYear, selectedMonth);
            // Month and day are zero-padded to two digits so the text matches the yyyy-MM-dd form
            // that the picker writes and the rili_img branch parses.
            String temp = new StringBuilder()
                    .append(year.getCurrentItem() + 1950).append("-")
                    .append(
                            (1 + month.getCurrentItem()) < 10 ? ("0" + (1 + month
                                    .getCurrentItem())) : (1 + month
                                    .getCurrentItem())).append("-")
                    .append((1 + day.getCurrentItem()) < 10 ? ("0" + (1 + day
                            .getCurrentItem())) : (1 + day.getCurrentItem()))
                    .toString();
            lcLog("日-->" + day.getCurrentItem() + "1");
            birthTxt.setText(temp);
        }

        @Override
        public void onScrollingStarted(WheelView wheel) {

        }
    };

    /**
     * Replaces the day wheel's adapter with days 1..daysInMonth, printed with two digits and the
     * "日" label, so February 1991 shows 01 to 28.
     */
    private void updateDayWheel(int yearValue, int monthValue) {
        NumericWheelAdapter dayAdapter = new NumericWheelAdapter(
                this, 1, daysInMonth(yearValue, monthValue), "%02d");
        dayAdapter.setLabel("日");
        day.setViewAdapter(dayAdapter);
    }


    @Override
    public void initParam() {

    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void initView() {
        // Set first so other screens holding the static reference can reach this instance.
        myContext = this;
        setPageTitle("基本信息");
        attachTxt = (TextView) findViewById(R.id.attachTxt);
        //选择时间相关
        Calendar startDate = Calendar.getInstance();
        // Calendar months are 0-based, so this is 1 January 1950. The end of the range is the
        // current moment taken from getInstance.
        startDate.set(1950, 0, 1); //起始时间
        Calendar endDate = Calendar.getInstance();
        ui.widget.picker.builder.TimePickerBuilder pickerBuilder = new ui.widget.picker.builder.TimePickerBuilder(InformationActiviy.this, new ui.widget.picker.listener.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Writes the pick as yyyy-MM-dd, the form submitInfo sends as dateOfBirth and the
                // rili_img branch parses back.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String selectTime = simpleDateFormat.format(date);
                birthTxt.setText(selectTime);
            }
        });

        // The flags map to year, month, day, hour, minute and second, so only the date columns
        // show.
        pickerBuilder.setType(new boolean[]{true, true, true, false, false, false});
        pickerBuilder.setLabel("年", "月", "日", "", "", "");
        pickerBuilder.setSubmitColor(ContextCompat.getColor(this, R.color.color_parking_main));
        pickerBuilder.setCancelColor(Color.GRAY);
        pickerBuilder.setTitleText("选择生日");
        pickerBuilder.setSubmitText("确定");
        pickerBuilder.setCancelText("取消");
        pickerBuilder.setSubCalSize(18);
        pickerBuilder.setTitleSize(20);
        pickerBuilder.setTitleColor(Color.BLACK);
        pickerBuilder.setTitleBgColor(Color.WHITE);
        pickerBuilder.setBgColor(ContextCompat.getColor(this, R.color.activity_bg));
        pickerBuilder.setRangDate(startDate, endDate);

        pickerBuilder.isCenterLabel(true);
        pickerBuilder.setLineSpacingMultiplier(1.8f);
        pickerBuilder.isDialog(true);
        pvTime = pickerBuilder.build();
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initValue() {
    }

    @Override
    public void initAdapter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: ButterKnife.bind must run after setContentView so the ids resolve. It
        // must also run before initView and loadSavedInfo, which use the bound fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_activiy);
        ButterKnife.bind(this);
        initView();
        initListener();
        initAdapter();
        loadSavedInfo();
    }

    @Override
    protected void onDestroy() {
        // Cleared only while it still points here, so a newer instance created before this one is
        // destroyed keeps its reference.
        if (myContext == this) {
            myContext = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCallBackFromThread(String result, int requestCode) {
        // 0 is the request code that submitInfo passes to startHttpRequst.
        if (requestCode == 0) {
            closeLoadingDialog();
            String message = "";
            try {
                JSONObject obj = new JSONObject(result.toString().trim());
                // The network state is checked after the reply is parsed; with no connection the
                // network message shows whatever the body says.
                if (checkNetState()) {
                    if (!obj.isNull("rvcode")) {
                        String rvcode = obj.getString("rvcode");
                        if ("YYT00000".equals(rvcode)) {//保存信息成功
                            message = "保存信息成功";
                            mSp.put("name", real_Name);
                            // Keeps the stored sex code: it copies the value under "sexy" if
                            // present, otherwise it rewrites the existing "sex" value (default 0).
                            // The text of the sex field is not stored.
                            mSp.put("sex", mSp.get("sexy", mSp.get("sex", 0)));
                            mSp.put("job", depart_Name);
                            mSp.put("email", real_email);
                            mSp.put("number", employeeNumber);
                            mSp.put("carded", certificateCode);
                            mSp.put("email", real_email);
                            mSp.put("company", real_company);
                            mSp.put("orgId", comId);
                            mSp.put("age", real_birth);
                            mSp.put("nickName", nickName);
                            mSp.put("theTitle", real_station);
                            mSp.put("jobs", real_job);
                            mSp.put("qq", real_qq);
                            mSp.put("hobby", real_hobby);
                            mSp.put("lifeMotto", real_life);
                            // The screen closes only after the store is updated, so a reopened
                            // form loads the new values.
                            ActivityStack.getInstance().finishActivity(InformationActiviy.this);
                        } else if ("YYT99999".equals(rvcode)) {
                            message = "保存信息失败";
                        } else if ("YYT10805".equals(rvcode)) {
                            // Token rejected: stored login data is cleared and the login screen
                            // opens, and the return skips the shared toast.
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            clearLoginInfo();
                            launchActivity(LoginActivity.class);
                            return;
                        } else if ("YYT10806".equals(rvcode)) {
                            message = "该邮箱已被使用";
                        } else if ("YYT10807".equals(rvcode)) {
                            message = "邮箱不能为空";
                        } else {
                            // Any other code returns silently, with the loading dialog already
                            // closed.
                            return;
                        }
                    } else {
                        message = "服务器连接异常,请稍后重试";
                    }
                } else {
                    message = "网络连接异常,请稍后重试";
                }
                showToast(message);
            } catch (JSONException e) {
                // A body that is not JSON lands here and shows the server error message.
                e.printStackTrace();
                showToast("服务器连接异常,请稍后重试");
            }
        }
    }

    //向服务器提交数据
    private void submitInfo() {
        // Every field is read and trimmed before validation, so the snapshot kept for the store
        // matches what is sent.
        real_Name = realName.getText().toString().trim();    //真实姓名
        real_sex = sex.getText().toString().trim();    //真实姓别
        depart_Name = departName.getText().toString().trim(); //所在部门
        real_email = email.getText().toString().trim();    //工作邮箱
        employeeNumber = employeeNum.getText().toString().trim();    //员工编号
        certificateCode = certificate.getText().toString().trim(); //身份证号
        real_company = companySelect.getText().toString().trim(); //所属公司
        real_birth = birthTxt.getText().toString().trim(); //真实生日
        nickName = etNickName.getText().toString().trim(); //昵称
        real_station = station.getText().toString().trim(); //岗位
        real_job = job.getText().toString().trim(); //职务
        real_qq = qq.getText().toString().trim(); //qq
        real_hobby = hobby.getText().toString().trim(); //兴趣
        real_life = lifeStory.getText().toString().trim(); //人生格言
        //判断用户必填项是否为空
        if ("".equals(real_Name)) {
            showToast("请完善必填项信息");
            return;
        }
        if ("".equals(real_sex)) {
            showToast("请完善必填项信息");
            return;
        }
        if ("".equals(real_email)) {
            showToast("请完善必填项信息");
            return;
        }
        if (!StringUtils.isValidEmail(real_email)) {
            showToast("邮箱格式不正确");
            return;
        }
        // The ID number is optional but must pass isValidIdCard when given.
        if (!"".equals(certificateCode)) {
            if (!StringUtils.isValidIdCard(certificateCode)) {
                showToast("身份证格式不正确");
                return;
            }
        }

        // The dialog is shown only after validation passes; onCallBackFromThread closes it.
        showLoadingDialog();
        parameter = new HashMap<>();
        parameter.put("realName", real_Name);   //真实姓名
        // Any non-empty sex text other than "男" is sent as 2.
        parameter.put("gender", "男".equals(real_sex) ? 1 : 2);   //真实姓别
        parameter.put("departmentName", depart_Name);   //所在部门
        parameter.put("email", real_email);   //用户邮箱
        parameter.put("number", employeeNumber);   //员工编号
        parameter.put("carded", certificateCode);   //身份证号
        parameter.put("theCompanyOfAffiliation", real_company);   //所属公司
        parameter.put("orgId", comId);   //所属公司id
        parameter.put("dateOfBirth", real_birth);   //真实生日
        parameter.put("nickname", nickName);   //昵称
        parameter.put("jobs", real_station);   //岗位
        parameter.put("position", real_job);   //职务
        parameter.put("QQno", real_qq);   //qq
        parameter.put("hobby", real_hobby);   //兴趣
        parameter.put("lifeMotto", real_life);   //人生格言
        // Defaults apply when the store lacks the key: user id 1 and an empty token.
        parameter.put("userid", mSp.get("userid", 1));
        parameter.put("token", mSp.get("token", ""));
        startHttpRequst("POST", ServerUrls.btpUrl("/tPersonUser/userInformation.do"), parameter, 0);

    }

    //加载保存的个人信息
    private void loadSavedInfo() {
        //真实姓名
        realName.setText(mSp.get("name", "").toString().trim());
        // Puts the cursor after the last character of the loaded name.
        realName.setSelection(mSp.get("name", "").toString().trim().length());
        //真实姓别
        if (("1").equals(mSp.get("sex", 0).toString().trim())) {  //男性
            sex.setText("男");
        } else if (("2").equals(mSp.get("sex", 0).toString().trim())) {
            sex.setText("女");
        } else {
            sex.setText("");
        }
        //所在部门
        departName.setText(mSp.get("job", "").toString().trim());
        //邮箱
        email.setText(mSp.get("email", "").toString().trim());
        //员工编号
        employeeNum.setText(mSp.get("number", "").toString().trim());
        //身份证
        certificate.setText(mSp.get("carded", "").toString().trim());
        //所属公司
        companySelect.setText(mSp.get("company", "").toString().trim());
        // The cast requires orgId to be stored as an Integer; the success branch puts comId, an
        // int, so a save followed by a load holds.
        comId = (Integer) mSp.get("orgId", 0);
        //真实生日
        birthTxt.setText(mSp.get("age", "").toString().trim());
        //昵称
        etNickName.setText(mSp.get("nickName", "").toString().trim());
        //岗位
        station.setText(mSp.get("theTitle", "").toString().trim());
        //职务
        job.setText(mSp.get("jobs", "").toString().trim());
        //qq
        qq.setText(mSp.get("qq", "").toString().trim());
        //兴趣
        hobby.setText(mSp.get("hobby", "").toString().trim());
        //人生格言
        lifeStory.setText(mSp.get("lifeMotto", "").toString().trim());
    }

    @OnClick({R.id.btn_back, R.id.sex_relative, R.id.com_relative, R.id.rili_img, R.id.btn_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back://返回
                // Finishes the activity referenced by BaseActivity.mContext rather than naming
                // this instance.
                ActivityStack.getInstance().finishActivity(BaseActivity.mContext);
                break;
            case R.id.sex_relative://选择性别
                launchActivity(SelectMaleActivity.class);
                break;
            case R.id.com_relative://选择所属公司
                launchActivity(CompanyListActivity.class);
                break;
            case R.id.rili_img://选择时间
                // 将其设置给Calendar
                Calendar selectedDate = Calendar.getInstance();
                // 必须按照时期格式设置字符串时间
                String birthDateStr = mSp.get("age", "").toString().trim();
                // Only a 10-character string such as "1990-05-07" is parsed; otherwise the picker
                // keeps its previous or default date.
                if (birthDateStr != null && birthDateStr.length() == 10) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        selectedDate.setTime(dateFormat.parse(birthDateStr));
                        pvTime.setDate(selectedDate);
                    } catch (ParseException e1) {
                        // Unparseable text is logged and the picker still opens.
                        e1.printStackTrace();
                    }
                }
                //时间选择器
                pvTime.show();
                break;
            case R.id.btn_ok://保存信息
                submitInfo();
                break;
        }
    }

    /**
     * 回调方法
     */
    @Override
    public void transformSex(String strr) {
        // Accepts the codes "1" and "2"; any other value, null included, clears the field.
        if ("1".equals(strr)) {
            sex.setText("男");
        } else if ("2".equals(strr)) {
            sex.setText("女");
        } else {
            sex.setText("");
        }
    }

    /**
     * 回调方法
     */
    @Override
    public void transformData(String strr, int id) {
        // Shows the chosen company name and keeps its id for the orgId parameter.
        companySelect.setText(strr);
        comId = id;
    }
}
