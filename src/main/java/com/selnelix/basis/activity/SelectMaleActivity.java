/*
 * Lets the user pick a sex. ButterKnife routes clicks on the back, male and female views to
 * onViewClicked. A choice is saved in preferences under "sexy" as 1 or 2 and passed as the string
 * "1" or "2" to the SexSelectCallback taken from InformationActiviy.myContext. Back and both
 * choices then finish the activity held in BaseActivity.mContext through ActivityStack.
 */
package com.selnelix.basis.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import biz.interfaces.basis.callback.SexSelectCallback;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnelix.R;
import com.selnelix.common.BaseActivity;
import com.selnelix.common.util.ActivityStack;

/**
 * 选择性别
 */
public class SelectMaleActivity extends BasisActivity {


    private SexSelectCallback sexTransformData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_male);
        // Binding must come after setContentView, since it looks up views in the layout that was
        // just set.
        ButterKnife.bind(this);
        initProcedureWithOutTitle();
    }

    @Override
    public void initView() {
        setPageTitle("请选择您的性别");
        // Read once here, so the callback must already be set when a sex is tapped, or the
        // transformSex calls below fail.
        sexTransformData = InformationActiviy.myContext;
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

    @OnClick({R.id.btn_back, R.id.male_rb, R.id.female_rb})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Back saves nothing but still falls through to the finish call below.
                break;
            case R.id.male_rb:
                //男
                mSp.put("sexy",1);
                sexTransformData.transformSex("1");
                break;
            case R.id.female_rb:
                //女
                mSp.put("sexy",2);
                sexTransformData.transformSex("2");
                break;
            default:
                // Unknown ids return without finishing anything.
                return;
        }

        // Finishes the activity referenced by BaseActivity.mContext through ActivityStack, not
        // necessarily this instance.
        ActivityStack.getInstance().finishActivity(BaseActivity.mContext);
    }
}
