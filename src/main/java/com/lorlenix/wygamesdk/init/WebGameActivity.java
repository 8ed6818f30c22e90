package com.lorlenix.wygamesdk.init;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.lorlenix.wygamesdk.utils.ResourceLookup;

/**
 * Shows a web game full screen. The page URL comes in the Intent extra named by the string
 * resource key_web_game_url; a page that fails to load is loaded again after 3 s.
 */
public class WebGameActivity extends Activity {
    WebView webView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebGameViewClient(this) {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    handler.postDelayed(new WebGameReloadTask(WebGameActivity.this), 3000L);
                }
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(
                ResourceLookup.getString(ResourceLookup.getResourceId("key_web_game_url", "string"))));
    }

    public static void reload(WebView webView) {
        webView.reload();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        webView.destroy();
        super.onDestroy();
    }
}
