/*
 * Shows the card's top-up history in three tabs (本月, 近3个月, 近6个月), each backed by its own fragment
 * in a ViewPager linked to a TabLayout. initView creates the empty lists and finds the views.
 * initListener wires the back button and then calls initFragments, which leads to initTabTitles
 * and then setupViewPager. initListener therefore relies on initView having run first. Fragments
 * and titles are paired by position in their two lists. This screen sends no requests of its own.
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
import com.selnelix.business.customerservice.fragment.ConsumeCardChargeSixMonthFragment;
import com.selnelix.business.customerservice.fragment.ConsumeCardChargeThisMonthFragment;
import com.selnelix.business.customerservice.fragment.ConsumeCardChargeThreeMonthFragment;
import com.selnelix.common.BaseActivity;
import com.selnelix.common.util.ActivityStack;

import java.util.ArrayList;

/**
 *消费卡充值明细
 */

public class ConsumeCardChargeDetailActivity extends BasisActivity  {
    private ImageView btnBack;
    private TabLayout tablayout;
    private ArrayList<String> titlelist;
    private ViewPager vp_view;
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragment_list;
    private ConsumeCardChargeThisMonthFragment thisMonthFragment;
    private ConsumeCardChargeThreeMonthFragment threeMonthFragment;
    private ConsumeCardChargeSixMonthFragment sixMonthFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_card_charge_detail);
        setPageTitle("充值明细");
        initProcedureWithOutTitle();
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {
        btnBack.setOnClickListener(this);
        initFragments();
    }

    @Override
    public void initView() {
        fragmentManager = getSupportFragmentManager();
        fragment_list = new ArrayList<>();
        titlelist = new ArrayList<>();
        tablayout = (TabLayout) findViewById(R.id.tablayout);
        tablayout.setTabMode(TabLayout.MODE_FIXED);
        vp_view = (ViewPager) findViewById(R.id.vp_view);
        // A limit of 3 keeps both other pages alive whichever of the three is shown, so switching
        // tabs does not rebuild the fragments.
        vp_view.setOffscreenPageLimit(3);
        btnBack = (ImageView) findViewById(R.id.btn_back);
    }

    @Override
    public void initValue() {

    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                // Finishes the activity that BaseActivity.mContext refers to, through
                // ActivityStack, rather than calling this.finish().
                ActivityStack.getInstance().finishActivity(BaseActivity.mContext);
                break;
        }
    }

    private void initFragments() {
        // 初始化碎片
        if (null != vp_view) {
            thisMonthFragment = new ConsumeCardChargeThisMonthFragment();
            threeMonthFragment = new ConsumeCardChargeThreeMonthFragment();
            sixMonthFragment = new ConsumeCardChargeSixMonthFragment();

            // The order in which fragments are added sets the page order, and it must match the
            // title order in initTabTitles.
            fragment_list.add(thisMonthFragment);
            fragment_list.add(threeMonthFragment);
            fragment_list.add(sixMonthFragment);
        }
        initTabTitles();
    }

    /**
     * titlelist子定义Tablayout标题
     */
    private void initTabTitles() {
        titlelist.add("本月");
        titlelist.add("近3个月");
        titlelist.add("近6个月");

        setupViewPager();
    }

    /**
     * ViewPager
     */
    private void setupViewPager() {
        // The adapter receives the titles and fragments in matching order, so each page sits
        // beside the label at the same index.
        ViewPagerAdapter adapter = new ViewPagerAdapter(fragmentManager, this, titlelist, fragment_list);
        //设置Adapter
        vp_view.setAdapter(adapter);
        vp_view.setOffscreenPageLimit(3);
        // 将TabLayout和ViewPager关联起来
        tablayout.setupWithViewPager(vp_view);
    }
}
