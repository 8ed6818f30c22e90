/*
 * Holds the SDK's shared static state and routes each game-facing call either to the SDK's own
 * dialogs or to the channel layer in FusionUtil. The routing test, repeated in login,
 * switchAccount, exitGame and pay, picks the SDK's own UI only when channelNum is non-empty and
 * not "3". Init must come first: InitCallback sets initialized, which login checks. loginCallback
 * then sets loggedIn, which gates switchAccount, logout, commitRoleInfo, pay and adView. The
 * login, pay and popup dialogs share the float ball: opening one hides it and closing one shows it
 * again.
 */
package com.lorlenix.wygamesdk.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.ball.FloatingView;
import com.lorlenix.wygamesdk.ball.TestEnv.TestFrameView;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.bean.result.ResultSendRoleInfo.ResultSendRoleInfoBody;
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
import com.lorlenix.wygamesdk.utils.DataUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.RequestParams;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.SdkUtils;
import com.lorlenix.wygamesdk.utils.SpUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.UriUtils;
import com.lorlenix.wygamesdk.view.CommonDialog;

import okhttp3.ResponseBody;

public final class SdkCommonController {
  /**
   * Replaced by each login and init call; showLoginDialog and the channel login in switchAccount
   * use it, so it must be set before either runs.
   */
  public static Activity currentActivity;
  /**
   * Written by InitCallback on success or failure; login refuses with a toast while it is false.
   */
  static boolean initialized = false;
  @SuppressLint("StaticFieldLeak")
  private static FloatingView floatBall;
  private static boolean sessionFlag = false;
  @SuppressLint("StaticFieldLeak")
  private static TestFrameView testFrame;
  private static LoginViewDialogFrame loginDialog;
  private static PayDialogFrame payDialog;
  private static boolean loggedIn = false;
  private static PopupDialogFrame popupDialog;
  /**
   * When true, InitCallback shows a test-environment dialog after init succeeds or fails.
   */
  public static boolean testEnv = false;
  /**
   * Checked by pay to refuse a second payment. resumePayDialog reopens the pay dialog only while
   * this is true and payParam is non-empty.
   */
  public static boolean paying = false;
  public static String payParam = "";
  /**
   * When true, login skips the fast-login auth step and opens the login dialog at once.
   */
  public static boolean fastLoginBlocked = false;
  /**
   * Counts failed retryFastLogin attempts; it is set back to 0 only once it passes 3.
   */
  private static int fastLoginRetries = 0;
  @SuppressLint("StaticFieldLeak")
  private static MarqueeFrameView marqueeView;
  @SuppressLint("StaticFieldLeak")
  private static PopupFrameView popupView;
  public static ICallBack<String> initCallback = new InitCallback();
  /**
   * Marks the session logged in, then runs its side effects in this order: float ball (own-UI
   * channels only), channel login, MQTT subscription when enabled, the game's callback, the
   * success counter and the test frame.
   */
  public static ICallBack<LoginInfo> loginCallback =
      new ICallBack<LoginInfo>() {
        @Override
        public void onSuccess(LoginInfo loginInfo) {
          SdkConfig.uid = loginInfo.getUid();
          loggedIn = true;
          if (!TextUtils.isEmpty(FusionUtil.getInstance().channelNum)
              && !FusionUtil.getInstance().channelNum.equals("3")) {
            SdkCommonController.createFloatBall();
          }

          // 渠道登录
          FusionUtil.getInstance().fusionLogin();

          if (SdkConfig.subscribe) {
            WyMqttService.subscribe(loginInfo.getUid(), loginInfo.getToken());
          }

          if (WyGame.sIResultLoginInfo != null) {
            WyGame.sIResultLoginInfo.onSuccess(loginInfo);
          }

          // 累计登录成功次数
          WyGame.sLoginSuccessTimes += 1;
          Log.i("WkGameTimes", "登录成功次数: " + WyGame.sLoginSuccessTimes);

          // 测试环境登录成功后显示测试浮窗
          if (currentActivity != null && SdkConfig.env.equals("test")) {
            showTestFrame();
          }
        }

        // Only loggedIn and the game's callback change; the uid, token and session token in
        // SdkConfig keep their values.
        public void onFail(String msg) {
          loggedIn = false;
          if (WyGame.sIResultLoginInfo != null) {
            WyGame.sIResultLoginInfo.onFail(msg);
          }
        }
      };
  /**
   * Picks the coin-pay or normal-pay listener by PayDialogFrame.isCoinPay as read when the result
   * arrives, so that flag must still describe the payment in progress.
   */
  public static ICallBack<String> payCallback =
      new ICallBack<String>() {
        @Override
        public void onSuccess(String orderId) {
          if (PayDialogFrame.isCoinPay) {
            if (WyGame.sIResultCoinPay != null) {
              WyGame.sIResultCoinPay.onSuccess(orderId);
            }
          } else if (WyGame.sIResultPay != null) {
            WyGame.sIResultPay.onSuccess(orderId);
          }
        }

        public void onFail(String msg) {
          if (PayDialogFrame.isCoinPay) {
            if (WyGame.sIResultCoinPay != null) {
              WyGame.sIResultCoinPay.onFail(msg);
            }
          } else if (WyGame.sIResultPay != null) {
            WyGame.sIResultPay.onFail(msg);
          }
        }
      };

  /** 登录窗 */
  protected static void login(Activity activity) {
    // Stored before the initialized check, so showLoginDialog, reached directly or from the
    // fast-login callback, draws on this activity.
    currentActivity = activity;
    if (initialized) {
      if (!TextUtils.isEmpty(FusionUtil.getInstance().channelNum)
          && !FusionUtil.getInstance().channelNum.equals("3")) {
        // With no saved fast-login token, or with fast login blocked, the dialog opens directly.
        // Otherwise fast-login auth runs first and the dialog opens whether it succeeds or fails,
        // with type "0" in every case.
        if (TextUtils.isEmpty(SdkConfig.fastLoginToken) || fastLoginBlocked) {
          showLoginDialog("0");
        } else {
          FastLoginManager.getInstance()
              .initAuth(
                  new IResult<String>() {
                    public void onSuccess(String s) {
                      SdkCommonController.showLoginDialog("0");
                    }

                    public void onFail(String s) {
                      SdkCommonController.showLoginDialog("0");
                    }
                  });
        }
      } else {
        // Channel "3" or an empty channelNum hands login to the channel layer instead of the SDK
        // dialog.
        FusionUtil.getInstance().fusionLogin(activity);
      }
    } else {
      ToastUtils.showLong(
          ResourceLookup.getString(ResourceLookup.getResourceId("wy_un_init", "string")));
    }
  }

  /** 切换账号 */
  protected static void switchAccount() {
    // Cleared first, whatever the login state, so the flag never stays set after this call.
    SdkConfig.switchingAccount = false;
    if (loggedIn) {
      loggedIn = false;
      // User info is cleared and the MQTT link dropped before a new login starts, so the old uid
      // and tokens are gone before loginCallback stores new ones.
      clearUserInfo();
      WyMqttService.getInstance().disconnect();
      if (!TextUtils.isEmpty(FusionUtil.getInstance().channelNum)
          && !FusionUtil.getInstance().channelNum.equals("3")) {
        // Own-UI channels reopen the login dialog with type "1". Other channels first tell the
        // game's switch-account listener about the logout, then start channel login on
        // currentActivity.
        loginWithType1();
      } else {
        if (WyGame.sSwitchAccountListener != null) {
          WyGame.sSwitchAccountListener.onLogout();
        }
        FusionUtil.getInstance().fusionLogin(currentActivity);
      }
      // A saved fast-login token triggers checkEnv after the new login has already been started.
      if (!TextUtils.isEmpty(SdkConfig.fastLoginToken)) {
        FastLoginManager.getInstance().checkEnv();
      }
    } else {
      ToastUtils.show(
          ResourceLookup.getString(ResourceLookup.getResourceId("please_login_first", "string")));
    }
  }

  /** 退出登录 */
  protected static void logout() {
    // Unlike switchAccount, this hides the float ball and starts no new login.
    if (loggedIn) {
      loggedIn = false;
      clearUserInfo();
      WyMqttService.getInstance().disconnect();
      hideFloatBall();
      ToastUtils.show(
          ResourceLookup.getString(ResourceLookup.getResourceId("please_login_exit", "string")));
    } else {
      ToastUtils.show(
          ResourceLookup.getString(ResourceLookup.getResourceId("please_login_first", "string")));
    }
  }

  /** 退出游戏 */
  protected static void exitGame(Activity activity) {
    // Own-UI channels confirm with a dialog whose ExitConfirmListener does the teardown; other
    // channels leave exit to the channel layer.
    if (!TextUtils.isEmpty(FusionUtil.getInstance().channelNum)
        && !FusionUtil.getInstance().channelNum.equals("3")) {
      new CommonDialog(
              activity,
              true,
              ResourceLookup.getResourceId("my_dialog", "style"),
              ResourceLookup.getString(ResourceLookup.getResourceId("are_you_sure_quit_game", "string")),
              new ExitConfirmListener())
          .setPositiveButton(
              ResourceLookup.getString(ResourceLookup.getResourceId("wy_game_confirm", "string")))
          .setNegativeButton(
              ResourceLookup.getString(ResourceLookup.getResourceId("wy_game_cancel", "string")))
          .setTitle(
              ResourceLookup.getString(ResourceLookup.getResourceId("wy_warm_prompt", "string")))
          .show();
    } else {
      FusionUtil.getInstance().exitGame(activity);
    }
  }

  protected static void commitRoleInfo(final RoleInfo roleInfo) {
    // Reports role info to the server. Only an "ok" status forwards it to the channel and, in the
    // test env, stores a text summary.
    if (loggedIn) {
      RequestParams requestParams = RequestParams.getInstance();
      // The Observer is raw: onNext casts each item to ResponseBody, while onError and onComplete
      // are empty, so a failed request produces no message.
      RetrofitUtils.getInstance()
          .sendRoleInfo(
              requestParams.build(roleInfo),
              new Observer() {
                public void onSubscribe(Disposable d) {}

                protected void handleRoleResponse(ResponseBody responseBody) {
                  try {
                    String responseString = ResponseUtils.read(responseBody);
                    ResultSendRoleInfoBody body =
                        DataUtils.fromJson(responseString, ResultSendRoleInfoBody.class);
                    if (body != null && body.getStatus().equals("ok")) {
                      // This check needs only a non-empty channelNum, so channel "3" also forwards
                      // role info, unlike the routing test used elsewhere.
                      if (!TextUtils.isEmpty(FusionUtil.getInstance().channelNum)) {
                        FusionUtil.getInstance().fusionSendRoleInfo(roleInfo);
                      }
                      if (SdkConfig.env.equals("test")) {
                        // Example: role name A, id 42 and level 7 give "name:A; id:42; Lev:7".
                        SdkConfig.roleInfoText =
                            "name:"
                                + roleInfo.getRoleName()
                                + "; id:"
                                + roleInfo.getRoleId()
                                + "; Lev:"
                                + roleInfo.getRoleLev();
                      }
                    }
                  } catch (Exception e) {
                    // Read or parse errors, including a body with a null status, are printed and
                    // go no further.
                    e.printStackTrace();
                  }
                }

                public void onNext(Object s) {
                  handleRoleResponse((ResponseBody) s);
                }

                public void onError(Throwable e) {}

                public void onComplete() {}
              });
    } else {
      ToastUtils.show(
          ResourceLookup.getString(ResourceLookup.getResourceId("please_login_first", "string")));
    }
  }

  protected static void pay(Activity activity, PaymentInfo paymentInfo, boolean closeable) {
    // The else branches test paying before the login state, so a payment in progress shows the
    // retry toast even when the player is not logged in.
    if (loggedIn && !paying) {
      if (!TextUtils.isEmpty(FusionUtil.getInstance().channelNum)
          && !FusionUtil.getInstance().channelNum.equals("3")) {
        // Own-UI channels use the SDK pay dialog; channel "3" or an empty channelNum pays through
        // the channel layer.
        SdkCommonController.showPayDialog(activity, paymentInfo, closeable);
      } else {
        FusionUtil.getInstance().fusionPayAction(activity, paymentInfo);
      }
    } else if (paying) {
      ToastUtils.show(
          ResourceLookup.getString(ResourceLookup.getResourceId("wy_paying_please_retry", "string")));
    } else {
      ToastUtils.show(
          ResourceLookup.getString(ResourceLookup.getResourceId("please_login_first", "string")));
    }
  }

  protected static void init(
      String appId, String appSecret, Activity activity, boolean isPortrait) {
    // Stored even when the keys are rejected below.
    currentActivity = activity;
    // Both keys go into SdkConfig and SpUtils before InitUtil.onCreate runs, so init work started
    // there finds them already set.
    if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret)) {
      SdkConfig.appId = appId;
      SpUtils.getInstance().put("WY_APP_ID", appId);
      SdkConfig.appSecret = appSecret;
      SpUtils.getInstance().put("WY_APP_SECRET", appSecret);
      InitUtil.getsInstance().onCreate(activity, isPortrait);
      LogUtils.info("WyGameHandler", "init: startActivity");
    } else {
      // The toast and the log show which key was present, never the key values. For example, a set
      // appId with an empty appSecret shows the error text followed by ":true  false".
      ToastUtils.showLong(
          ResourceLookup.getString(ResourceLookup.getResourceId("wy_init_parameter_error", "string"))
              + ":"
              + !TextUtils.isEmpty(appId)
              + "  "
              + !TextUtils.isEmpty(appSecret));
      LogUtils.error(
          "Failed init, passed parameter exception:appId is "
              + !TextUtils.isEmpty(appId)
              + "  appSecret is "
              + !TextUtils.isEmpty(appSecret));
    }
  }

  public static void closeLoginDialog() {
    // Cleared even when no dialog is held, so the next showLoginDialog call is not refused.
    LoginViewDialogFrame.isShowing = false;
    if (loginDialog != null) {
      loginDialog.dismissAndReset();
      loginDialog = null;
    }
    // Undoes the false set by showLoginDialog before the float ball is shown again.
    InitUtil.isShowFloatBall = true;
    showFloatBall();
  }

  public static void closePayDialog() {
    if (payDialog != null) {
      payDialog.close();
      payDialog = null;
    }
    InitUtil.isShowFloatBall = true;
    showFloatBall();
  }

  protected static void adView(
      String productName, String amount, String billNumber, String extraInfo, String wareId) {
    // Ad reporting is dropped without any message when not logged in.
    if (loggedIn) {
      SdkUtils.adView(productName, amount, billNumber, extraInfo, wareId);
    }
  }

  protected static void fusionPay2(PaymentInfo paymentInfo) {
    Api.getInstance().fusionPay(paymentInfo);
  }

  protected static void fusionLogin2(
      String expireTime, String platform, String uid, String token) {
    Api.getInstance().fusionLogin(expireTime, platform, uid, token);
  }

  /**
   * Public entry points for login dialog types "2" to "5"; type "1" is private and used only by
   * switchAccount.
   */
  public static void loginWithType2() {
    showLoginDialog("2");
  }

  public static void loginWithType3() {
    showLoginDialog("3");
  }

  public static void loginWithType4() {
    showLoginDialog("4");
  }

  public static void loginWithType5() {
    showLoginDialog("5");
  }

  public static void resumePayDialog(final Activity activity, final boolean closeable) {
    // Reopens the pay dialog after 700 ms with a null PaymentInfo, so payParam supplies the order.
    // The no-argument Handler binds to the calling thread's Looper, so the caller's thread must
    // have one.
    if (paying && !TextUtils.isEmpty(payParam)) {
      new Handler()
          .postDelayed(
              new Runnable() {
                public void run() {
                  SdkCommonController.showPayDialog(activity, null, closeable);
                }
              },
              700L);
    }
  }

  private static void clearUserInfo() {
    // Blanks the credentials shared through SdkConfig; the callers handle the float ball, MQTT
    // link and login state.
    SdkConfig.token = "";
    SdkConfig.sessionToken = "";
    SdkConfig.uid = "";
  }

  public static void showTestFrame() {
    // The first call creates and adds the frame and later calls re-add the kept instance;
    // removeTestFrame drops it, so the next call creates a new one.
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

  public static void showFloatBall() {
    // Changes visibility only. It does nothing while the ball is disabled or before
    // createFloatBall has made one.
    if (!SdkConfig.floatBallDisabled && floatBall != null) {
      floatBall.setVisibility(true);
    }
  }

  private static void createFloatBall() {
    // Called only from loginCallback, so on own-UI channels the ball first appears after a
    // successful login; later calls re-add the kept instance.
    if (!SdkConfig.floatBallDisabled) {
      if (floatBall == null) {
        floatBall = FloatingView.get().add();
      } else {
        floatBall.add();
      }
    }
  }

  public static void removeFloatBall() {
    // Drops the reference so that the next createFloatBall builds a new view.
    if (floatBall != null) {
      floatBall.remove();
      floatBall = null;
    }
  }

  public static void hideFloatBall() {
    if (floatBall != null) {
      floatBall.setVisibility(false);
    }
  }

  /** 登录窗 */
  private static void loginWithType1() {
    showLoginDialog("1");
  }

  private static void showLoginDialog(String type) {
    // The static isShowing flag refuses a second dialog with a toast; closeLoginDialog clears it
    // here.
    if (!LoginViewDialogFrame.isShowing) {
      LoginViewDialogFrame.isShowing = true;
      if (loginDialog != null) {
        loginDialog = null;
      }
      // A fresh instance from getInstance replaces any held one, and the float ball stays hidden
      // while the dialog is up.
      loginDialog = LoginViewDialogFrame.getInstance();
      loginDialog.show(currentActivity, type);
      InitUtil.isShowFloatBall = false;
      hideFloatBall();
    } else {
      ToastUtils.show(
          ResourceLookup.getString(
              ResourceLookup.getResourceId("wy_logging_please_retry", "string")));
    }
  }

  private static void showPayDialog(Activity act, PaymentInfo info, boolean closeable) {
    // closePayDialog also shows the float ball again, which is why the last step hides it once
    // more.
    if (payDialog != null) {
      closePayDialog();
      payDialog = null;
    }
    payDialog = PayDialogFrame.newInstance();
    payDialog.showDialog(act, info, payParam, closeable);
    InitUtil.isShowFloatBall = false;
    hideFloatBall();
  }

  public static void showPopupView(
      int width,
      int height,
      String url,
      boolean negative,
      boolean bgAlpha,
      boolean showClose,
      String direction,
      boolean close) {
    // An empty url is ignored. Otherwise the view is created once, and later calls re-add the same
    // instance with the new settings.
    if (!TextUtils.isEmpty(url)) {
      if (popupView == null) {
        popupView =
            PopupFrameView.get()
                .add(width, height, url, negative, bgAlpha, showClose, direction, close);
      } else {
        popupView.add(width, height, url, negative, bgAlpha, showClose, direction, close);
      }
    }
  }

  public static void removePopupView(boolean remove) {
    // With remove false the view is taken down but the instance is kept for the next
    // showPopupView; true also drops the instance.
    if (popupView != null) {
      popupView.remove(remove);
      if (remove) {
        popupView = null;
      }
    }
  }

  public static void showPopupDialog(
      Activity act,
      int width,
      int height,
      String url,
      boolean negative,
      boolean bgAlpha,
      boolean showClose,
      String direction,
      String forcedClose,
      IResult<String> showCallback) {
    // Each call builds and stores a new PopupDialogFrame, so closePopupDialog acts on the most
    // recent one.
    popupDialog = new PopupDialogFrame();
    popupDialog.showPopupDialog(
        act,
        width,
        height,
        url,
        negative,
        bgAlpha,
        showClose,
        direction,
        false,
        forcedClose,
        showCallback);
    InitUtil.isShowFloatBall = false;
    hideFloatBall();
  }

  public static void closePopupDialog() {
    if (popupDialog != null) {
      popupDialog.onRemove();
      popupDialog = null;
    }
    InitUtil.isShowFloatBall = true;
    showFloatBall();
  }

  /**
   * Each failure waits 1000 ms and calls this method again. Trace: the first failure makes the
   * count 1 and retries, then 2, then 3; the fourth failure makes it 4, which is over 3, so it
   * resets to 0 and stops. Success does nothing here.
   */
  static void retryFastLogin() {
    FastLoginManager.getInstance()
        .initAuth(
            new IResult<String>() {
              @Override
              public void onSuccess(String response) {}

              @Override
              public void onFail(String response) {
                fastLoginRetries += 1;
                if (fastLoginRetries > 3) {
                  fastLoginRetries = 0;
                } else {
                  new Handler()
                      .postDelayed(
                          new Runnable() {
                            public void run() {
                              LogUtils.error("fast login init:重试" + fastLoginRetries + "次");
                              SdkCommonController.retryFastLogin();
                            }
                          },
                          1000L);
                }
              }
            });
  }

  public static void showMarquee(
      Context context,
      String textColor,
      String backgroundColor,
      String linkText,
      String linkUrl,
      String pictureUrl,
      String speed,
      String head,
      String messageTail,
      boolean loopNumber,
      String position,
      String linkColor) {
    // Created on the first call and re-added with new settings on later calls.
    if (marqueeView == null) {
      marqueeView =
          MarqueeFrameView.get()
              .add(
                  context,
                  textColor,
                  backgroundColor,
                  linkText,
                  linkUrl,
                  pictureUrl,
                  speed,
                  head,
                  messageTail,
                  loopNumber,
                  position,
                  linkColor);
    } else {
      marqueeView.add(
          context,
          textColor,
          backgroundColor,
          linkText,
          linkUrl,
          pictureUrl,
          speed,
          head,
          messageTail,
          loopNumber,
          position,
          linkColor);
    }
  }

  public static void removeMarquee(boolean remove) {
    // The view is always removed; the remove flag only decides whether the instance is kept for
    // reuse.
    if (marqueeView != null) {
      marqueeView.remove();
      if (remove) {
        marqueeView = null;
      }
    }
  }

  /**
   * Reads popup settings from the query parameters of the uri string. The is_alpha, close_button,
   * shade_close and close_docker flags count as true only when equal to "1".
   */
  public static void handlePopupUri(String uriStr) {
    Uri uri = Uri.parse(uriStr);
    String url = UriUtils.getParam(uri, "url");
    String action = UriUtils.getParam(uri, "action");
    String orientation = UriUtils.getParam(uri, "landscape");
    boolean bgAlpha = UriUtils.getParam(uri, "is_alpha").equals("1");
    boolean showClose = UriUtils.getParam(uri, "close_button").equals("1");
    // A close action keeps the view instance, so a later showPopupView re-adds it.
    if (action.equals("close")) {
      removePopupView(false);
    } else {
      int width = 0;
      int height = 0;
      // Sizes arrive in dp and become px, e.g. width=300 becomes dpToPx(300). A non-numeric width
      // leaves both sizes at 0; a non-numeric height keeps the parsed width and leaves height at
      // 0.
      try {
        if (!TextUtils.isEmpty(UriUtils.getParam(uri, "width"))) {
          width = SdkUtils.dpToPx(Integer.parseInt(UriUtils.getParam(uri, "width")));
        }
        if (!TextUtils.isEmpty(UriUtils.getParam(uri, "height"))) {
          height = SdkUtils.dpToPx(Integer.parseInt(UriUtils.getParam(uri, "height")));
        }
      } catch (Exception e) {
        LogUtils.error("popup宽度异常，重置为0");
      }
      boolean negative = false;
      if (!TextUtils.isEmpty(UriUtils.getParam(uri, "shade_close"))) {
        negative = UriUtils.getParam(uri, "shade_close").equals("1");
      }
      boolean close = false;
      if (!TextUtils.isEmpty(UriUtils.getParam(uri, "close_docker"))) {
        close = UriUtils.getParam(uri, "close_docker").equals("1");
      }
      // Without a url nothing is shown. The url goes through ResourceLookup.decodeUrl, and the
      // landscape value is passed on as the direction.
      if (!TextUtils.isEmpty(url)) {
        showPopupView(
            width,
            height,
            ResourceLookup.decodeUrl(url),
            negative,
            bgAlpha,
            showClose,
            orientation,
            close);
      }
    }
  }

  public static void showFloatBallNotification(String title, String content) {
    // Does nothing until loginCallback has created the float ball.
    if (floatBall != null) {
      floatBall.floatBallNotification(title, content);
    }
  }
}
