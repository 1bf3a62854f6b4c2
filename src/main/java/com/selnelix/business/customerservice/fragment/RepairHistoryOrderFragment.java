/*
 * Hosts three child fragments for repair order history, covering this week, this month and the
 * last three months, in a ViewPager with matching tabs. onCreateView must call initView, setupTabs
 * and initAdapter in that order: initView creates the lists and finds the views, setupTabs fills
 * the lists, and initAdapter hands the lists to the pager.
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

public class RepairHistoryOrderFragment extends BasisFragment {
    private View view;
    private TabLayout tabs;
    private ViewPager vp_view;
    private ArrayList<Fragment> fragment_list;
    private ArrayList<String> titlelist;
    private FragmentManager fragmentManager;

    private RepairHistoryOrderThisWeekFragment thisWeekFragment;
    private RepairHistoryOrderThisMonthFragment thisMonthFragment;
    private RepairHistoryOrderThreeMonthFragment threeMonthFragment;
    //保留两位小数
    private DecimalFormat decimal = new DecimalFormat("0.00");
    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void initParam() {

    }

    @Override
    public void initView() {
        // The child fragment manager makes the pages belong to this fragment rather than to its
        // activity.
        fragmentManager = getChildFragmentManager();
        fragment_list = new ArrayList<>();
        titlelist = new ArrayList<>();
        tabs = (TabLayout) view.findViewById(R.id.tabs);
        tabs.setTabMode(TabLayout.MODE_FIXED);
        vp_view = (ViewPager) view.findViewById(R.id.vp_view);
        // There are three pages and the limit is 3, so every page stays alive once it is created.
        vp_view.setOffscreenPageLimit(3);//不懒加载
    }

    @Override
    public void initValue() {

    }
    /**
     * Fragments and titles are added in the same order, so each tab title lines up with its page.
     */
    private void setupTabs() {
        if (vp_view != null) {
            thisWeekFragment = RepairHistoryOrderThisWeekFragment.newInstance("本周");
            thisMonthFragment = RepairHistoryOrderThisMonthFragment.newInstance("本月");
            threeMonthFragment = RepairHistoryOrderThreeMonthFragment.newInstance("近3个月");
            fragment_list.add(thisWeekFragment);
            fragment_list.add(thisMonthFragment);
            fragment_list.add(threeMonthFragment);
        }
        titlelist.add("本周");
        titlelist.add("本月");
        titlelist.add("近3个月");
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initAdapter() {
        // The adapter receives both lists; setupWithViewPager then builds the tabs from the
        // pager's adapter.
        ViewPagerAdapter vpAdapter = new ViewPagerAdapter(fragmentManager, getActivity(), titlelist, fragment_list);
        vp_view.setAdapter(vpAdapter);
        tabs.setupWithViewPager(vp_view);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_repair_history_order, container, false);
        initView();
        setupTabs();
        initListener();
        initAdapter();
        return view;
    }
}
