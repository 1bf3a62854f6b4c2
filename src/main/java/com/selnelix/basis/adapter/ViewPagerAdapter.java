/*
 * Adapts a list of tab titles to TabPagerAdapter, which takes them as an array alongside the
 * fragments.
 */
package com.selnelix.basis.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.selnelix.business.customerservice.adapter.TabPagerAdapter;

import java.util.List;

/**
 * 标签页适配器: TabPagerAdapter with the titles given as a list.
 */
public class ViewPagerAdapter extends TabPagerAdapter {

    public ViewPagerAdapter(FragmentManager fm, Context context, List<String> titles, List<Fragment> fragments) {
        // Titles keep their list order, so title i labels fragment i; titles must not be null.
        super(fm, fragments, titles.toArray(new String[0]));
    }
}
