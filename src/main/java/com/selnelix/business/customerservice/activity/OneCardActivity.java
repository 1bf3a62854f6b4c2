/*
 * Presents two tabs, employee-card charge and consume-card charge, in a ViewPager driven by
 * TabPagerAdapter. Before it is added, the employee tab's fragment is seeded with the balance,
 * card number and number extras of the launching intent. Titles and fragments are paired by index.
 * The swipe-back gesture is switched off, and btn_back finishes the activity.
 */
package com.selnelix.business.customerservice.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.business.customerservice.adapter.TabPagerAdapter;
import com.selnelix.business.customerservice.fragment.ConsumeCardNewFragment;
import com.selnelix.business.customerservice.fragment.EmployeeCardNewFragment;

import java.util.ArrayList;
import java.util.List;

public class OneCardActivity extends BasisActivity {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Each title pairs with the fragment at the same index in fragments, so their orders must
     * match.
     */
    private String[] titles = {"员工卡充值", "消费卡充值"};
    private List<Fragment> fragments = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_tab);
        getSwipeBackLayout().setEnableGesture(false);
        // Binding runs before initProcedureWithOutTitle so that tabLayout and viewPager are
        // already set when initView uses them.
        ButterKnife.bind(this);
        initProcedureWithOutTitle();
    }

    @Override
    public void initView() {
        setPageTitle("一卡通");
        EmployeeCardNewFragment fragment = new EmployeeCardNewFragment();
        fragment.setData(getIntent().getDoubleExtra("balance",0.0),
                getIntent().getStringExtra("cardNum"),
                getIntent().getStringExtra("number"));

        // The employee fragment goes first to match titles[0], and the consume fragment goes
        // second.
        fragments.add(fragment);
        fragments.add(new ConsumeCardNewFragment());
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 1 keeps both fragments alive while the user switches
        // between them.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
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
    protected void handler(Message msg) {

    }

    @OnClick(R.id.btn_back)
    public void onViewClicked() {
        finish();
    }
}
