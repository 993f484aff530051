/*
 * Shows one page, the URL passed as EXTRA_SPINCAR_URL, in a full-screen WebView with JavaScript
 * turned on. Without the extra the view stays blank.
 */
package com.fentazo.auctions.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentazo.auctions.util.BaseActivity;

/**
 * Shows a lot's Spincar 360-degree view, the page at the "spincar_url" extra.
 */
public class SpincarWebViewActivity extends BaseActivity {

    public static final String EXTRA_SPINCAR_URL = "spincar_url";

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_SPINCAR_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
