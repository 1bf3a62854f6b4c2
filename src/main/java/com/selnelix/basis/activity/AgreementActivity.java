package com.selnelix.basis.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.selnelix.R;
import com.selnelix.basis.utils.ServerUrls;

/**
 * 服务协议: the server's agreement page in a web view
 */
public class AgreementActivity extends BasisActivity {
    private ImageView btnBack;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_descripe);
        setPageTitle("服务协议");
        initProcedureWithOutTitle();
    }

    @Override
    public void initView() {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setTextZoom(50);
        webView.loadUrl(ServerUrls.btpUrl("agreement.do"));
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
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    protected void handler(Message msg) {
    }
}
