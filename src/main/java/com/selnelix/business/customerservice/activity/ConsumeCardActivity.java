/*
 * Shows the consume-card page: ButterKnife wires the back and title-right clicks, and initView
 * puts a new ConsumeCardNewFragment into fl_content. The back button finishes the activity, and
 * the title-right button opens ConsumeCardChargeDetailActivity.
 */
package com.selnelix.business.customerservice.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.business.customerservice.fragment.ConsumeCardNewFragment;

/**
 * 消费卡
 */

public class ConsumeCardActivity extends BasisActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_card);
        // Binding must follow setContentView, because it looks up btn_back and tv_title_right in
        // the inflated layout.
        ButterKnife.bind(this);

        setPageTitle("消费卡");
        initProcedureWithOutTitle();
    }

    @Override
    public void initValue() {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initView() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace removes any fragment already in fl_content before adding the new instance, so
        // only one remains.
        transaction.replace(R.id.fl_content, new ConsumeCardNewFragment());
        transaction.commit();
    }

    @Override
    public void initListener() {

    }

    /**
     * Both views share this one method, and the view id chooses the action.
     */
    @OnClick({R.id.btn_back, R.id.tv_title_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_title_right:
                launchActivity(ConsumeCardChargeDetailActivity.class);
                break;
        }
    }

    @Override
    protected void handler(Message msg) {

    }

}
