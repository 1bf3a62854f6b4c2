/*
 * Pager adapter that takes its page count and its pages directly from its own fragment list, in
 * list order.
 */
package com.selnelix.business.bustrip.adapter;

import android.support.v4.app.Fragment;

import com.selnelix.common.util.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager适配器.
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();//定义管理的Fragment集合

    protected FragmentViewPagerAdapter() {
        super(null);
    }

    /**
     * 获取页面的总数.
     */
    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * 返回页面位置.
     */
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    /**
     * 获取指定位置的页面.
     */
    @Override
    public Fragment getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException, and getCount limits the
        // positions the pager asks for.
        return fragments.get(position);
    }

}
