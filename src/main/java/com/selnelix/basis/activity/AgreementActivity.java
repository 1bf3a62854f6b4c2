package com.selnelix.basis.activity;

import android.os.Bundle;

/**
 * 服务协议: the server's agreement page, as the register screen shows it, under its own title.
 */
public class AgreementActivity extends RegisterDescripeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("服务协议");
    }
}
