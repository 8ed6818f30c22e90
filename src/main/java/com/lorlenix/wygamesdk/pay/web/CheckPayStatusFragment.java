/*
 * Shows the screen after a web payment, where the user says whether they paid; after they confirm,
 * it polls the server for the order's pay status. Pressing the complete-pay view swaps in a
 * countdown and starts a daemon Timer. Its task posts message 1 to a Handler, which runs
 * checkOrderStatus and ends the flow on the sixth tick. Each response either reports success
 * through SdkCommonController.payCallback, ends the flow with a failure toast, or leaves polling
 * running. Every exit goes through exitCheckFlow, which stops the static timer, clears the shared
 * paying flag, closes the pay dialog and, when the channel number is not "0", hands the order id
 * to OtherUtils.
 */
package com.lorlenix.wygamesdk.pay.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.result.ResultCheckOrder.ResultCheckOrderBody;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.fusion.OtherUtils;
import com.lorlenix.wygamesdk.utils.DataUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.RequestParams;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

public class CheckPayStatusFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Both are static, so at most one poll runs across all instances. A new poll can start only
     * after exitCheckFlow clears pollTimer.
     */
    private static Timer pollTimer = null;
    private static TimerTask pollTask = null;
    TextView countDownTv;
    /**
     * 支付状态布局元素
     */
    private RelativeLayout statusLayout;
    private LinearLayout payLayout, countDownLayout;
    private TextView cancelPayTv, completePayTv, customerServiceTv;
    /**
     * Read from the fragment arguments in onCreateView; completePay starts polling only when it is
     * non-null and non-empty.
     */
    private String orderId = "";
    /**
     * Only a response with pay_status "1" sets it, just before finishCheck, and it stops the
     * failure toast; no shown code sets it back to false.
     */
    boolean payCompleted = false;
    /**
     * Static and reset when it reaches 6 or when the check flow is left, so no poll leaves
     * its count for the next poll.
     */
    static int pollCount = 0;

    /**
     * Every view is looked up by name through ResourceLookup, and the three clickable text views
     * are wired to onClick. The customer service view is hidden when SdkConfig.customerServiceQq
     * is empty, so its click branch can only run when a value is set.
     */
    private void initViews(View v) {
        statusLayout = v.findViewById(ResourceLookup.getResourceId("pay_status_ly", "id"));
        payLayout = v.findViewById(ResourceLookup.getResourceId("wy_adk_pay_ly", "id"));
        countDownLayout = v.findViewById(ResourceLookup.getResourceId("count_down_pb_ly", "id"));
        cancelPayTv = v.findViewById(ResourceLookup.getResourceId("already_cancel_pay_tv", "id"));
        completePayTv = v.findViewById(ResourceLookup.getResourceId("already_complete_pay_tv", "id"));
        countDownTv = v.findViewById(ResourceLookup.getResourceId("count_down_tv", "id"));
        customerServiceTv = v.findViewById(ResourceLookup.getResourceId("please_call_customer_q_tv", "id"));
        customerServiceTv.setOnClickListener(this);
        cancelPayTv.setOnClickListener(this);
        completePayTv.setOnClickListener(this);
        if (!TextUtils.isEmpty(SdkConfig.customerServiceQq)) {
            String prefix = ResourceLookup.getString(ResourceLookup.getResourceId("wy_contact_customer_q", "string"));
            customerServiceTv.setText(prefix + SdkConfig.customerServiceQq);
        } else {
            customerServiceTv.setVisibility(View.GONE);
        }

        // 设置布局适配
        ViewUtils.adjustLayout(statusLayout);
        ViewUtils.adjustLayout(payLayout);
        ViewUtils.adjustLayout(countDownLayout);
        ViewUtils.adaptText(completePayTv);
        ViewUtils.adaptText(cancelPayTv);
        ViewUtils.adjustLayout(customerServiceTv);
    }

    /**
     * The Handler is made on the thread that calls this (onClick's thread), so the timer thread
     * hands each tick back to it and checkOrderStatus and finishCheck run there. With a 500 ms
     * delay and a 2000 ms period, ticks fall at 0.5 s, 2.5 s and so on; the sixth, at 10.5 s,
     * sends its request and then calls finishCheck.
     */
    private void startPolling(String orderId) {

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        checkOrderStatus(orderId);
                        pollCount++;
                        if (pollCount == 6) {
                            finishCheck();
                            pollCount = 0;
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };


        // When a poll is already running, no new timer is scheduled, so pressing complete again
        // does not double the requests; the Handler built above then goes unused.
        if (pollTimer == null) {
            pollTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
            // Timer(true) runs its thread as a daemon, so the thread does not keep the process
            // alive.
            pollTimer = new Timer(true);
            pollTimer.schedule(pollTask, 500, 2000);
        }

    }

    /**
     * Leaves with no toast and no callback; exitCheckFlow still closes the pay dialog and clears
     * the paying flag.
     */
    private void cancelPay() {
        exitCheckFlow();
    }

    private void completePay() {
        payLayout.setVisibility(View.GONE);
        countDownLayout.setVisibility(View.VISIBLE);
        // The check_order_count_down resource is in seconds: a value of 10 gives 10000 ms, and
        // each onTick shows millisUntilFinished / 1000, the whole seconds left. The countdown does
        // not stop polling; its onFinish is empty.
        new CountDownTimer(ResourceLookup.getInteger(ResourceLookup.getResourceId("check_order_count_down", "integer")) * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                countDownTv.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {

            }
        }.start();
        // With no order id there is nothing to query, so only the countdown runs.
        if (orderId != null && !orderId.equals("")) {
            startPolling(orderId);
        }
    }

    /**
     * 结束检查流程
     */
    final void finishCheck() {
        // payCompleted is true only after pay_status "1", so the toast appears for the sixth-tick
        // timeout, stream errors and unreadable responses.
        if (!payCompleted) {
            ToastUtils.show(ResourceLookup.getString(ResourceLookup.getResourceId("xx_check_order_fail", "string")));
        }
        exitCheckFlow();
    }

    /**
     * 退出检查流程
     */
    private void exitCheckFlow() {
        // Cancelling stops further ticks, but a message already posted to the Handler can still
        // run one more checkOrderStatus.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        pollCount = 0;
        // This flag is shared with WebPayFragment, which sets it before launching an external pay
        // app.
        SdkCommonController.paying = false;
        SdkCommonController.closePayDialog();
        // Channel number "0" skips the channel order check; any other value passes this fragment's
        // orderId to OtherUtils.
        if (!FusionUtil.getInstance().channelNum.equals("0")) {
            OtherUtils.getInstance().checkOrderStateForChannel(orderId);
        }
    }


    /**
     * Sends one order-state request built from orderId and handles it with an inline observer that
     * follows CheckOrderObserver's steps but logs a non-ok status through LogUtils.error. Only
     * pay_status "1" ends the flow as a success; "0" or any other value leaves the timer to query
     * again.
     */
    public void checkOrderStatus(String orderId) {
        RetrofitUtils.getInstance().
                checkOrderState(RequestParams.getInstance().orderParams(orderId), new Observer() {
                    public void handleResponse(ResponseBody body) {
                        try {
                            ResultCheckOrderBody checkOrderBody = DataUtils.fromJson(ResponseUtils.read(body), ResultCheckOrderBody.class);
                            if (checkOrderBody != null) {
                                if (checkOrderBody.getStatus().equals("ok")) {
                                    String orderId = checkOrderBody.getOrder().getId();
                                    String payStatus = checkOrderBody.getOrder().getPay_status();
                                    if (payStatus.equals("1")) {
                                        payCompleted = true;
                                        SdkCommonController.payCallback.onSuccess(ResourceLookup.getString(ResourceLookup.getResourceId("pay_success", "string")));
                                        finishCheck();
                                    } else if (payStatus.equals("0")) {

                                    }
                                } else {
                                    LogUtils.error(checkOrderBody.getErrmsg());
                                }
                            } else {
                                finishCheck();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            finishCheck();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("DDDD", "订单查询错误，请检查");
                        finishCheck();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((ResponseBody) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Ids are compared with values looked up by name on each click, so they must match the names
     * used in initViews. Both branches of the customer service path leave the check flow, whether
     * or not an app opens the chat link.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceLookup.getResourceId("already_cancel_pay_tv", "id")) {
            cancelPay();
        } else if (v.getId() == ResourceLookup.getResourceId("already_complete_pay_tv", "id")) {
            completePay();
        } else if (v.getId() == ResourceLookup.getResourceId("please_call_customer_q_tv", "id")) {
            try {
                // Built from SdkConfig.customerServiceQq, which initViews makes sure is non-empty
                // whenever this view is shown.
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + SdkConfig.customerServiceQq + "&version=1";
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                exitCheckFlow();
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong(ResourceLookup.getString(ResourceLookup.getResourceId("wy_check_client_install", "string")));
                exitCheckFlow();
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceLookup.getResourceId("wy_fragment_check_order", "layout"), container, false);
        v.setOnTouchListener(this);
        // The order id key is itself a string resource, the same key WebPayFragment uses when
        // building these arguments. Clearing payParam means a later WebPayFragment.closeWebPay
        // sees it empty and closes the dialog instead of opening another check screen.
        Bundle arguments = getArguments();
        if (null != arguments) {
            orderId = arguments.getString(ResourceLookup.getString(ResourceLookup.getResourceId("wy_order_id", "string")));
            SdkCommonController.payParam = "";
        }
        initViews(v);
        return v;
    }

    /**
     * Focus is requested on each resume so that the key listener gets events. Consuming the back
     * key's ACTION_UP keeps the user on this screen until a button ends the flow.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 拦截返回键
                if (KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                }
                return false;
            }
        });
    }
}
