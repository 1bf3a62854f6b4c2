/*
 * Shows charge history in three tabs (this month, last three months, last six months), each backed
 * by its own fragment in a ViewPager linked to a TabLayout. initView finds the views and creates
 * the empty lists. initListener then calls loadFragments, which fills the fragment list and chains
 * into loadTitles and setupViewPager, so the adapter is built only after both lists hold their
 * entries. Back asks ActivityStack to finish BaseActivity.mContext.
 */
package com.selnelix.business.customerservice.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.basis.adapter.ViewPagerAdapter;
import com.selnelix.business.customerservice.fragment.EmployeeCardChargeSixMonthFragment;
import com.selnelix.business.customerservice.fragment.EmployeeCardChargeThisMonthFragment;
import com.selnelix.business.customerservice.fragment.EmployeeCardChargeThreeMonthFragment;
import com.selnelix.common.BaseActivity;
import com.selnelix.common.util.ActivityStack;

import java.util.ArrayList;

public class EmployeeCardChargeDetailActivity extends BasisActivity {
    private ImageView btnBack;
    private EmployeeCardChargeThisMonthFragment thisMonthFragment;
    private EmployeeCardChargeThreeMonthFragment threeMonthFragment;
    private EmployeeCardChargeSixMonthFragment sixMonthFragment;
    private ArrayList<Fragment> fragment_list;
    private FragmentManager fragmentManager;
    private TabLayout tablayout;
    private ViewPager vp_view;

    private ArrayList<String> titlelist;

    @Override
    public void initView() {
        fragmentManager = getSupportFragmentManager();
        fragment_list = new ArrayList<>();
        titlelist = new ArrayList<>();
        tablayout = findViewById(R.id.tablayout);
        tablayout.setTabMode(TabLayout.MODE_FIXED);
        vp_view = (ViewPager) findViewById(R.id.vp_view);
        // A limit of 2 across three pages keeps every page alive, so switching tabs never
        // recreates a fragment.
        vp_view.setOffscreenPageLimit(2);//fragment最多缓存数

        btnBack = (ImageView) findViewById(R.id.btn_back);
    }

    @Override
    public void initListener() {
        btnBack.setOnClickListener(this);
        // This depends on initView having run first, because the lists and vp_view are created
        // there.
        loadFragments();
    }

    // 添加所有的Fragment进入ViewPager
    private void loadFragments() {
        if (vp_view != null) {
            thisMonthFragment = new EmployeeCardChargeThisMonthFragment();
            threeMonthFragment = new EmployeeCardChargeThreeMonthFragment();
            sixMonthFragment = new EmployeeCardChargeSixMonthFragment();
            // The add order sets the tab index and must line up with the titles added in
            // loadTitles.
            fragment_list.add(thisMonthFragment);
            fragment_list.add(threeMonthFragment);
            fragment_list.add(sixMonthFragment);
        }
        loadTitles();
    }

    private void loadTitles() {
        // Titles are matched to fragments by position: index 0 is this month, 1 is three months, 2
        // is six months.
        titlelist.add("本月");
        titlelist.add("近3个月");
        titlelist.add("近6个月");
        setupViewPager();
    }

    private void setupViewPager() {
        ViewPagerAdapter vpAdapter = new ViewPagerAdapter(
                fragmentManager, this, titlelist, fragment_list);
        vp_view.setAdapter(vpAdapter);
        // This call runs after setAdapter, so the tabs are created from the adapter's pages.
        tablayout.setupWithViewPager(vp_view);
    }

    @Override
    public void initValue() {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_card_charge_detail);
        setPageTitle("充值明细");
        initProcedureWithOutTitle();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                ActivityStack.getInstance().finishActivity(BaseActivity.mContext);
                break;
            default:
                break;
        }
    }
}
