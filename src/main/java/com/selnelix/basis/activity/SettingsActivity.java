/*
 * Shows the settings menu. onCreate sets the layout, binds clicks with ButterKnife and sets the
 * page title through initView. onViewClicked opens ChangePhoneNumActivity or ChangePassNumActivity
 * via launchActivity, and back finishes the screen.
 */
package com.selnelix.basis.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnelix.R;

/**
 * 设置
 */
public class SettingsActivity extends BasisActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Binding must follow setContentView so that the annotated ids resolve in this layout.
        ButterKnife.bind(this);

        initView();
    }

    @Override
    public void initView() {
        setPageTitle("设置");

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initValue() {

    }

    @Override
    protected void handler(Message msg) {

    }

    @OnClick({R.id.btn_phone, R.id.btn_pwd, R.id.btn_back})
    public void onViewClicked(View view) {
        // Set only by the two navigation cases; every other path returns first, so launchActivity
        // never receives null here.
        Class activity = null;
        switch (view.getId()) {
            case R.id.btn_phone:
                //修改手机号
                activity = ChangePhoneNumActivity.class;
                break;
            case R.id.btn_pwd:
                //修改密码
                activity = ChangePassNumActivity.class;
                break;
            case R.id.btn_back:
                finish();
                // Returns so that the launchActivity call below is skipped after finishing.
                return;
            default:
                return;
        }

        launchActivity(activity);
    }
}
