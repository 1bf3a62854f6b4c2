/*
 * Hosts three tabs of repair history (this week, this month, last three months) in a ViewPager
 * with a TabLayout. onCreateView runs initView, initFragments and initAdapter in that order.
 * initView creates the empty fragment and title lists and finds the widgets. initFragments fills
 * both lists in matching order. initAdapter hands the lists to ViewPagerAdapter and links the tabs
 * to the pager. The order matters: the lists must exist before they are filled, and they must be
 * filled before the adapter and tabs are attached.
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
 * 历史维修单
 */
public class ParkRepairHistoryBillFragment extends BasisFragment {

    //布局文件.
    private View view;
    private TabLayout tabs;
    private ViewPager vp_view;

    private ArrayList<Fragment> fragment_list;
    private ArrayList<String> titlelist;

    /**
     * The child fragment manager is used so the page fragments are nested under this fragment.
     */
    private FragmentManager fragmentManager;

    private RepairHistoryThisWeekFragment thisWeekFragment;
    private RepairHistoryThisMonthFragment thisMonthFragment;
    private RepairHistoryThreeMonthFragment threeMonthFragment;

    @Override
    protected void handler(Message msg) {

    }

    /**
     * The fragments are added only when vp_view is already set, but the titles are always added.
     * Calling this before initView would throw, because the lists are still null. The first title
     * goes with the first fragment, and so on by index.
     */
    private void initFragments() {
        if (vp_view != null) {
            thisWeekFragment = RepairHistoryThisWeekFragment.newInstance("本周");
            thisMonthFragment = RepairHistoryThisMonthFragment.newInstance("本月");
            threeMonthFragment = RepairHistoryThreeMonthFragment.newInstance("近3个月");

            fragment_list.add(thisWeekFragment);
            fragment_list.add(thisMonthFragment);
            fragment_list.add(threeMonthFragment);
        }
        titlelist.add("本周");
        titlelist.add("本月");
        titlelist.add("近3个月");
    }

    @Override
    public void initValue() {

    }

    @Override
    public void initParam() {

    }

    @Override
    public void initView() {
        fragmentManager = getChildFragmentManager();
        fragment_list = new ArrayList<>();
        titlelist = new ArrayList<>();
        tabs = (TabLayout) view.findViewById(R.id.tabs);
        // MODE_FIXED shows all three tabs at once, sharing the width.
        tabs.setTabMode(TabLayout.MODE_FIXED);
        vp_view = (ViewPager) view.findViewById(R.id.vp_view);
        // A limit of 3 covers every other page of the three, so no tab fragment is dropped when
        // the user switches tabs.
        vp_view.setOffscreenPageLimit(3);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initAdapter() {
        ViewPagerAdapter vpa = new ViewPagerAdapter(fragmentManager, getActivity(), titlelist, fragment_list);
        vp_view.setAdapter(vpa);
        // Tab labels come from the pager adapter, which was given titlelist.
        tabs.setupWithViewPager(vp_view);
    }

    private DecimalFormat decimal = new DecimalFormat("0.00");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_park_repair_history_bill, container, false);
        initView();
        initFragments();
        initListener();
        initAdapter();
        return view;
    }
}
