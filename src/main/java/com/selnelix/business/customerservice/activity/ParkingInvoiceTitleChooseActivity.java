/*
 * Wraps ParkingInvoice3Fragment as a picker screen. initView builds the fragment, switches it into
 * choose mode with a listener, and places it in fl_content. The listener closes the activity as
 * soon as a title arrives. The back button closes it without setting a result.
 */
package com.selnelix.business.customerservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.business.customerservice.fragment.ParkingInvoice3Fragment;
import com.selnelix.model.ParkingInvoiceTitle;

/**
 * 选择发票抬头: the title list in its choose mode. A tapped title is returned as "data" with
 * RESULT_OK; back returns nothing.
 */
public class ParkingInvoiceTitleChooseActivity extends BasisActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_invoice_title_choose);
        initProcedureWithOutTitle();
    }

    @Override
    public void initView() {
        setPageTitle("选择发票抬头");
        ParkingInvoice3Fragment fragment = new ParkingInvoice3Fragment();
        // Choose mode must be set before the fragment builds its view.
        fragment.setChooseData(true, new ParkingInvoice3Fragment.OnChooseListener() {
            @Override
            public void onChoose(ParkingInvoiceTitle data) {
                Intent intent = new Intent();
                intent.putExtra("data", data);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // replace rather than add, so fl_content holds only this one fragment even if initView
        // runs again.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
    }

    @Override
    public void initListener() {
        // Only the back button is wired here, and the activity itself is its listener, so onClick
        // must handle that id.
        getView(R.id.btn_back).setOnClickListener(this);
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
    public void onClick(View v) {
        // Any other id that reaches here is ignored.
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
