/*
 * Parking menu screen. ButterKnife binds the title view and routes the clicks of the back button
 * and the listed menu rows to onViewClicked. That method either finishes the screen or launches
 * the activity matched to the tapped row, and other ids do nothing.
 */
package com.selnelix.business.customerservice.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;

/**
 * 停车场
 */

public class ParkingActivity extends BasisActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking);
        // Fills tvTitle, which initView writes to, so binding has to come before any call to
        // initView.
        ButterKnife.bind(this);
        initProcedureWithOutTitle();
    }

    @Override
    protected void handler(Message msg) {
    }

    @Override
    public void initView() {
        tvTitle.setText("园区停车");
    }


    @Override
    public void initListener() {
    }

    @Override
    public void initValue() {

    }

    @Override
    public void initAdapter() {
    }

    /**
     * Back finishes without launching anything. Each listed row picks one activity class, and the
     * switch's default case returns without launching.
     */
    @OnClick({R.id.rl_01, R.id.rl_02, R.id.rl_03, R.id.rl_04, R.id.rl_06, R.id.btn_back})
    public void onViewClicked(View view) {
        Class<?> cls;
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                return;
            case R.id.rl_01:
                cls = ParkingCarsActivity.class;
                break;
            case R.id.rl_02:
                cls = ParkingQueryActivity.class;
                break;
            case R.id.rl_03:
                cls = ParkingCardActivity.class;
                break;
            case R.id.rl_04:
                cls = ParkingOrderListActivity.class;
                break;
            case R.id.rl_06:
                cls = ParkingInvoiceActivity.class;
                break;
            default:
                return;
        }
        launchActivity(cls);
    }
}
