/*
 * Shows the app's version name under the 关于 title; the back button closes the screen, and no other
 * view reacts.
 */
package com.selnelix.basis.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.utils.ServerUrls;

/**
 * 关于: the app's name and version
 */
public class AboutUsActivity extends BasisActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setPageTitle("关于");
        initProcedureWithOutTitle();
    }

    /**
     * The version text is the label 版本 followed by the name ServerUrls reports, with one space
     * between.
     */
    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_info)).setText("版本 " + ServerUrls.getAppVersionName());
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void initValue() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    protected void handler(Message msg) {
    }
}
