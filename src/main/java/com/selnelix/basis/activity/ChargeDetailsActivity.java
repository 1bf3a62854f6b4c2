/*
 * Shows recharge history in three tabs for this month, the last three months and the last six
 * months. initFragments and initTitles fill two parallel lists created in initView. initViewPager
 * passes both lists to a ViewPagerAdapter, and tablayout.setupWithViewPager links the tabs to that
 * pager. The back button closes the page through ActivityStack.
 */
package com.selnelix.basis.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.selnelix.R;
import com.selnelix.basis.adapter.ViewPagerAdapter;
import com.selnelix.basis.fragment.ChargeSixMonthFragment;
import com.selnelix.basis.fragment.ChargeThisMonthFragment;
import com.selnelix.basis.fragment.ChargeThreeMonthFragment;
import com.selnelix.common.BaseActivity;
import com.selnelix.common.util.ActivityStack;

import java.util.ArrayList;

/**
 * 类描述：我的-充值明细
 */
public class ChargeDetailsActivity extends BasisActivity{

    private ImageView btnBack;
    private TabLayout tablayout ;
    private ChargeThisMonthFragment thisMonthFragment;
    private ChargeThreeMonthFragment threeMonthFragment;
    private ChargeSixMonthFragment sixMonthFragment;
    private ViewPager vp_view;
    private FragmentManager fragmentManager;
    /**
     * Page fragments in display order; filled by initFragments.
     */
    private ArrayList<Fragment> fragment_list;
    /**
     * Tab labels, added in the same order as fragment_list.
     */
    private ArrayList<String> titlelist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_details);
        setPageTitle("充值明细");
        initProcedureWithOutTitle();

        // These three steps need fragment_list, titlelist, vp_view and tablayout to exist already.
        // They must run in this order because the adapter is built from both filled lists.
        initFragments();//创建三块界面
        initTitles();//创建界面标题
        initViewPager();//配置界面集合

    }

    @Override
    public void initView() {

        // Support fragment manager handed to the adapter in initViewPager.
        fragmentManager = getSupportFragmentManager();
        fragment_list = new ArrayList<Fragment>();
        titlelist = new ArrayList<String>();
        tablayout = (TabLayout)findViewById(R.id.tablayout);
        tablayout.setTabMode(TabLayout.MODE_FIXED);//固定模式,不允许滑动
        vp_view = (ViewPager) findViewById(R.id.vp_view);
        btnBack = findViewById(R.id.btn_back);
    }

    @Override
    public void initParam() {

    }

    @Override
    public void initValue() {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {
        btnBack.setOnClickListener(this);
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                ActivityStack.getInstance().finishActivity(BaseActivity.mContext);
                break;
        }
    }

    //创建三个界面
    private void initFragments(){
        // The fragments are created only when the pager view was found in the layout.
        if (vp_view != null) {
            thisMonthFragment = new ChargeThisMonthFragment();
            threeMonthFragment = new ChargeThreeMonthFragment();
            sixMonthFragment = new ChargeSixMonthFragment();

            fragment_list.add(thisMonthFragment);
            fragment_list.add(threeMonthFragment);
            fragment_list.add(sixMonthFragment);
        }
    }

    //创建三个界面标题
    private void initTitles(){
        titlelist.add("本月") ;
        titlelist.add("近3个月") ;
        titlelist.add("近6个月") ;
    }

    //配置viewpager
    private void initViewPager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(fragmentManager, ChargeDetailsActivity.this, titlelist, fragment_list);
        // Once the pager is linked, the tabs take their labels from the adapter's page titles.
        vp_view.setAdapter(adapter);
        //关联TabLayout与ViewPager
        tablayout.setupWithViewPager(vp_view);
    }
}
