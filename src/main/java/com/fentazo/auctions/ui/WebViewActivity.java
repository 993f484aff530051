/*
 * Loads the page named by ARG_PAGE into a full-screen WebView and sets the action bar's up arrow
 * from ARG_TOP_LEVEL.
 */
package com.fentazo.auctions.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentazo.auctions.util.BaseActivity;

/**
 * Shows a web page (ARG_PAGE) in the app. A page that is not top level (ARG_TOP_LEVEL false) has
 * the up arrow back to the screen that opened it.
 */
public class WebViewActivity extends BaseActivity {

    public static final String ARG_PAGE = "WebViewActivity.page";
    public static final String ARG_TOP_LEVEL = "WebViewActivity.topLevel";

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // Keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        if (getSupportActionBar() != null) {
            // A missing ARG_TOP_LEVEL counts as top level, so the up arrow appears only when the
            // caller passes false.
            getSupportActionBar().setDisplayHomeAsUpEnabled(!getIntent().getBooleanExtra(ARG_TOP_LEVEL, true));
        }
        String page = getIntent().getStringExtra(ARG_PAGE);
        // Without ARG_PAGE nothing loads and the screen stays blank.
        if (page != null) {
            webView.loadUrl(page);
        }
    }
}
