/*
 * Static hub for the SDK's login, payment, role reporting, popups, marquee, float ball and test
 * frame. Entry points read shared static state (activity, initialized, loggedIn, paying,
 * sessionKey) and branch on FusionUtil.channelNum. A non-empty value other than "0", "1" or "2"
 * hands the call to FusionUtil; otherwise the SDK shows its own dialogs. Opening the login, pay or
 * popup dialog sets InitUtil.isShowFloatBall false and hides the float ball, and the matching
 * close method restores both. startLogin proceeds only once initialized is true, and payment and
 * role reporting only while loggedIn is set.
 */
package com.lorlenix.wygamesdk.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.ball.FloatingView;
import com.lorlenix.wygamesdk.ball.TestEnv.TestFrameView;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.fusion.Api;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.login.fast.FastLoginManager;
import com.lorlenix.wygamesdk.pay.PayDialogFrame;
import com.lorlenix.wygamesdk.result.ICallBack;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.subscribe.Marquee.MarqueeFrameView;
import com.lorlenix.wygamesdk.subscribe.MqttPopup.PopupFrameView;
import com.lorlenix.wygamesdk.subscribe.MqttPopup.dialog.PopupDialogFrame;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.RequestParams;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.SpUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.SdkUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.UriUtils;
import com.lorlenix.wygamesdk.view.CommonDialog;

public final class SdkController {

    /**
     * Current login dialog: set by showLoginDialog, and dismissed and cleared by closeLoginView.
     */
    private static LoginViewDialogFrame loginDialog;

    /**
     * Current pay dialog; showPayDialog closes any earlier one before replacing it, and
     * closePayDialog clears it.
     */
    private static PayDialogFrame payDialog;

    @SuppressLint("StaticFieldLeak")
    private static FloatingView floatBall;

    /**
     * Set by init and startLogin. showLoginDialog shows its dialog on this activity, logout passes
     * it to the fusion login, and LoginInfoCallback shows the test frame only when it is non-null.
     */
    public static Activity activity;
    /**
     * Gate for startLogin; while false, startLogin only shows the not-initialized toast. It is not
     * assigned anywhere in this class.
     */
    static boolean initialized = false;
    private static boolean reserved = false;
    /**
     * Set by LoginInfoCallback and cleared by its failure path and by logout and logoutAndExit. It
     * gates startPay, reportRoleInfo, reportEvent, logout and logoutAndExit.
     */
    static boolean loggedIn = false;

    public static boolean testMode = false;
    /**
     * While true, startPay refuses with a "paying" toast, and schedulePayDialog may reopen the pay
     * dialog.
     */
    public static boolean paying = false;
    /**
     * Passed to every new pay dialog; schedulePayDialog does nothing while it is empty.
     */
    public static String sessionKey = "";

    /**
     * When true, startLogin skips fast login even if SdkConfig.fastLoginToken is set.
     */
    public static boolean fastLoginBlocked = false;

    /**
     * Fast-login failures counted by FastLoginCallback across attempts; reset to 0 once it passes
     * 3.
     */
    static int retryCount = 0;

    @SuppressLint("StaticFieldLeak")
    private static TestFrameView testFrame;

    @SuppressLint("StaticFieldLeak")
    private static MarqueeFrameView marqueeView;

    @SuppressLint("StaticFieldLeak")
    private static PopupFrameView popupView;

    private static PopupDialogFrame popupDialog;


    /**
     * Shared callback instances that other code reports init, login and payment results through.
     */
    public static ICallBack<String> initCallback = new InitCallback();
    public static ICallBack<LoginInfo> loginCallback = new LoginInfoCallback();
    public static ICallBack<String> payCallback = new PayCallback();


    /**
     * Clears the LoginViewDialogFrame.isShowing guard so showLoginDialog can open a new dialog. Also brings back the
     * float ball that was hidden while the dialog was up.
     */
    public static void closeLoginView() {
        LoginViewDialogFrame.isShowing = false;
        if (loginDialog != null) {
            loginDialog.dismissAndReset();
            loginDialog = null;
        }
        InitUtil.isShowFloatBall = true;
        showFloatBall();
    }

    /**
     * Empty content does nothing. The first call creates the PopupFrameView, and later calls add
     * to that same view until removePopup(true) drops it.
     */
    public static void showPopup(int width, int height, String content, boolean is_shade_close, boolean is_alpha, boolean is_close_button, String landscape, boolean is_close_docker) {
        if (!TextUtils.isEmpty(content)) {
            if (popupView == null) {
                popupView = PopupFrameView.get().add(width, height, content, is_shade_close, is_alpha, is_close_button, landscape, is_close_docker);
            } else {
                popupView.add(width, height, content, is_shade_close, is_alpha, is_close_button, landscape, is_close_docker);
            }
        }
    }


    /**
     * Routing order: fusion channels go to FusionUtil first. Next comes fast login, if a token is
     * configured and not blocked; GuestLoginFallback then opens the channel-0 dialog whatever the
     * outcome. Otherwise the channel-0 login dialog opens directly.
     */
    protected static void startLogin(@NonNull Activity wyActivity) {
        activity = wyActivity;
        if (initialized) {
            if (!TextUtils.isEmpty(FusionUtil.getInstance().channelNum) && !FusionUtil.getInstance().channelNum.equals("0") && !FusionUtil.getInstance().channelNum.equals("1") && !FusionUtil.getInstance().channelNum.equals("2")) {
                FusionUtil.getInstance().fusionLogin(wyActivity);
            } else if (!TextUtils.isEmpty(SdkConfig.fastLoginToken) && !fastLoginBlocked) {
                FastLoginManager.getInstance().initAuth(new GuestLoginFallback());
            } else {
                showLoginDialog("0");
            }
        } else {
            ToastUtils.showLong(ResourceLookup.getString(ResourceLookup.getResourceId("wy_un_init", "string")));
        }
    }


    /**
     * Each call builds a new PopupDialogFrame, and the float ball stays hidden until
     * closePopupDialog.
     */
    public static void showPopupDialog(Activity wyActivity, int width, int height, String content, boolean is_shade_close, boolean is_alpha, boolean is_close_button, String landscape, String data, IResult<String> resultCallBack) {
        popupDialog = new PopupDialogFrame();
        popupDialog.showPopupDialog(wyActivity, width, height, content, is_shade_close, is_alpha, is_close_button, landscape, false, data,resultCallBack);
        InitUtil.isShowFloatBall = false;
        hideFloatBall();
    }

    /**
     * Needs loggedIn and not paying. For example, if logged in while paying, or not logged in
     * while paying, it shows the "paying, retry" toast; only when not logged in and not paying
     * does it show "please login first".
     */
    protected static void startPay(@NonNull Activity activity, @NonNull PaymentInfo payment, boolean actv) {
        if (loggedIn && !paying) {
            if (!TextUtils.isEmpty(FusionUtil.getInstance().channelNum) && !FusionUtil.getInstance().channelNum.equals("0") && !FusionUtil.getInstance().channelNum.equals("1") && !FusionUtil.getInstance().channelNum.equals("2")) {
                FusionUtil.getInstance().fusionPayAction(activity, payment);
            } else {
                showPayDialog(activity, payment, actv);
            }
        } else if (paying) {
            ToastUtils.show(ResourceLookup.getString(ResourceLookup.getResourceId("wy_paying_please_retry", "string")));
        } else ToastUtils.show(ResourceLookup.getString(ResourceLookup.getResourceId("please_login_first", "string")));
    }

    /**
     * Acts only while paying with a non-empty sessionKey. A Handler created here binds to the
     * calling thread's Looper, and after 700 ms PayDelayTask reopens the pay dialog without a
     * PaymentInfo.
     */
    public static void schedulePayDialog(@NonNull Activity activity, boolean autoShow) {
        if (paying && !TextUtils.isEmpty(sessionKey)) {
            new Handler().postDelayed(new PayDelayTask(activity, autoShow), 700L);
        }
    }


    /**
     * Creates the marquee view on first use and adds to the existing one afterwards, until
     * removeMarquee(true) drops it.
     */
    public static void showMarquee(Context context, String title, String content, String title_color, String content_color, String icon_url, String link_url, String rotation_speed, String interval, boolean is_start, String width, String height) {
        if (marqueeView == null) {
            marqueeView = MarqueeFrameView.get().add(context, title, content, title_color, content_color, icon_url, link_url, rotation_speed, interval, is_start, width, height);
        } else {
            marqueeView.add(context, title, content, title_color, content_color, icon_url, link_url, rotation_speed, interval, is_start, width, height);
        }
    }


    /**
     * Delegates to Api.fusionPay with no loggedIn or paying check, unlike startPay.
     */
    protected static void sendPayment(PaymentInfo payment) {
        Api.getInstance().fusionPay(payment);
    }

    /**
     * The request result arrives asynchronously in RoleInfoObserver, which keeps the role so it
     * can forward it on success.
     */
    protected static void reportRoleInfo(@NonNull RoleInfo role) {
        if (loggedIn) {
            RetrofitUtils.getInstance().sendRoleInfo(RequestParams.getInstance().build(role), new RoleInfoObserver(role));
        } else ToastUtils.show(ResourceLookup.getString(ResourceLookup.getResourceId("please_login_first", "string")));
    }

    /**
     * Builds or closes a popup from query parameters of a scheme URL. Only the exact value "1"
     * turns is_alpha, close_button, shade_close or close_docker on.
     */
    public static void handleSchemeUrl(String scheme_url) {
        Uri uri = Uri.parse(scheme_url);
        String content = UriUtils.getParam(uri, "url");
        String action = UriUtils.getParam(uri, "action");
        String landscape = UriUtils.getParam(uri, "landscape");
        boolean is_alpha = UriUtils.getParam(uri, "is_alpha").equals("1");
        boolean is_close_button = UriUtils.getParam(uri, "close_button").equals("1");
        // action=close removes the popup but keeps the view object, because removePopup is called
        // with false.
        if (action.equals("close")) {
            removePopup(false);
        } else {
            int width = 0;
            int height = 0;
            // Sizes are given in dp and converted to px. If width fails to parse, both width and
            // height stay 0; if only height fails, the converted width is kept.
            try {
                if (!TextUtils.isEmpty(UriUtils.getParam(uri, "width"))) {
                    width = SdkUtils.dpToPx(Integer.parseInt(UriUtils.getParam(uri, "width")));
                } else {
                    width = 0;
                }
                if (!TextUtils.isEmpty(UriUtils.getParam(uri, "height"))) {
                    height = SdkUtils.dpToPx(Integer.parseInt(UriUtils.getParam(uri, "height")));
                } else {
                    height = 0;
                }
            } catch (Exception e) {
                LogUtils.log("popup宽度异常，重置为0");
            }
            boolean is_shade_close = false;
            if (!TextUtils.isEmpty(UriUtils.getParam(uri, "shade_close"))) {
                is_shade_close = UriUtils.getParam(uri, "shade_close").equals("1");
            }
            boolean is_close_docker = false;
            if (!TextUtils.isEmpty(UriUtils.getParam(uri, "close_docker"))) {
                is_close_docker = UriUtils.getParam(uri, "close_docker").equals("1");
            }
            if (!TextUtils.isEmpty(content)) {
                // The url parameter is passed through ResourceLookup.decodeUrl before it becomes
                // the popup content.
                showPopup(width, height, ResourceLookup.decodeUrl(content), is_shade_close, is_alpha, is_close_button, landscape, is_close_docker);
            }
        }
    }

    /**
     * Does nothing until addFloatBall has created the float ball.
     */
    public static void notifyFloatBall(String name, String time) {
        if (floatBall != null) {
            floatBall.floatBallNotification(name, time);
        }
    }


    protected static void init(String appId, String appSecret, @NonNull Activity wyActivity, boolean test) {
        boolean flag = true;
        // Stored before the parameters are validated, so a failed init still replaces the
        // activity.
        activity = wyActivity;
        // Both appId and appSecret must be non-empty. They are stored in SdkConfig and SpUtils
        // before InitUtil starts.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret)) {
            //初始化参数
            SdkConfig.appId = appId;
            SpUtils.getInstance().put("WY_APP_ID", appId);
            SdkConfig.appSecret = appSecret;
            SpUtils.getInstance().put("WY_APP_SECRET", appSecret);
            //开始初始化
            InitUtil.getsInstance().onCreate(wyActivity, test);
            LogUtils.info("WyGameHandler", "init: startActivity");
        } else {
            // The two booleans report which value was non-empty; for example, a valid appId with
            // an empty secret appends ":true  false".
            ToastUtils.showLong(ResourceLookup.getString(ResourceLookup.getResourceId("wy_init_parameter_error", "string")) +
                    ":" + !TextUtils.isEmpty(appId) + "  " + !TextUtils.isEmpty(appSecret));
            LogUtils.log("Failed init, passed parameter exception:appId is " + !TextUtils.isEmpty(appId) + "  appSecret is " + (TextUtils.isEmpty(appSecret) ? false : flag));
        }
    }

    /**
     * 接口登录方式
     */
    protected static void loginViaApi(String appId, String appSecret, String uid, String age) {
        // Hands the credentials, uid and age straight to Api.fusionLogin, with no initialized or
        // loggedIn check.
        Api.getInstance().fusionLogin(appId, appSecret, uid, age);
    }

    protected static void reportEvent(@NonNull String eventName, @NonNull String descr, @NonNull String extra, @NonNull String customName, @NonNull String other) {
        // When not logged in, the event is dropped silently, without the toast that reportRoleInfo
        // shows.
        if (loggedIn)
            SdkUtils.report(eventName, descr, extra, customName, other);
    }

    /**
     * Fusion channels exit through FusionUtil at once. Other channels get a confirmation dialog,
     * and on confirm they exit only if FusionUtil.isInit; cancelling does nothing.
     */
    protected static void exitGame3(@NonNull Activity activity) {
        if (!TextUtils.isEmpty(FusionUtil.getInstance().channelNum) && !FusionUtil.getInstance().channelNum.equals("0") && !FusionUtil.getInstance().channelNum.equals("1") && !FusionUtil.getInstance().channelNum.equals("2")) {
            FusionUtil.getInstance().exitGame(activity);
        } else {
            new CommonDialog(activity, true, ResourceLookup.getResourceId("my_dialog", "style"), ResourceLookup.getString(ResourceLookup.getResourceId("are_you_sure_quit_game", "string")), new CommonDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        if (FusionUtil.getInstance().isInit) {
                            FusionUtil.getInstance().exitGame(activity);
                        }
                    }
                }
            }).setPositiveButton(ResourceLookup.getString(ResourceLookup.getResourceId("wy_game_confirm", "string")))
                    .setNegativeButton(ResourceLookup.getString(ResourceLookup.getResourceId("wy_game_cancel", "string")))
                    .setTitle(ResourceLookup.getString(ResourceLookup.getResourceId("wy_warm_prompt", "string")))
                    .show();
        }
    }

    /**
     * The view is always removed from the screen. Passing true also drops the reference, so the
     * next showMarquee builds a new view; false keeps it for reuse.
     */
    public static void removeMarquee(boolean is_enabled) {
        if (marqueeView != null) {
            marqueeView.remove();
            if (is_enabled) {
                marqueeView = null;
            }
        }
    }

    /**
     * The flag goes to the view as well. Only true drops the reference, so the next showPopup
     * creates a new PopupFrameView.
     */
    public static void removePopup(boolean is_enabled) {
        if (popupView != null) {
            popupView.remove(is_enabled);
            if (is_enabled) {
                popupView = null;
            }
        }
    }

    /**
     * The float ball comes back only if SdkConfig.floatBallDisabled is unset, because
     * showFloatBall checks it.
     */
    public static void closePayDialog() {
        if (payDialog != null) {
            payDialog.close();
            payDialog = null;
        }
        InitUtil.isShowFloatBall = true;
        showFloatBall();
    }

    /**
     * Pairs with showPopupDialog, undoing its float-ball hiding.
     */
    public static void closePopupDialog() {
        if (popupDialog != null) {
            popupDialog.onRemove();
            popupDialog = null;
        }
        InitUtil.isShowFloatBall = true;
        showFloatBall();
    }

    /**
     * Closing an earlier dialog first briefly shows the float ball again before it is hidden
     * below. The payment is null when PayDelayTask calls this.
     */
    static void showPayDialog(Activity activity, PaymentInfo payment, boolean actv) {
        if (payDialog != null) {
            closePayDialog();
            payDialog = null;
        }
        payDialog = PayDialogFrame.newInstance();
        payDialog.showDialog(activity, payment, sessionKey, actv);
        InitUtil.isShowFloatBall = false;
        hideFloatBall();
    }

    static void showLoginDialog(String channelNum) {
        // LoginViewDialogFrame.isShowing stays true until closeLoginView, so repeated calls while a dialog is up only
        // show a toast.
        if (!LoginViewDialogFrame.isShowing) {
            LoginViewDialogFrame.isShowing = true;
            if (loginDialog != null) {
                loginDialog = null;
            }
            loginDialog = LoginViewDialogFrame.getInstance();
            // Uses the static activity, so init or startLogin must have run first. Channel strings
            // come from the callers: "0" from the startLogin paths and "1" to "4" from the
            // loginMode methods.
            loginDialog.show(activity, channelNum);
            InitUtil.isShowFloatBall = false;
            hideFloatBall();
        } else {
            ToastUtils.show(ResourceLookup.getString(ResourceLookup.getResourceId("wy_logging_please_retry", "string")));
        }
    }


    /**
     * sdkLogged is cleared even when not logged in. A logged-in session is cleared and MQTT
     * disconnected. Fusion channels then notify the switch-account listener and restart the fusion
     * login, while others open the channel-1 login dialog. With a fast-login token set,
     * FastLoginManager.checkEnv runs afterwards.
     */
    protected static void logout() {
        SdkConfig.sdkLogged = false;
        if (loggedIn) {
            loggedIn = false;
            clearSession();
            WyMqttService.getInstance().disconnect();
            if (!TextUtils.isEmpty(FusionUtil.getInstance().channelNum) && !FusionUtil.getInstance().channelNum.equals("0") && !FusionUtil.getInstance().channelNum.equals("1") && !FusionUtil.getInstance().channelNum.equals("2")) {
                if (WyGame.sSwitchAccountListener != null) {
                    WyGame.sSwitchAccountListener.onLogout();
                }
                FusionUtil.getInstance().fusionLogin(activity);
            } else {
                loginMode1();
            }

            if (!TextUtils.isEmpty(SdkConfig.fastLoginToken)) {
                FastLoginManager.getInstance().checkEnv();
            }
        } else
            ToastUtils.show(ResourceLookup.getString(ResourceLookup.getResourceId("please_login_first", "string")));
    }

    /**
     * Like logout, but it starts no new login. The float ball is hidden without changing
     * InitUtil.isShowFloatBall, and it stays hidden until something shows it again.
     */
    protected static void logoutAndExit() {
        if (loggedIn) {
            loggedIn = false;
            clearSession();
            WyMqttService.getInstance().disconnect();
            hideFloatBall();
            ToastUtils.show(ResourceLookup.getString(ResourceLookup.getResourceId("please_login_exit", "string")));
        } else
            ToastUtils.show(ResourceLookup.getString(ResourceLookup.getResourceId("please_login_first", "string")));
    }

    /**
     * loginMode2, loginMode3 and loginMode4 open the login dialog with channels "2", "3" and "4";
     * the private loginMode1, used by logout, passes "1".
     */
    public static void loginMode2() {
        showLoginDialog("2");
    }

    public static void loginMode3() {
        showLoginDialog("3");
    }

    public static void loginMode4() {
        showLoginDialog("4");
    }

    /**
     * The float ball stays hidden while SdkConfig.floatBallDisabled is set, even after a dialog
     * closes.
     */
    public static void showFloatBall() {
        if (!SdkConfig.floatBallDisabled && floatBall != null)
            floatBall.setVisibility(true);
    }

    /**
     * Hides the ball whether or not it is disabled, and keeps the view for a later showFloatBall.
     */
    public static void hideFloatBall() {
        if (floatBall != null)
            floatBall.setVisibility(false);
    }

    /**
     * Drops the view entirely, so the next addFloatBall builds a new one through
     * FloatingView.get().
     */
    public static void removeFloatBall() {
        if (floatBall != null) {
            floatBall.remove();
            floatBall = null;
        }
    }

    /**
     * Called by LoginInfoCallback in the test environment. It creates the frame once and re-adds
     * the same view on later logins.
     */
    public static void showTestFrame() {
        if (testFrame == null) {
            testFrame = TestFrameView.get().add();
        } else {
            testFrame.add();
        }
    }

    public static void removeTestFrame() {
        if (testFrame != null) {
            testFrame.remove();
            testFrame = null;
        }
    }


    /**
     * Each attempt gets a fresh FastLoginCallback; the failure count lives in the static
     * retryCount, so it carries over between attempts.
     */
    static void fastLogin() {
        FastLoginManager.getInstance().initAuth(new FastLoginCallback());
    }

    /**
     * Shared by logout and logoutAndExit. It blanks the token, refresh token and uid but leaves
     * sessionKey and paying unchanged.
     */
    private static void clearSession() {
        SdkConfig.token = "";
        SdkConfig.refreshToken = "";
        SdkConfig.uid = "";
    }

    private static void loginMode1() {
        showLoginDialog("1");
    }


    /**
     * Nothing is added while SdkConfig.floatBallDisabled is set. An existing view is re-added rather than
     * recreated.
     */
    static void addFloatBall() {
        if (!SdkConfig.floatBallDisabled) {
            if (floatBall == null) {
                floatBall = FloatingView.get().add();
            } else {
                floatBall.add();
            }
        }
    }
}
