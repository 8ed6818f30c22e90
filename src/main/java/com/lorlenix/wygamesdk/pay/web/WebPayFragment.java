/*
 * Hosts the payment page in a WebView, passes app-scheme URLs from it to other apps, and on close
 * chooses between opening CheckPayStatusFragment and just closing the pay dialog. Arguments read
 * in onCreate set the pay URL, the shared order id in SdkCommonController.payParam, and
 * showWebPay. When showWebPay is false, the page stays hidden behind a loading dialog. The dialog
 * closes on a load error, after an app launch, on close, or when a delay timer posts message 99 to
 * a Handler. In hidden mode, onResume closes the flow whenever it finds the shared paying flag
 * set.
 */
package com.lorlenix.wygamesdk.pay.web;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class WebPayFragment extends BaseFragment implements View.OnClickListener {
    private WebView webView;
    private Button closeButton;
    private String payUrl;
    private RelativeLayout webPayLayout;
    private ProgressDialog loadingDialog;
    /**
     * False loads the page hidden, where it serves only to reach a pay app; true shows it and lets
     * close open the status check.
     */
    private boolean showWebPay = false;
    private Timer delayTimer;

    /**
     * Makes closeWebPay choose its action only once; later calls just dismiss the loading dialog.
     */
    private boolean payFinished = false;



    private void initViews(View v) {
        webPayLayout = v.findViewById(ResourceLookup.getResourceId("wy_h5_pay_ll", "id"));
        webView = v.findViewById(ResourceLookup.getResourceId("pay_wv", "id"));
        closeButton = v.findViewById(ResourceLookup.getResourceId("close_btn", "id"));
        closeButton.setOnClickListener(this);

        if (!showWebPay) {
            webPayLayout.setVisibility(View.GONE);
            showLoading(getActivity(), "正在等待支付中...");
        }
    }

    public static WebPayFragment newInstance() {
        return new WebPayFragment();
    }

    /**
     * The client is set before loadUrl, so redirects from the first load already pass through
     * shouldOverrideUrlLoading.
     */
    private void loadPayPage() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                dismissLoading();
            }

            @TargetApi(23)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                dismissLoading();
            }

            // Returning true keeps the WebView from loading the URL itself. flag stays true for
            // the return URL, the app schemes and any other scheme. Only http and https go to the
            // default, which returns false, so the WebView loads them.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean flag = true;
                // Matches when url starts with the configured return string, for example when url
                // equals the whole string.
                if (url.startsWith(ResourceLookup.getString(ResourceLookup.getResourceId("return_game", "string")))) {
                    closeWebPay();
                } else if (url.startsWith("weixin:") || url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        // paying is set before launch so that onResume can act on it when the user
                        // returns. A failed launch clears it and payParam, so the closeWebPay
                        // below just closes the dialog.
                        SdkCommonController.paying = true;
                        ResourceLookup.getContext().startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        dismissLoading();
                    } catch (Exception e) {
                        SdkCommonController.payParam = "";
                        ToastUtils.showLong(ResourceLookup.getString(ResourceLookup.getResourceId("wy_check_client_install", "string")));
                        SdkCommonController.paying = false;
                        e.printStackTrace();
                        dismissLoading();
                        closeWebPay();
                    }
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    flag = super.shouldOverrideUrlLoading(view, url);
                }
                return flag;
            }
        });
        webView.loadUrl(payUrl);

    }


    /**
     * Opens the status check only when the page was shown and an order id is set. For example,
     * showWebPay true with payParam "A1" opens CheckPayStatusFragment, while hidden mode always
     * closes the pay dialog.
     */
    final void closeWebPay() {
        if (!payFinished) {
            if (showWebPay && !TextUtils.isEmpty(SdkCommonController.payParam)) {
                jumpToCheckStatus();
            } else {
                SdkCommonController.closePayDialog();
            }
            payFinished = true;
        }
        dismissLoading();
    }

    /**
     * 跳转到检查支付结果界面
     */
    private void jumpToCheckStatus() {
        // The order id goes under the same string-resource key that CheckPayStatusFragment reads,
        // and the new fragment is shown in the content_fl container.
        CheckPayStatusFragment fragment = new CheckPayStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ResourceLookup.getString(ResourceLookup.getResourceId("wy_order_id", "string")), SdkCommonController.payParam);
        fragment.setArguments(bundle);
        FragmentUtils.showFragment(getFragmentManager(), fragment, ResourceLookup.getResourceId("content_fl", "id"));
    }


    /**
     * Reuses an existing dialog, and startDelayTimer does nothing while a timer exists, so the
     * timeout counts from the first call. With cancelable false, the user cannot back out of the
     * dialog.
     */
    public void showLoading(Context context, String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        startDelayTimer();
    }

    /**
     * Both fields are cleared so the next showLoading builds a new dialog and timer; a call when
     * neither exists does nothing.
     */
    public void dismissLoading() {
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Fires once after wy_delayed_pay_duration milliseconds. The task runs on the Timer's thread,
     * so it posts 99 to the Handler, which dismisses the dialog on the Handler's own thread.
     */
    public void startDelayTimer() {
        if (delayTimer == null) {
            delayTimer = new Timer();
            delayTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 99;
                    handler.sendMessage(message);
                }
            }, ResourceLookup.getInteger(ResourceLookup.getResourceId("wy_delayed_pay_duration", "integer")));
        }
    }

    /**
     * A field initializer, so the Handler binds to the looper of the thread that builds the
     * fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 99:
                    dismissLoading();
                    break;
            }
        }
    };

    /**
     * The page loads here, after onCreate has read payUrl and onCreateView has found webView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadPayPage();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceLookup.getResourceId("close_btn", "id")) {
            closeWebPay();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // payParam is shared static state: closeWebPay reads it, and
            // CheckPayStatusFragment.onCreateView clears it.
            SdkCommonController.payParam = arguments.getString(ResourceLookup.getString(ResourceLookup.getResourceId("wy_order_id", "string")));
            payUrl = arguments.getString(ResourceLookup.getString(ResourceLookup.getResourceId("key_pay_url", "string")));
            showWebPay = arguments.getBoolean("is_show_web_pay");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceLookup.getResourceId("wy_fragment_web_pay", "layout"), container, false);
        v.setOnTouchListener(this);
        initViews(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // shouldOverrideUrlLoading sets paying just before launching an app, so in hidden mode a
        // resume with the flag still set closes the flow.
        if (!showWebPay && SdkCommonController.paying) closeWebPay();
    }
}
