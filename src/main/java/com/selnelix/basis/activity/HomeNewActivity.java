/*
 * Hosts the home screen's four bottom tabs and sends tapped app entries to their screens. Creation
 * finds the tab buttons, reuses any tab fragments the fragment manager already holds under their
 * tags, shows tab 0 and posts a version check. Each button click maps to an index in switchTab,
 * which creates the fragment on first use and hands it to switchFragment to hide the current tab
 * and show or add the next. Server replies return through onCallBackFromThread keyed by request
 * tag: 0 is the version check, which may open the update dialog, and 3 is the staff-card query
 * started from launchByAppNo. currentFragment is the state shared across tab switches, and
 * exitTime drives the double-press back exit.
 */
package com.selnelix.basis.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.selnelix.R;
import com.selnelix.basis.fragment.BlankFragment;
import com.selnelix.basis.fragment.MineNewFragment;
import com.selnelix.basis.info.AppListInfo;
import com.selnelix.basis.service.DownLoadTaskService;
import com.selnelix.basis.utils.MyTokenToast;
import com.selnelix.basis.utils.PermissionHelper;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.business.bustrip.activity.BusSurveyActivity;
import com.selnelix.business.bustrip.activity.LicenseListActivity;
import com.selnelix.business.bustrip.activity.LicenseTicketListActivity;
import com.selnelix.business.bustrip.activity.LineListActivity;
import com.selnelix.business.bustrip.activity.MakingActivity;
import com.selnelix.business.bustrip.activity.MyTripActivity;
import com.selnelix.business.bustrip.activity.OrderListActivity;
import com.selnelix.business.bustrip.activity.TicketListActivity;
import com.selnelix.business.bustrip.activity.WebviewActivity;
import com.selnelix.business.bustrip.fragment.BusTripNewFragment;
import com.selnelix.business.customerservice.activity.AllConsumeQueryActivity;
import com.selnelix.business.customerservice.activity.CardManageActivity;
import com.selnelix.business.customerservice.activity.ConsumeCardActivity;
import com.selnelix.business.customerservice.activity.ConsumeRemindActivity;
import com.selnelix.business.customerservice.activity.EmployeeCardBindActivity;
import com.selnelix.business.customerservice.activity.EmployeeCardChargeActivity;
import com.selnelix.business.customerservice.activity.ParkRepairQueryActivity;
import com.selnelix.business.customerservice.activity.ParkWantRepairActivity;
import com.selnelix.business.customerservice.activity.ParkingQueryActivity;
import com.selnelix.business.customerservice.activity.RepairAcceptOrderListActivity;
import com.selnelix.business.customerservice.activity.RepairCheckListActivity;
import com.selnelix.business.customerservice.activity.RepairReportResultListActivity;
import com.selnelix.business.customerservice.activity.YueBaoRemindActivity;
import com.selnelix.business.customerservice.fragment.OfficeLifeNewFragment;
import com.selnelix.common.BaseFragment;
import com.selnelix.common.util.ActivityStack;
import com.selnelix.common.view.NotifyDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.selnelix.common.net.ThreadCallBack;

/**
 * 主Activity,作为首页, 做应用分发和升级
 */
public class HomeNewActivity extends BasisActivity implements ThreadCallBack {

    /**
     * Bottom tab buttons; initListener registers this activity as their click listener and onClick
     * maps each one to a tab index from 0 to 3.
     */
    private RadioButton blank_btn;
    private RadioButton bus_btn;
    private RadioButton mine_btn;
    private RadioButton life_btn;
    private FragmentManager fragmentManager;
    /**
     * Cached tab fragments, filled either by the tag lookups in initView or on first use by
     * switchTab; each stays null until one of those sets it.
     */
    private BlankFragment blankFragment;
    private MineNewFragment mineFragment;
    private BusTripNewFragment busFragment;
    private OfficeLifeNewFragment officelifeFragment;
    /**
     * Tab fragment now shown; it is null until the first switchFragment call, and that null is
     * what triggers the hide pass over restored fragments there.
     */
    private Fragment currentFragment;
    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
     * press always fall outside the 2000 ms window.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColorEnable(false);
        setContentView(R.layout.activity_main_new);
        getSwipeBackLayout().setEnableGesture(false);
        // initView must run before initListener, because the listeners are set on the buttons
        // initView looks up; initValue then posts the version request.
        initView();
        initListener();
        initValue();
    }

    @Override
    public void initView() {
        blank_btn = (RadioButton) findViewById(R.id.blank_btn);
        bus_btn = (RadioButton) findViewById(R.id.bus_btn);
        mine_btn = (RadioButton) findViewById(R.id.mine_btn);
        life_btn = (RadioButton) findViewById(R.id.life_btn);
        fragmentManager = getSupportFragmentManager();
        // Tab fragments restored with saved state are reused instead of adding new instances.
        blankFragment = (BlankFragment) fragmentManager.findFragmentByTag("blankFragment");
        busFragment = (BusTripNewFragment) fragmentManager.findFragmentByTag("busFragment");
        officelifeFragment = (OfficeLifeNewFragment) fragmentManager.findFragmentByTag("officelifeFragment");
        mineFragment = (MineNewFragment) fragmentManager.findFragmentByTag("mineFragment");
        // Runs after the tag lookups, so tab 0 reuses a restored blankFragment instead of adding a
        // second instance.
        switchTab(0);
    }

    @Override
    public void initParam() {
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void initListener() {
        blank_btn.setOnClickListener(this);
        bus_btn.setOnClickListener(this);
        mine_btn.setOnClickListener(this);
        life_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The indexes here must match the cases in switchTab: blank 0, bus 1, life 2, mine 3;
        // clicks from any other view id are ignored.
        switch(v.getId()) {
            case R.id.blank_btn: {
                switchTab(0);
                break;
            }
            case R.id.bus_btn: {
                switchTab(1);
                break;
            }case R.id.life_btn: {
                switchTab(2);
                break;
            }
            case R.id.mine_btn: {
                switchTab(3);
                break;
            }
        }
    }
    @Override
    public void initValue() {
        // Sends the running app's version name to the check endpoint; the trailing 0 is the tag
        // that onCallBackFromThread uses to recognise the reply.
        Map<String, Object> params = new HashMap<>();
        lcLog("-----版本号-->"+ServerUrls.getAppVersionName());
        params.put("appVersion",ServerUrls.getAppVersionName());
        startHttpRequst("POST",ServerUrls.btpUrl("tPersonUser/checkVersion.shtml"), params, 0);
    }

    /**
     * Each case reuses the field when set and otherwise creates and stores the fragment, so a tab
     * is built at most once per activity instance. The tag string must match the one initView
     * searches for, or a restored fragment would not be found. An index outside 0 to 3 returns
     * without switching.
     */
    private void switchTab(int index) {
        BaseFragment nextFragment = null;
        String fragmentTag = null;
        switch (index) {
            case 0:
                if (blankFragment == null) {
                    blankFragment = new BlankFragment();
                }
                nextFragment = blankFragment;
                fragmentTag = "blankFragment";
                break;
            case 1:
                if (busFragment == null) {
                    busFragment = new BusTripNewFragment();
                }
                nextFragment = busFragment;
                fragmentTag = "busFragment";
                break;
            case 2:
                if (officelifeFragment == null) {
                    officelifeFragment = new OfficeLifeNewFragment();
                }
                nextFragment = officelifeFragment;
                fragmentTag = "officelifeFragment";
                break;
            case 3:
                if (mineFragment == null) {
                    mineFragment = new MineNewFragment();
                }
                nextFragment = mineFragment;
                fragmentTag = "mineFragment";
                break;
            default:
                return;
        }
        switchFragment(nextFragment, fragmentTag);
    }

    @Override
    public void onCallBackFromThread(String result, int tag) {
        super.onCallBackFromThread(result, tag);
        JSONObject rvobj;
        try {
            switch(tag) {
                case 0:
                    rvobj = new JSONObject(result.toString().trim());
                    // A non-null code marks an error reply, and the message of the first subErrors
                    // entry is shown; only when code is null does rvcode pick the outcome.
                    if (!rvobj.isNull("code")) {
                        showToast(rvobj.getJSONArray("subErrors").getJSONObject(0).getString("message"));
                    } else if(!rvobj.isNull("rvcode")){
                        // YYT00000 and YYT10503 take no action. YYT10501 opens the update dialog
                        // with forceupdate true and YYT10502 with false, and each then requests
                        // storage permission while the dialog is open.
                        if ("YYT00000".equals(rvobj.getString("rvcode"))){

                        }else if ("YYT10501".equals(rvobj.getString("rvcode"))){
                            showUpdateDialog(true,rvobj.getString("appMemo"),rvobj.getString("versionName"));
                            PermissionHelper.requestStoragePermission(mContext);
                        }else if ("YYT10502".equals(rvobj.getString("rvcode"))){
                            showUpdateDialog(false,rvobj.getString("appMemo"),rvobj.getString("versionName"));
                            PermissionHelper.requestStoragePermission(mContext);
                        }else if ("YYT10503".equals(rvobj.getString("rvcode"))){

                        }
                    }
                    break;
                case 3:
                    rvobj = new JSONObject(result.toString().trim());
                    if (!rvobj.isNull("code")) {
                        showToast(rvobj.getJSONArray("subErrors").getJSONObject(0).getString("message"));
                    } else if(!rvobj.isNull("rvcode")){
                        // money, c_card_num and c_number from rvjson go to the charge screen.
                        // optDouble gives NaN and optString an empty string when a key is missing,
                        // so absent fields do not throw here.
                        if ("YYT00000".equals(rvobj.getString("rvcode"))){
                            JSONObject json = rvobj.getJSONObject("rvjson");
                            Bundle bundle = new Bundle();
                            bundle.putDouble("balance",json.optDouble("money"));
                            bundle.putString("cardNum",json.optString("c_card_num"));// 卡号
                            bundle.putString("number",json.optString("c_number"));// 工号
                            launchActivity(EmployeeCardChargeActivity.class,bundle);
                        }else if ("YYT10701".equals(rvobj.getString("rvcode"))) {
                            showTipDialog("未发现当前账户下员工卡信息，请到\n信息维护中检查:\n1、真实姓名\n2、员工号(全部位数含0)\n3、身份证号\n(或到七号楼卡务中心前台处理)", "提示");
                        }else if ("YYT10702".equals(rvobj.getString("rvcode"))){
                            Bundle bundle = new Bundle();
                            bundle.putDouble("balance",rvobj.getJSONObject("rvjson").optDouble("money"));
                            bundle.putString("cardNum",rvobj.getJSONObject("rvjson").optString("c_card_num"));// 卡号
                            bundle.putString("c_cardc_no",rvobj.getJSONObject("rvjson").optString("c_cardc_no"));
                            bundle.putString("number",rvobj.getJSONObject("rvjson").optString("c_number"));// 工号
                            launchActivity(EmployeeCardBindActivity.class,bundle);
                        }else if ("YYT10805".equals(rvobj.getString("rvcode"))){
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            clearLoginInfo();
                            launchActivity(LoginActivity.class);
                        }else if ("YYT99999".equals(rvobj.getString("rvcode"))){
                            showToast("服务器连接异常,请稍后重试");
                        }
                    } else {
                        showToast("服务器连接异常,请稍后重试");
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (tag == 3) {
                showToast("服务器连接异常,请稍后重试");
            }
        }
    }

    @Override
    protected void handler(Message msg) {

    }

    /**
     * 提示框
     */
    private void showTipDialog(String message, String title) {
        // Both callbacks are empty, so neither button triggers any action from this activity; the
        // dialog only shows the message.
        new NotifyDialog(mContext, message,true, "取消", "确定", true, title, false, new NotifyDialog.ConfirmListener() {
            @Override
            public void commit() {
            }
            @Override
            public void cancel() {
            }
        }).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double-press exit: a press more than 2000 ms after the recorded time only toasts and
        // records the new time. Example: presses at 10000 and 11500 exit, since 1500 is not above
        // 2000, while presses at 10000 and 12500 just toast again. Back is always consumed; other
        // keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                // Every activity in ActivityStack is finished before exitApp, and back_to_home is
                // then used as the exit animation.
                ActivityStack.getInstance().finishAll(this);
                ActivityStack.getInstance().exitApp();
                overridePendingTransition(0, R.anim.back_to_home);
            }
            return true;
        }
        return false;
    }

    /**
     * forceupdate sets whether back and outside taps can dismiss the dialog, and whether the
     * cancel button exits the app. versionName is final because the anonymous update listener
     * captures it.
     */
    private void showUpdateDialog(boolean forceupdate,String message,final String versionName){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeNewActivity.this);
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
        alertDialogBuilder.setTitle("发现新版本");
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(forceupdate);

        alertDialogBuilder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // The download service starts only when external storage reports mounted, and it
                // receives the version name as an extra. AlertDialog buttons close the dialog on
                // their own, so it goes away in either branch.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Intent mIntent = new Intent(HomeNewActivity.this, DownLoadTaskService.class);
                    mIntent.putExtra("versionName",versionName );
                    startService(mIntent);
                    lcLog("----------------versionName-->"+versionName);
                } else {
                    Toast.makeText(HomeNewActivity.this, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // With forceupdate false, cancel closes every activity and exits the app; with
                // true it only closes the dialog.
                if(!forceupdate) {
                    dialogInterface.dismiss();
                    //退出应用
                    ActivityStack.getInstance().finishAll(mContext);
                    ActivityStack.getInstance().exitApp();
                    overridePendingTransition(0, R.anim.back_to_home);
                }
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        // Cancelable is set on both the builder and the created dialog, together with outside
        // touch. With forceupdate false, back and outside taps cannot dismiss the dialog, so one
        // of the two buttons must be chosen.
        alertDialog.setCancelable(forceupdate);
        alertDialog.setCanceledOnTouchOutside(forceupdate);
        alertDialog.show();
    }

    /**
     * 应用分发
     */
    public void ongvItemClickListener(AppListInfo appinfo){
        // An entry is sent on only when resType is "1" and appNo is non-null, non-empty and not
        // the literal text "null"; every other entry shows the certification toast instead.
        if("1".equals(appinfo.getResType())&&appinfo.getAppNo()!=null&&!"".equals(appinfo.getAppNo())&&!"null".equals(appinfo.getAppNo())){
            launchByAppNo(appinfo.getAppNo());
        }else {
            showToast("您的身份未经企业认证，请完善个人信息");
        }
    }

    /**
     * Maps each appNo to a target screen and an optional bundle; an unknown appNo leaves both
     * null, so nothing is launched. yyt_bus_004 and yyt_bus_008 open the same MakingActivity, told
     * apart only by title. yyt_bus_010 and yyt_bus_011 share LicenseTicketListActivity, with 011
     * adding isCheck.
     */
    private void launchByAppNo(String appNo){
        Class nextActivityClass = null;
        Bundle bundle = null;
        switch (appNo){
            case "yyt_bus_001":
                nextActivityClass = LicenseListActivity.class;
                break;
            case "yyt_bus_002":
                nextActivityClass = TicketListActivity.class;
                break;
            case "yyt_bus_003":
                bundle = new Bundle();
                bundle.putBoolean("isShowSearch",true);
                nextActivityClass = LineListActivity.class;
                break;
            case "yyt_bus_004":
                bundle = new Bundle();
                bundle.putString("title","摆渡车");
                nextActivityClass = MakingActivity.class;
                break;
            case "yyt_bus_005":
                nextActivityClass = BusSurveyActivity.class;
                break;
            case "yyt_bus_006":
                nextActivityClass = OrderListActivity.class;
                break;
            case "yyt_bus_007":
                nextActivityClass = MyTripActivity.class;
                break;
            case "yyt_bus_008":        // 包车
                bundle = new Bundle();
                bundle.putString("title","包车");
                nextActivityClass = MakingActivity.class;
                break;
            case "yyt_bus_009":        // 帮助
                bundle = new Bundle();
                bundle.putString("title","帮助");
                bundle.putString("url","http://apibus.example/jw_help.html");
                nextActivityClass = WebviewActivity.class;
                break;
            case "yyt_bus_010":
                nextActivityClass = LicenseTicketListActivity.class;
                break;
            case "yyt_bus_011":
                bundle = new Bundle();
                bundle.putBoolean("isCheck",true);
                nextActivityClass = LicenseTicketListActivity.class;
                break;
            case "yyt_csm_001":
                // Opens no screen directly. When name, carded and number are all non-empty in mSp,
                // it posts the staff-card query with tag 3, and onCallBackFromThread picks the
                // charge or bind screen from the reply. The carded value goes out under the key
                // cardshed. nextActivityClass stays null, so the launch block below is skipped.
                if(!"".equals(mSp.getString("name",""))&&!"".equals(mSp.getString("carded",""))&&!"".equals(mSp.getString("number",""))){
                    // 查询下员工卡信息
                    Map<String, Object> params = new HashMap<>();
                    params.put("token", mSp.getString("token", ""));
                    params.put("userid", mSp.getInt("userId", 0));
                    params.put("username", mSp.getString("name", ""));
                    params.put("cardshed", mSp.getString("carded", ""));
                    params.put("number", mSp.getString("number", ""));
                    startHttpRequst("POST", ServerUrls.csmUrl("/yytCard/queryStaffCard.do"), params, 3);
                }else {
                    showTipDialog("请到信息维护中完善以下信息:\n1、真实姓名\n2、员工号(全部位数含0)\n3、身份证号", "提示");
                }
                break;
            case "yyt_csm_002":
                nextActivityClass = ConsumeCardActivity.class;
                break;
            case "yyt_csm_003":
                nextActivityClass = ConsumeRemindActivity.class;
                break;
            case "yyt_csm_004":
                nextActivityClass = AllConsumeQueryActivity.class;
                break;
            case "yyt_csm_005":
                nextActivityClass = YueBaoRemindActivity.class;
                break;
            case "yyt_csm_006":
                nextActivityClass = CardManageActivity.class;
                break;
            case "yyt_repair_001":
                nextActivityClass = ParkWantRepairActivity.class;
                break;
            case "yyt_repair_002":
                nextActivityClass = ParkRepairQueryActivity.class;
                break;
            case "yyt_repair_003":
                nextActivityClass = RepairCheckListActivity.class;
                break;
            case "yyt_repair_004":
                nextActivityClass = RepairAcceptOrderListActivity.class;
                break;
            case "yyt_repair_005":
                nextActivityClass = RepairReportResultListActivity.class;
                break;
            case "yyt_park_01":
                nextActivityClass = ParkingQueryActivity.class;
                break;
        }
        // The bundle overload is used only when a case built extras.
        if(nextActivityClass!=null){
            if(bundle!=null){
                launchActivity(nextActivityClass,bundle);
            }else {
                launchActivity(nextActivityClass);
            }
        }
    }

    private void switchFragment(Fragment nextFragment, String tag) {
        // Tapping the tab already shown returns here, so no transaction is committed and the
        // status bar is not recoloured.
        if (currentFragment == nextFragment) {
            return;
        }
        // The home tab gets the color_home_title status bar color, and every other tab gets white.
        if (tag.equals("blankFragment")){
            StatusBarCompat.setStatusBarColor(this,ContextCompat.getColor(this, R.color.color_home_title));
        }else {
            StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentFragment == null) {
            // Restored tab fragments other than the next one are hidden on the first switch.
            for (Fragment f : new Fragment[]{blankFragment, busFragment, officelifeFragment, mineFragment}) {
                // isAdded skips fragments that were only just constructed and never attached,
                // since there is nothing to hide for them.
                if (f != null && f != nextFragment && f.isAdded()) {
                    ft.hide(f);
                }
            }
        }
        // An added fragment may also be one restored with saved state, so currentFragment can
        // be null in this branch.
        if (nextFragment.isAdded()) {
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            ft.show(nextFragment);
        } else {
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            // Adding with the tag is what lets initView find this fragment again after the
            // activity is recreated.
            ft.add(R.id.container, nextFragment, tag);
        }
        // commit schedules the transaction, and currentFragment is updated at once so the next
        // switch compares against the new tab even before the transaction runs.
        ft.commit();
        currentFragment = nextFragment;
    }
}
