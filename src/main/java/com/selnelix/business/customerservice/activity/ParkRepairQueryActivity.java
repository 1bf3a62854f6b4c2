/*
 * Two-tab screen that switches between the current repair bills and the history bills. Both are
 * fragments placed in container_ll. switchFragment hides whichever fragments exist, then shows the
 * chosen one or creates it on first use. The fragments are registered under the tags "bill" and
 * "history", so when the activity is rebuilt, initView finds them again instead of adding
 * duplicates.
 */
package com.selnelix.business.customerservice.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.business.customerservice.fragment.ParkRepairBillFragment;
import com.selnelix.business.customerservice.fragment.ParkRepairHistoryBillFragment;

public class ParkRepairQueryActivity extends BasisActivity {
    private ImageView btnBack;

    private FragmentManager fragmentManager;

    private ParkRepairBillFragment billFragment;
    private ParkRepairHistoryBillFragment historyBillFragment;
    private RadioButton rb_repair_bill;
    private RadioButton rb_history_bill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_repair_query);
        setPageTitle("报修查询");
        initProcedureWithOutTitle();
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void initListener() {
        rb_repair_bill.setOnClickListener(this);
        rb_history_bill.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void initView() {
        fragmentManager = getSupportFragmentManager();
        // After a rebuild, the fragment manager still holds fragments added earlier, and looking
        // them up by tag reuses them. A null result means the tab has not been created yet.
        billFragment = (ParkRepairBillFragment) fragmentManager.findFragmentByTag("bill");
        historyBillFragment = (ParkRepairHistoryBillFragment) fragmentManager.findFragmentByTag("history");
        // Only the fragment manager is needed, so the bill tab can be shown before the radio
        // buttons are bound.
        switchFragment(0);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        rb_repair_bill = (RadioButton) findViewById(R.id.rb_repair_bill);
        rb_history_bill = (RadioButton) findViewById(R.id.rb_history_bill);
    }

    @Override
    public void initValue() {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rb_repair_bill:
                // Both buttons are checked by hand so exactly one tab is marked as selected.
                rb_repair_bill.setChecked(true);
                rb_history_bill.setChecked(false);
                switchFragment(0);
                break;
            case R.id.rb_history_bill:
                rb_repair_bill.setChecked(false);
                rb_history_bill.setChecked(true);
                switchFragment(1);
                break;
            default:
                break;
        }

    }

    /**
     * Index 0 is the bill tab and 1 is the history tab, and any other index just hides both. A tab
     * is created and added with its tag on its first visit and shown on later visits.
     */
    private void switchFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (billFragment != null) {
                    transaction.show(billFragment);
                    if (historyBillFragment != null && historyBillFragment.isAdded()) {
                        transaction.hide(historyBillFragment);
                    }
                } else {
                    billFragment = new ParkRepairBillFragment();
                    transaction.add(R.id.container_ll, billFragment, "bill");
                }
                break;

            case 1:
                if (historyBillFragment != null) {
                    transaction.show(historyBillFragment);
                    if (billFragment != null && billFragment.isAdded()) {
                        transaction.hide(billFragment);
                    }
                } else {
                    historyBillFragment = new ParkRepairHistoryBillFragment();
                    transaction.add(R.id.container_ll, historyBillFragment, "history");
                }
                break;

            default:
                break;
        }
        transaction.commit();
    }

    /**
     * Hides every fragment created so far, whether or not it is the one about to be shown.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (billFragment != null) {
            transaction.hide(billFragment);
        }
        if (historyBillFragment != null) {
            transaction.hide(historyBillFragment);
        }
    }
}
