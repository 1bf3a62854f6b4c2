/*
 * Shows the user's invoices as three tabbed pages: uninvoiced orders, invoice history and invoice
 * titles. initView builds a fragment for each page, wraps them with their titles in
 * TabPagerAdapter, and links the TabLayout to the ViewPager. The other setup hooks are left empty,
 * and the back button only closes the screen.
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
import com.selnelix.business.customerservice.fragment.ParkingInvoice1Fragment;
import com.selnelix.business.customerservice.fragment.ParkingInvoice2Fragment;
import com.selnelix.business.customerservice.fragment.ParkingInvoice3Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发票 三个标签
 */
public class ParkingInvoiceActivity extends BasisActivity {
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * The labels must stay in the same order as the fragments added in initView, because position
     * i pairs label i with fragment i.
     */
    private String[] titles = {"未开发票", "开票历史", "发票抬头"};
    private List<Fragment> fragments = new ArrayList<>();
    private TabPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_tab);
        // Turns off the base class's swipe-back gesture for this screen.
        getSwipeBackLayout().setEnableGesture(false);
        ButterKnife.bind(this);
        initProcedureWithOutTitle();
    }

    @Override
    public void initView() {
        setPageTitle("我的发票");
        fragments.add(new ParkingInvoice1Fragment());
        fragments.add(new ParkingInvoice2Fragment());
        fragments.add(new ParkingInvoice3Fragment());

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, an off-screen limit of 2 keeps every fragment attached, so switching
        // tabs does not rebuild any of them.
        viewPager.setOffscreenPageLimit(2);
        // The tabs are created from the pager's adapter, so their count follows the fragments
        // list.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initValue() {

    }

    @Override
    public void initListener() {

    }

    @Override
    protected void handler(Message msg) {

    }

    @OnClick(R.id.btn_back)
    public void onViewClicked() {
        finish();
    }
}
