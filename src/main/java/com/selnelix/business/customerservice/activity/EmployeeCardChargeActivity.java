/*
 * Hosts the employee-card charge screen. It builds an EmployeeCardNewFragment seeded with the
 * balance, card number and number extras from its launching intent, then puts it into the
 * fl_content container. ButterKnife wires the back and title-right buttons to onViewClicked, which
 * either closes this screen or opens the charge history screen.
 */
package com.selnelix.business.customerservice.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.business.customerservice.fragment.EmployeeCardNewFragment;

public class EmployeeCardChargeActivity extends BasisActivity {
    @Override
    public void initView() {

        EmployeeCardNewFragment employeeCardFragment = new EmployeeCardNewFragment();
        // A missing balance extra becomes 0.0, and a missing string extra arrives as null.
        employeeCardFragment.setData(getIntent().getDoubleExtra("balance",0.0),
                                     getIntent().getStringExtra("cardNum"),
                                     getIntent().getStringExtra("number"));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already held in fl_content before adding this one.
        ft.replace(R.id.fl_content, employeeCardFragment);
        ft.commit();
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

    @Override
    protected void handler(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_card_charge);
        // Binding must follow setContentView, because the generated binding looks up btn_back and
        // title_right in the inflated layout.
        ButterKnife.bind(this);
        setPageTitle("员工卡充值");
        initProcedureWithOutTitle();
    }

    @OnClick({R.id.btn_back, R.id.title_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.title_right:
                launchActivity(EmployeeCardChargeDetailActivity.class);
                break;
            default:
                break;
        }
    }
}
