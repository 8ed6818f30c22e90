/*
 * WebViewClient for the web game page that lets the WebView load only http and https links.
 */
package com.lorlenix.wygamesdk.init;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebGameViewClient extends WebViewClient{
    final WebGameActivity activity;
    WebGameViewClient(WebGameActivity activity){
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        // Returning true tells the WebView not to load the URL, so links with any other scheme are
        // dropped here.
        return true;
    }
}
