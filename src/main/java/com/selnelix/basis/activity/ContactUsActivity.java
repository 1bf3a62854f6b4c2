package com.selnelix.basis.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.selnelix.R;

/**
 * 联系我们: where to get help
 */
public class ContactUsActivity extends BasisActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setPageTitle("联系我们");
        initProcedureWithOutTitle();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_info)).setText("如有问题或建议，请到七号楼服务中心前台咨询");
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
