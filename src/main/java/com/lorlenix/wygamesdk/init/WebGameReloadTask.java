/*
 * Runnable that reloads the activity's webView through the static WebGameActivity.reload, for
 * posting to a handler.
 */
package com.lorlenix.wygamesdk.init;

class WebGameReloadTask implements Runnable{
    final WebGameActivity activity;

    WebGameReloadTask(WebGameActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        WebGameActivity.reload(activity.webView);
    }
}
