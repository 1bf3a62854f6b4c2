/*
 * Shows a station picture loaded from the "picUrl" extra, with the "des" extra below it when that
 * text is non-empty; an empty description hides the text view entirely. initProcedureWithOutTitle
 * drives the init hooks overridden here, and a click on the picture finishes the screen.
 */
package com.selnelix.business.bustrip.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.image.load.util.ImageLoader;

import com.selnelix.R;
import com.selnelix.common.util.StringUtils;

/**
 * 站点大图: the picture of a station ("picUrl" extra) over its description ("des" extra). A tap on
 * the picture closes it.
 */
public class BigPicActivity extends BusinessActivity {

    private ImageView mPicIv;
    private TextView mDesTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_activity_big_pic);
        // This screen has no title bar, so the variant without one is used.
        initProcedureWithOutTitle();
    }

    @Override
    public void initParam() {

    }

    @Override
    public void initView() {
        mPicIv = (ImageView) findViewById(R.id.pv_bus_big_pic);
        mDesTv = (TextView) findViewById(R.id.tv_bus_big_pic_des);
    }

    @Override
    public void initListener() {
        mPicIv.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        mPageExplain = "BigPicActivity";
        // The URL is taken as given, and loading happens asynchronously into the image view.
        ImageLoader.with(this).load(getIntent().getStringExtra("picUrl")).into(mPicIv);
        String des = getIntent().getStringExtra("des");
        if (StringUtils.isNotEmpty(des)) {
            mDesTv.setText(des);
        } else {
            mDesTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pv_bus_big_pic) {
            finish();
        }
        // The base click handling still runs after finish is called.
        super.onClick(v);
    }
}
