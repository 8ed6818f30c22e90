/*
 * Runs a payment inside a dialog. createOrder posts the PaymentInfo, parses the reply into
 * OrderBody and then either shows the web pay page or takes the local path. On the local path a
 * blocking progress dialog is shown and LocalPayManager answers through the LocalPayView methods:
 * dismissLoading, then showPopupResult or finishPay. Any failure goes through payFail, which
 * toasts, reports to SdkCommonController.payCallback and closes the dialog. The static isCoinPay
 * flag is shared outside this class and is reset at the start of each new order.
 */
package com.lorlenix.wygamesdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.base.BaseDialogFragment;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.result.ResultOrderExtra;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.pay.local.LocalPayManager;
import com.lorlenix.wygamesdk.pay.web.CheckPayStatusFragment;
import com.lorlenix.wygamesdk.pay.web.WebPayFragment;
import com.lorlenix.wygamesdk.utils.DataUtils;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.RequestParams;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.view.CommonDialog;

import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * The pay dialog. With a PaymentInfo it asks the server for an order and opens the pay page in
 * content_fl; without one (resume) it opens the status check of the order still held. An order
 * whose page is not to be shown first asks for the order extra (local pay), then opens it hidden.
 */
public class PayDialogFrame extends BaseDialogFragment implements LocalPayManager.LocalPayView {
    /** True when the current order is paid in platform coins: the result goes to sIResultCoinPay. */
    public static boolean isCoinPay = false;
    private PaymentInfo paymentInfo;
    private String payParam;
    private ProgressDialog loadingDialog;

    public static PayDialogFrame newInstance() {
        return new PayDialogFrame();
    }

    /**
     * The fields are set before show(), because onActivityCreated reads paymentInfo to choose
     * between a new order and the status check.
     */
    public void showDialog(Activity activity, PaymentInfo paymentInfo, String payParam, boolean closeable) {
        this.paymentInfo = paymentInfo;
        this.payParam = payParam;
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // With closeable false, the back key and taps outside the dialog do not dismiss it.
        setCancelable(closeable);
        show(activity.getFragmentManager(), "PayDialogFrame");
    }

    public void close() {
        // dismissAllowingStateLoss lets close() work even after the activity has saved its state,
        // where a plain dismiss() would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceLookup.getResourceId("wy_dialog_pay", "layout"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (paymentInfo != null) {
            createOrder();
        } else {
            CheckPayStatusFragment fragment = new CheckPayStatusFragment();
            fragment.setArguments(orderArgs(payParam));
            FragmentUtils.showFragment(getChildFragmentManager(), fragment, ResourceLookup.getResourceId("content_fl", "id"));
        }
    }

    private void createOrder() {
        // Reset before the request so that a coin-pay flag from an earlier order does not carry
        // over if this one fails.
        isCoinPay = false;
        Map<String, String> params = RequestParams.getInstance().build(paymentInfo);
        RetrofitUtils.getInstance().createOrder(params, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    OrderBody body = DataUtils.fromJson(ResponseUtils.read(responseBody), OrderBody.class);
                    // Only the exact status "ok" counts as success. A null body is reported with
                    // an empty message.
                    if (body != null && "ok".equals(body.status)) {
                        // Only the string "1" turns coin pay on; a missing or any other value
                        // leaves it false.
                        isCoinPay = "1".equals(body.coin_pay);
                        // "1" opens the pay page at once with is_show_web_pay true; any other
                        // value asks for the order extra first.
                        if ("1".equals(body.show_web_pay)) {
                            showWebPay(body.order_id, body.pay_url, true);
                        } else {
                            // The progress dialog stays up until LocalPayManager calls
                            // dismissLoading.
                            showLoading();
                            new LocalPayManager(PayDialogFrame.this).orderExtra(body.order_id, body.pay_type, body.pay_url);
                        }
                    } else {
                        payFail(body == null ? "" : body.errmsg);
                    }
                } catch (Exception e) {
                    // This catches read or parse errors and anything thrown while opening a
                    // fragment, and reports the exception's string as the failure message.
                    payFail(String.valueOf(e));
                }
            }

            @Override
            public void onError(Throwable e) {
                payFail(String.valueOf(e));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void showWebPay(String orderId, String payUrl, boolean showWebPay) {
        WebPayFragment fragment = WebPayFragment.newInstance();
        // The keys for the order id and the pay URL are string resources, while the flag uses the
        // literal key "is_show_web_pay".
        Bundle bundle = orderArgs(orderId);
        bundle.putString(ResourceLookup.getString(ResourceLookup.getResourceId("key_pay_url", "string")), payUrl);
        bundle.putBoolean("is_show_web_pay", showWebPay);
        fragment.setArguments(bundle);
        FragmentUtils.showFragment(getChildFragmentManager(), fragment, ResourceLookup.getResourceId("content_fl", "id"));
    }

    private void showLoading() {
        loadingDialog = new ProgressDialog(getActivity());
        // The dialog cannot be cancelled, so only dismissLoading removes it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        // The null check and the reset make a second call do nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showPopupResult(ResultOrderExtra.Popup popup, final String orderId, final String payType, final String payUrl) {
        new CommonDialog(getActivity(), false, ResourceLookup.getResourceId("my_dialog", "style"), popup.getContent(), new CommonDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                dialog.dismiss();
                // Confirm finishes the pay on the hidden page. Cancel closes the pay dialog
                // through the controller, and no onFail is sent from here.
                if (confirm) {
                    finishPay(orderId, payType, payUrl);
                } else {
                    SdkCommonController.closePayDialog();
                }
            }
        }).setTitle(popup.getTitle()).show();
    }

    @Override
    public void finishPay(String orderId, String payType, String payUrl) {
        // The local path ends on the same page as the web path, only with is_show_web_pay false.
        showWebPay(orderId, payUrl, false);
    }

    private Bundle orderArgs(String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString(ResourceLookup.getString(ResourceLookup.getResourceId("wy_order_id", "string")), orderId);
        return bundle;
    }

    private void payFail(String msg) {
        // Order: the user sees the message, then the game's callback hears onFail, then the dialog
        // closes.
        ToastUtils.showLong(msg);
        SdkCommonController.payCallback.onFail(msg);
        SdkCommonController.closePayDialog();
    }

    /** Answer of the order request. */
    static class OrderBody {
        String status;
        String errmsg;
        String order_id;
        String pay_url;
        String show_web_pay;
        String pay_type;
        String coin_pay;
    }
}
