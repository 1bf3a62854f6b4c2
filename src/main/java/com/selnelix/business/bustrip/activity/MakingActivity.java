/*
 * Placeholder screen that sets its title from the intent's title extra and closes when back is
 * pressed; its other init hooks are empty.
 */
package com.selnelix.business.bustrip.activity;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnelix.R;

/**
 * 建设中页面
 *
 */

public class MakingActivity extends BusinessActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_activity_making);
        ButterKnife.bind(this);
        initProcedure();
    }

    @Override
    public void initParam() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initValue() {
        // getStringExtra returns null when the title extra is missing.
        setPageTitle(getIntent().getStringExtra("title"));
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {

    }

    @OnClick({R.id.btn_back})
    public void onViewClicked() {
        finish();
    }

}
