package com.selnelix.basis.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.selnelix.R;

/**
 * 联系我们: where to get help, on the about page's layout.
 */
public class ContactUsActivity extends AboutUsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("联系我们");
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_info)).setText("如有问题或建议，请到七号楼服务中心前台咨询");
    }
}
