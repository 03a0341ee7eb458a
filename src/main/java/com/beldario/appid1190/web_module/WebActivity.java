package com.beldario.appid1190.web_module;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beldario.appid1190.helper.SubActivity;

/**
 * Shows the page at the URL passed in the "url" extra; links open in the same view.
 */
public class WebActivity extends SubActivity {

    @Override
    public void setActionBarTitle() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        mDrawer.addView(webView, 0);

        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
