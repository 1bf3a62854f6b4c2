package com.selnelix.common.util;

import android.annotation.SuppressLint;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * @ClassName FragmentPagerAdapter
 * @Description 实现了一个 PagerAdapter，每一页是一个 Fragment，
 * 通过 FragmentTransaction 管理这些 Fragment。
 */

public abstract class FragmentPagerAdapter extends PagerAdapter {
    /**
     * Left null until a page is added or removed; b and instantiateItem then reuse the same
     * FragmentTransaction, so several page changes in one pass pile up until d runs h and clears
     * it.
     */
    private final FragmentManager fragmentManager;
    private FragmentTransaction curTransaction = null;

    /**
     * Last fragment passed to p; instantiateItem compares against it so that only this fragment
     * keeps its menu and user-visible hint switched on.
     */
    private Fragment currentPrimaryItem = null;

    public FragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    /**
     * Tag from container id and item id; viewId 7 and id 3 give "android:switcher:7:3".
     * instantiateItem finds existing fragments by it, so changing the format stops them being
     * found again.
     */
    private static String makeTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * 从给定的容器中删除 Fragment
     * @param container 包含 Fragment 的容器
     * @param position  要删除的 Fragment 索引项
     * @param object    instantiateItem 返回的对象
     */
    @SuppressLint("NewApi")
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        curTransaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Does nothing when no FragmentTransaction is pending. Clearing the field after the commit
        // makes the next destroyItem or instantiateItem get a new one from fragmentManager.
        if (curTransaction != null) {
            curTransaction.commitAllowingStateLoss();
            curTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract Fragment getItem(int position);

    /**
     * Return a unique identifier for the item at the given position.
     */
    public long getItemId(int position) {
        // By default the id is the position, so tags follow positions. If pages can move, a page
        // can pick up the fragment stored under another page's tag unless this returns stable ids.
        return position;
    }

    /**
     * 方法初始化指定索引的 Fragment，然而也有可能是先前实例化的
     * @param container View
     * @param position  索引
     * @return Object对象
     */
    @SuppressLint("NewApi")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        long itemId = getItemId(position);
        // Do we already have this fragment?
        String tag = makeTag(container.getId(), itemId);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // A fragment already held under this tag is reattached, so getItem is called only
        // when the tag finds nothing.
        if (fragment != null) {
            curTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            curTransaction.add(container.getId(), fragment, makeTag(container.getId(), itemId));
        }
        // Every new or reused page except the current primary item starts with menu and
        // user-visible hint off; setPrimaryItem turns them on for the chosen page.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * No adapter state is saved; fragments come back only through the fragmentManager tag lookup
     * in instantiateItem.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * 设置当前主项：显示其菜单并标记为用户可见，之前的主项则隐藏菜单并标记为不可见。
     */
    @SuppressLint("NewApi")
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Passing the same object again changes nothing. A null object hides the old primary item
        // and leaves no primary item.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }
}
