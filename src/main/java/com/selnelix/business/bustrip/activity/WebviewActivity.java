/*
 * Shows a web page in a WebView with a back button: onCreate reads a "title" extra and a URL
 * extra, sets the page title, runs the base class setup, configures the WebView and then loads the
 * URL. The back button is wired through ButterKnife and moves back through the WebView history
 * before it closes the screen. The page's own title is used only when no title extra was passed.
 */
package com.selnelix.business.bustrip.activity;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnelix.R;

public class WebviewActivity extends BusinessActivity {

    private WebView webView;

    private String title;

    @Override
    public void initParam() {

    }

    @Override
    public void initView() {
        // webView is assigned only here, and onCreate uses it after initProcedure, so this
        // assignment must have run by then.
        webView = (WebView) findViewById(R.id.wv_bus);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_activity_webview);
        ButterKnife.bind(this);
        title = getIntent().getStringExtra("title");

        setPageTitle(title);

        initProcedure();

        // MIXED_CONTENT_NEVER_ALLOW blocks HTTP subresources on HTTPS pages, and the setting
        // exists only from API level 21.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String atitle) {
                if (title == null && atitle != null) {
                    setPageTitle(atitle);
                }
            }
        });
        // Callers give either "url" or "urlInFor"; the one given is loaded.
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url != null ? url : getIntent().getStringExtra("urlInFor"));
    }

    @OnClick(R.id.btn_back)
    public void onViewClicked() {

        // Back first moves through the pages visited inside the WebView, and only at its first
        // page does it close the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
