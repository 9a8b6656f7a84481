package com.garveto.jinyong.activity.myself;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garveto.jinyong.R;
import com.garveto.jinyong.v3.base.BaseActivity;

/**
 * Shows the page given in the "url" extra (terms, privacy policy); the page's title goes in the
 * title bar.
 */
public class WebViewActivity extends BaseActivity {

    WebView webView;

    @Override
    public int getLayoutId2() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initViews() {
        webView = (WebView) findViewById(R.id.web_view);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Links open inside this view instead of handing the page to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitleText(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void initListeners() {
        enableBackButton();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
