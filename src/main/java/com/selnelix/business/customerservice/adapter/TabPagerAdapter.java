/*
 * Feeds pages from a fixed fragment list and a parallel title array: page i shows fragments.get(i)
 * under titles[i]. The page count comes from the fragment list alone, so titles needs at least as
 * many entries, or getPageTitle throws ArrayIndexOutOfBoundsException for the extra pages.
 */
package com.selnelix.business.customerservice.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private String[] titles;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments,
                           String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the FragmentManager does not already hold a
        // fragment for the position.
        return fragments.get(position);
    }

}
