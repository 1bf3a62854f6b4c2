/*
 * Hosts two child fragments in a ViewPager with fixed tabs whose labels come from titlelist.
 * onCreateView runs initView, initTabPages and initAdapter in that order. initView creates the
 * lists and finds the pager and tabs, initTabPages fills the lists, and initAdapter hands them to
 * ViewPagerAdapter and links the tabs to the pager.
 */
package com.selnelix.business.customerservice.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnelix.R;
import com.selnelix.basis.adapter.ViewPagerAdapter;
import com.selnelix.basis.fragment.BasisFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 一卡通
 */
public class OneCardPassFragment extends BasisFragment {
    private OneCardPassThisMonthFragment thisMonthFragment;
    private OneCardPassThreeMonthFragment threeMonthFragment;
    private DecimalFormat decimal = new DecimalFormat("0.00");
    private ArrayList<Fragment> fragment_list;
    private ArrayList<String> titlelist;
    private FragmentManager fragmentManager;
    private View view;
    private ViewPager vpShow;
    private TabLayout tabs;

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void initView() {
        fragment_list = new ArrayList<>();
        titlelist = new ArrayList<>();
        // Uses the child fragment manager because the pages are fragments nested inside this one.
        fragmentManager = getChildFragmentManager();
        vpShow = (ViewPager) view.findViewById(R.id.vpShow);
        tabs = (TabLayout) view.findViewById(R.id.tabs);
        tabs.setTabMode(TabLayout.MODE_FIXED);
        // With only two pages, a limit of 2 keeps both alive while the user switches tabs, so
        // neither is recreated.
        vpShow.setOffscreenPageLimit(2);
    }

    @Override
    public void initParam() {

    }

    @Override
    public void initValue() {

    }

    @Override
    public void initListener() {

    }

    private void initTabPages() {
        if (vpShow != null) {
            //获取今日账
            thisMonthFragment = new OneCardPassThisMonthFragment();
            //获取本月账
            threeMonthFragment = new OneCardPassThreeMonthFragment();
            // List order ties each fragment to the title at the same index in titlelist: the first
            // fragment to the first title, the second to the second.
            fragment_list.add(thisMonthFragment);
            fragment_list.add(threeMonthFragment);
        }
        titlelist.add("今日");
        titlelist.add("本月");
    }

    @Override
    public void initAdapter() {
        //初始化Viewpager的适配器
        ViewPagerAdapter adapter = new ViewPagerAdapter(fragmentManager, getActivity(), titlelist, fragment_list);
        vpShow.setAdapter(adapter);

        // Must come after setAdapter so the tabs are built from the adapter just set.
        tabs.setupWithViewPager(vpShow);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_one_card_pass, container, false);
        // initView must run before initTabPages, which adds to the lists that initView creates.
        initView();
        initTabPages();
        initListener();
        initAdapter();
        return view;
    }
}
