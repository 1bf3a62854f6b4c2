/*
 * Builds a drop-down popup holding two clickable rows, searching and found, from one inflated
 * layout. The constructor inflates, grabs both rows, installs the content and then sizes the
 * window, so the getters and setButtonClickListener work right after construction; showCentered
 * then drops it below an anchor.
 */
package com.selnelix.business.customerservice.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.selnelix.R;

/**
 * 搜索下拉弹窗
 */
public class SearchPopupWindow extends PopupWindow {
    private Context context;
    private LinearLayout searchingView;
    private LinearLayout foundView;

    public SearchPopupWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    private void configure() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Width is 35% of the screen width, so a 1080 px wide display gives 378 px; height follows
        // the content.
        setWidth((int) (displayMetrics.widthPixels * 0.35));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // On older platform versions a PopupWindow dismisses on an outside touch only when it has
        // a background, so a transparent one is set.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_popupwindow_search_item, null);
        searchingView = (LinearLayout) view.findViewById(R.id.btn_searching);
        foundView = (LinearLayout) view.findViewById(R.id.btn_found);
        setContentView(view);
        configure();
    }


    public LinearLayout getFoundView() {
        return foundView;
    }

    public LinearLayout getSearchingView() {
        return searchingView;
    }

    /**
     * One listener serves both rows, so it has to tell them apart, for example by comparing the
     * clicked view with getSearchingView or getFoundView.
     */
    public void setButtonClickListener(View.OnClickListener itemsOnClick) {
        searchingView.setOnClickListener(itemsOnClick);
        foundView.setOnClickListener(itemsOnClick);
    }

    public void showCentered(View view) {
        // The offset is half the width difference, negative when the popup is wider than the anchor;
        // for example, a 600 px anchor and a 378 px popup give 111. The anchor must already be laid
        // out, otherwise its width is 0.
        int xPos = (view.getWidth() - getWidth()) / 2;
        showAsDropDown(view, xPos, 0);
    }

}
