/*
 * Holds one root View, either inflated from a layout id or supplied through setView. Child lookups
 * are cached by id as weak references, so repeated setText and setOnClickListener calls on the
 * same id skip findViewById.
 */
package com.selnelix.common.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * @ClassName ViewHolder
 * @Description 持有一个布局View，缓存并操作其中的子控件
 */
public class ViewHolder {

    private SparseArray<WeakReference<View>> views;
    private View view;

    public ViewHolder() {
        views = new SparseArray<WeakReference<View>>();
    }

    public ViewHolder(Context context, int layoutResId) {
        this();
        // Inflated with a null parent, so the root's XML layout params are not applied until the
        // view is attached.
        view = LayoutInflater.from(context).inflate(layoutResId, null);
    }

    public View getView() {
        return view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // A cached entry is used even if its referent was collected or was never found, so each id
        // is searched only once.
        final WeakReference<View> viewReference = views.get(id);
        View tmpView;
        if (viewReference != null) {
            tmpView = viewReference.get();
        } else {
            // Requires a root view; calling this before one is set throws NullPointerException.
            tmpView = view.findViewById(id);
            views.put(id, new WeakReference<View>(tmpView));
        }
        return (T) tmpView;
    }

    /**
     * 设置当前布局
     * @param view 布局View
     */
    public void setView(View view) {
        // Replacing the root does not clear the cache, so ids looked up earlier still refer to the
        // old root's children.
        this.view = view;
    }

    /**
     * 设置View的点击事件
     * @param id  View的id
     * @param listener 点击事件
     */
    public void setOnClickListener(int id, View.OnClickListener listener) {
        View view = findView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * 设置View的显示内容
     * @param id 控件的id
     * @param text 内容
     */
    public void setText(int id, CharSequence text) {
        // The cast is unchecked, so an id belonging to a non-TextView view throws
        // ClassCastException here.
        TextView view = findView(id);
        if (view != null) {
            view.setText(text);
        }
    }
}
