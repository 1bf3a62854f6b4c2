/*
 * Hosts two nested tab pages in a ViewPager linked to a TabLayout. onCreateView runs initView to
 * create the title and fragment lists and find the views, then initTabPages to fill both lists,
 * then initAdapter to wrap them in a ViewPagerAdapter and link the tabs, so the lists are filled
 * before the adapter is built.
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

import java.util.ArrayList;

/**
 * 消费卡：今日、本月两个标签页
 */
public class ConsumeCardFragment extends BasisFragment {

    private View view;
    private TabLayout tabs;
    private ViewPager vpShow;
    private ConsumeCardThisMonthFragment thisMonthFragment;
    private ConsumeCardThreeMonthFragment threeMonthFragment;
    private ArrayList<Fragment> fragment_list;
    private ArrayList<String> titlelist;
    private FragmentManager fragmentManager;

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void initParam() {

    }

    @Override
    public void initView() {
        fragment_list = new ArrayList<Fragment>();
        titlelist = new ArrayList<String>();
        // The child manager is used because the pages live inside this fragment rather than in the
        // activity.
        fragmentManager = getChildFragmentManager();
        vpShow = (ViewPager) view.findViewById(R.id.vpShow);
        tabs = (TabLayout) view.findViewById(R.id.tabs);
        tabs.setTabMode(TabLayout.MODE_FIXED);
        // A limit of 2 covers both pages, so neither is destroyed when the user switches tabs.
        vpShow.setOffscreenPageLimit(2);
    }

    @Override
    public void initValue() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initAdapter() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(fragmentManager, getActivity(), titlelist, fragment_list);
        vpShow.setAdapter(adapter);
        // Called after setAdapter so the tabs are created from the adapter's pages.
        tabs.setupWithViewPager(vpShow);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_consume_card, container, false);

        initView();
        initTabPages();
        initListener();
        initAdapter();
        return view;
    }

    private void initTabPages() {
        if (vpShow != null) {
            thisMonthFragment = new ConsumeCardThisMonthFragment();
            threeMonthFragment = new ConsumeCardThreeMonthFragment();

            fragment_list.add(thisMonthFragment);
            fragment_list.add(threeMonthFragment);
        }
        // Titles pair with fragment_list by index: "今日" labels the ConsumeCardThisMonthFragment
        // page and "本月" the ConsumeCardThreeMonthFragment page.
        titlelist.add("今日");
        titlelist.add("本月");
    }

}
