/*
 * Builds a three-column grid menu of service shortcuts and routes taps on it to other screens.
 * initParam fills datas with section headers and icon items, and the stored orgType decides
 * whether the repair section is the longer or the shorter one. initView lays that list out, so
 * initParam must run first, as onCreateView does. onItemClick maps each item's click number to an
 * activity, except number 1. For number 1 it first POSTs a staff card query, and
 * onCallBackFromThread picks the next screen from the reply. The preference store mSp supplies the
 * orgType and every request field.
 */
package com.selnelix.business.customerservice.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.selnelix.R;
import com.selnelix.basis.activity.LoginActivity;
import com.selnelix.basis.utils.MyTokenToast;
import com.selnelix.business.bustrip.adapter.TypeItemAdapter;
import com.selnelix.business.bustrip.fragment.BusinessFragment;
import com.selnelix.business.customerservice.activity.AllConsumeQueryActivity;
import com.selnelix.business.customerservice.activity.CardManageActivity;
import com.selnelix.business.customerservice.activity.ConsumeCardActivity;
import com.selnelix.business.customerservice.activity.ConsumeRemindActivity;
import com.selnelix.business.customerservice.activity.EmployeeCardBindActivity;
import com.selnelix.business.customerservice.activity.EmployeeCardChargeActivity;
import com.selnelix.business.customerservice.activity.ParkRepairQueryActivity;
import com.selnelix.business.customerservice.activity.ParkWantRepairActivity;
import com.selnelix.business.customerservice.activity.ParkingCardActivity;
import com.selnelix.business.customerservice.activity.ParkingCarsActivity;
import com.selnelix.business.customerservice.activity.ParkingInvoiceActivity;
import com.selnelix.business.customerservice.activity.ParkingOrderListActivity;
import com.selnelix.business.customerservice.activity.ParkingQueryActivity;
import com.selnelix.business.customerservice.activity.RepairAcceptOrderListActivity;
import com.selnelix.business.customerservice.activity.RepairCheckListActivity;
import com.selnelix.business.customerservice.activity.RepairReportResultListActivity;
import com.selnelix.business.customerservice.activity.SearchHomeActivity;
import com.selnelix.business.customerservice.activity.SearchMineActivity;
import com.selnelix.business.customerservice.activity.YueBaoRemindActivity;
import com.selnelix.common.view.NotifyDialog;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.model.TypeItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficeLifeNewFragment extends BusinessFragment implements SwipeItemClickListener {
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView recyclerView;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * Menu rows in display order. The span lookup and onItemClick both read this list by adapter
     * position, so its indexes must match what the adapter shows.
     */
    private List<TypeItemBean> datas;
    private TypeItemAdapter adapter;

    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initParam() {
        // A new list is built on every call, so calling initParam again replaces the menu instead
        // of appending to it.
        datas = new ArrayList<>();
        datas.add(new TypeItemBean("一卡通", TypeItemBean.TYPE_HEADER));
        // The trailing numbers given to icon items match the cases handled in onItemClick, here 1
        // and elsewhere up to 23 with gaps. A new entry needs a matching case there, or its tap
        // falls into the default branch and does nothing.
        datas.add(new TypeItemBean(R.drawable.life_yuangongkachongzhi, "员工卡充值", 1));
        datas.add(new TypeItemBean(R.drawable.life_xiaofeikachongzhi, "消费卡充值", 2));
        datas.add(new TypeItemBean(R.drawable.life_xianetixing, "限额提醒", 3));
        datas.add(new TypeItemBean(R.drawable.life_xiaofeimingxi, "消费明细", true, 4));
        datas.add(new TypeItemBean(R.drawable.life_yuebaochaxun, "月报查询", true, 5));
        datas.add(new TypeItemBean(R.drawable.life_kapianguanli, "卡片管理", true, 6));
        datas.add(new TypeItemBean(true));
        datas.add(new TypeItemBean("园区报修", TypeItemBean.TYPE_HEADER));
        // The repair section differs by orgType. Only when the stored orgType equals this exact
        // string does it get the extra items 22 and 23 plus a closing TypeItemBean(true) entry.
        // Otherwise it holds three entries created with the boolean flag set and no closing entry.
        if ("BM0008002".equals(mSp.getValue("orgType", ""))) {
            datas.add(new TypeItemBean(R.drawable.life_woyaobaoxiu, "我要报修", 7));
            datas.add(new TypeItemBean(R.drawable.life_baoxiuchaxun, "报修查询", 8));
            datas.add(new TypeItemBean(R.drawable.life_baoxiuyanshou, "报修验收", 9));
            datas.add(new TypeItemBean(R.drawable.life_weixiujiedan, "维修接单", true, 22));
            datas.add(new TypeItemBean(R.drawable.life_jieguoshangbao, "结果上报", true, 23));
            datas.add(new TypeItemBean(true));
        } else {
            datas.add(new TypeItemBean(R.drawable.life_woyaobaoxiu, "我要报修", true, 7));
            datas.add(new TypeItemBean(R.drawable.life_baoxiuchaxun, "报修查询", true, 8));
            datas.add(new TypeItemBean(R.drawable.life_baoxiuyanshou, "报修验收", true, 9));
        }
        datas.add(new TypeItemBean("园区停车", TypeItemBean.TYPE_HEADER));
        datas.add(new TypeItemBean(R.drawable.life_wodecheliang, "我的车辆", 10));
        datas.add(new TypeItemBean(R.drawable.life_yuezubanli, "月租办理", 11));
        datas.add(new TypeItemBean(R.drawable.life_wodetingchezheng, "我的停车证", 12));
        datas.add(new TypeItemBean(R.drawable.life_dingdanchaxun, "订单查询", true, 13));
        datas.add(new TypeItemBean(R.drawable.life_wodefapiao, "停车电子发票", true, 14));
        datas.add(new TypeItemBean(true));
        datas.add(new TypeItemBean("园区寻物", TypeItemBean.TYPE_HEADER));
        datas.add(new TypeItemBean(R.drawable.life_shiwuguangchang, "寻物广场", true, 16));
        datas.add(new TypeItemBean(R.drawable.life_wodeshiwu, "我的寻物", true, 17));
        datas.add(new TypeItemBean(true));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.frag_bus_trip_new, container, false);
        // Binding must happen before initView, which uses recyclerView. The Unbinder is kept so
        // onDestroyView can release that view reference.
        unbinder = ButterKnife.bind(this, mView);
        // initParam fills datas before initView hands it to the adapter and the span lookup.
        // Reversing these two calls would read a null list.
        initParam();
        initView();
        return mView;
    }

    @Override
    public void initView() {
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The grid has three columns. A row whose type is 1 spans the full width, and a
                // row of type 2 takes one column, so three such rows share a line.
                int i = datas.get(position).getType();
                switch (i) {
                    case 1:
                        return 3;
                    case 2:
                        return 1;
                }
                return 0;
            }
        });
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(manager);
        // Taps reach onItemClick with the adapter position, which indexes datas directly.
        recyclerView.setSwipeItemClickListener(this);
        adapter = new TypeItemAdapter(getActivity(), datas);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initValue() {

    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Stays null only in the cases that return early. Every case that breaks out of the switch
        // assigns it before launchActivity.
        Class targetClass = null;
        // The item's click number picks the branch, not its grid position. For example, the item
        // created with 8 opens ParkRepairQueryActivity wherever it sits in the grid.
        int clickPosition = datas.get(position).getClickPosition();
        switch (clickPosition) {
            case 1:
                // Staff card recharge needs all three profile values. If any of them is stored as
                // an empty string, a dialog lists what to complete and no request is sent.
                if ("".equals(mSp.getValue("name", "")) || "".equals(mSp.getValue("carded", "")) || "".equals(mSp.getValue("number", ""))) {
                    showTipDialog("请到信息维护中完善以下信息:\n1、真实姓名\n2、员工号(全部位数含0)\n3、身份证号", "提示");
                    return;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("token", mSp.getValue("token", ""));
                // userId is read with an integer default of 0, unlike the string fields around it.
                params.put("userid", mSp.getValue("userId", 0));
                params.put("username", mSp.getValue("name", ""));
                // The stored carded value is sent under the key cardshed.
                params.put("cardshed", mSp.getValue("carded", ""));
                params.put("number", mSp.getValue("number", ""));
                // Request code 0 routes the reply to the case 0 branch of onCallBackFromThread.
                // That branch chooses the next screen, so nothing is launched here.
                startHttpRequst("POST", ServerUrls.csmUrl("/yytCard/queryStaffCard.do"), params, 0);
                return;
            case 2:
                // Consume card recharge checks only name and carded, not number.
                if ("".equals(mSp.getValue("name", "")) || "".equals(mSp.getValue("carded", ""))) {
                    showTipDialog("请到信息维护中完善以下信息:\n1、真实姓名\n2、身份证号", "提示");
                    return;
                }
                targetClass = ConsumeCardActivity.class;
                break;
            case 3:
                targetClass = ConsumeRemindActivity.class;
                break;
            case 4:
                targetClass = AllConsumeQueryActivity.class;
                break;
            case 5:
                targetClass = YueBaoRemindActivity.class;
                break;
            case 6:
                targetClass = CardManageActivity.class;
                break;
            case 7:
                targetClass = ParkWantRepairActivity.class;
                break;
            case 8:
                targetClass = ParkRepairQueryActivity.class;
                break;
            case 9:
                targetClass = RepairCheckListActivity.class;
                break;
            case 10:
                targetClass = ParkingCarsActivity.class;
                break;
            case 11:
                targetClass = ParkingQueryActivity.class;
                break;
            case 12:
                targetClass = ParkingCardActivity.class;
                break;
            case 13:
                targetClass = ParkingOrderListActivity.class;
                break;
            case 14:
                targetClass = ParkingInvoiceActivity.class;
                break;
            case 16:
                targetClass = SearchHomeActivity.class;
                break;
            case 17:
                targetClass = SearchMineActivity.class;
                break;
            case 22:
                targetClass = RepairAcceptOrderListActivity.class;
                break;
            case 23:
                targetClass = RepairReportResultListActivity.class;
                break;
            // Any other click number returns without launching, so launchActivity is never reached
            // with a null targetClass.
            default:
                return;
        }
        launchActivity(targetClass);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears recyclerView through the ButterKnife binding, which throws if unbind is called a
        // second time.
        unbinder.unbind();
    }

    @Override
    public void onCallBackFromThread(String result, int requestCode) {
        switch (requestCode) {
            case 0:
                try {
                    JSONObject object = new JSONObject(result.toString().trim());
                    // A non-null code field marks an error reply. The message of the first
                    // subErrors entry is shown and rvcode is never examined.
                    if (!object.isNull("code")) {
                        JSONArray jsonArray = object.getJSONArray("subErrors");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        showToast(jsonObject.getString("message"));
                        return;
                    } else if (!object.isNull("rvcode")) {
                        // YYT00000 opens the charge screen, passing money, c_card_num and c_number
                        // as balance, cardNum and number. optDouble yields NaN if money is absent.
                        if ("YYT00000".equals(object.getString("rvcode"))) {
                            JSONObject jsonObject = object.getJSONObject("rvjson");
                            Bundle bundle = new Bundle();
                            bundle.putDouble("balance", jsonObject.optDouble("money"));
                            bundle.putString("cardNum", jsonObject.optString("c_card_num"));
                            bundle.putString("number", jsonObject.optString("c_number"));
                            launchActivity(EmployeeCardChargeActivity.class, bundle);
                        } else if ("YYT10701".equals(object.getString("rvcode"))) {
                            showTipDialog("未发现当前账户下员工卡信息，请到\n信息维护中检查:\n1、真实姓名\n2、员工号(全部位数含0)\n3、身份证号\n(或到七号楼卡务中心前台处理)", "提示");
                        } else if ("YYT10702".equals(object.getString("rvcode"))) {
                            JSONObject jsonObject = object.getJSONObject("rvjson");
                            Bundle bundle = new Bundle();
                            bundle.putDouble("balance", jsonObject.optDouble("money"));
                            bundle.putString("cardNum", jsonObject.optString("c_card_num"));
                            bundle.putString("c_cardc_no", jsonObject.optString("c_cardc_no"));
                            bundle.putString("number", jsonObject.optString("c_number"));
                            launchActivity(EmployeeCardBindActivity.class, bundle);
                        } else if ("YYT10805".equals(object.getString("rvcode"))) {
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            clearLoginInfo();
                            launchActivity(LoginActivity.class);
                        } else if ("YYT99999".equals(object.getString("rvcode"))) {
                            showToast("服务器连接异常,请稍后重试");
                        }
                    } else {
                        // Reached when neither code nor rvcode is present in the reply.
                        showToast("服务器连接异常,请稍后重试");
                    }
                } catch (JSONException e) {
                    // A reply that fails to parse is only logged, and the user sees no message.
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 提示框
     */
    private void showTipDialog(String msg, String title) {
        // Both listener callbacks are empty, so neither button runs any code in this fragment. The
        // dialog only displays msg under title.
        NotifyDialog dialog = new NotifyDialog(mContext, msg, true, "取消", "确定", true, title, false, new NotifyDialog.ConfirmListener() {
            @Override
            public void commit() {

            }

            @Override
            public void cancel() {

            }
        });
        dialog.show();
    }
}
