/*
 * Shows the user registration agreement in a WebView loaded from the address that
 * ServerUrls.btpUrl builds for "agreement.do". The back button simply finishes this screen. The
 * other setup hooks are empty.
 */
package com.selnelix.basis.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.selnelix.R;
import com.selnelix.basis.utils.ServerUrls;

/**
 * 用户注册协议阅读
 */
public class RegisterDescripeActivity extends BasisActivity {
    private ImageView btnBack;
    private WebView webView;
    /**
     * Built once when the instance is created, before onCreate runs.
     */
    private String url=ServerUrls.btpUrl("agreement.do");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_descripe);
        setPageTitle("用户注册协议");
        initProcedureWithOutTitle();
    }

    @Override
    public void initView() {
        btnBack= (ImageView) findViewById(R.id.btn_back);
        webView= (WebView) findViewById(R.id.webView);
        // The value is a percentage, so 50 renders the page text at half its normal size.
        webView.getSettings().setTextZoom(50);
        webView.loadUrl(url);
    }

    @Override
    public void initListener() {
        btnBack.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initValue() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                // Closes only this screen through finish(), without going through ActivityStack,
                // and returns to the registration form.
                finish();
                break;
        }
    }

    @Override
    protected void handler(Message msg) {

    }
}
