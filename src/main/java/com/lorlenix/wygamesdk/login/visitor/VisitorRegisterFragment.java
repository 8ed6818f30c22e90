/*
 * Visitor login screen. On activity creation it picks one of three logins from its arguments: a
 * code login when wx_login_code is present, a saved-account login when the passed account has the
 * visitor login type, otherwise a fresh visitor login. A result arriving through onLoginResult
 * triggers a snapshot of the root layout to storage, asking for the write permission first if
 * needed, and then a countdown. When the countdown ends, handleLoginSuccess notifies the game's
 * login callback and routes to phone binding, real-name verification or the privacy step. The
 * fields accountInfo and loginBody carry the result across the permission request.
 */
package com.lorlenix.wygamesdk.login.visitor;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.second.select.SwitchAccountModel;
import com.lorlenix.wygamesdk.login.second.select.SwitchLoggedinAccountFragment;
import com.lorlenix.wygamesdk.login.second.select.AccountDataSource;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ImageSaver;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.SpUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

import java.util.List;

public class VisitorRegisterFragment extends BaseFragment implements VisitorContract.VisitorView {

    /**
     * Shown only once the countdown starts.
     */
    private ProgressBar countDownProgress;

    private LinearLayout rootLayout;

    private TextView accountText;

    private TextView pwdText;

    private TextView tipsText;

    /**
     * Rewritten on every countdown tick with the remaining seconds.
     */
    TextView countDownText;

    private VisitorContract.VisitorPresenter presenter;

    private String uid;

    private String token;

    /**
     * Kept so onRequestPermissionsResult can start the countdown with the same result after the
     * asynchronous permission dialog.
     */
    private AccountInfo accountInfo;

    private ResultLoginBody loginBody;

    /**
     * Read from the arguments; when non-empty it takes precedence over loginAccount.
     */
    private String wxLoginCode;

    /**
     * Used only when its login type equals the visitor type string; accounts of other types fall
     * through to a fresh visitor login.
     */
    private AccountInfo loginAccount;

    private String loginAgainUid;

    private String loginAgainAccount;

    private String loginAgainPwd;

    private String loginAgainType;

    /**
     * Must run before the other view methods, since they use these fields; onCreateView calls it
     * right after inflation.
     */
    private void initViews(View view) {
        rootLayout = view.findViewById(ResourceLookup.getResourceId("root_ll", "id"));
        accountText = view.findViewById(ResourceLookup.getResourceId("account_tv", "id"));
        pwdText = view.findViewById(ResourceLookup.getResourceId("pwd_tv", "id"));
        tipsText = view.findViewById(ResourceLookup.getResourceId("tips_tv", "id"));
        countDownText = view.findViewById(ResourceLookup.getResourceId("count_down_tv", "id"));
        countDownProgress = view.findViewById(ResourceLookup.getResourceId("count_down_pb", "id"));
        ViewUtils.adjustLayout(rootLayout);
    }

    public static VisitorRegisterFragment newInstance() {
        return new VisitorRegisterFragment();
    }

    private void captureScreen() {
        // Hiding the tips first keeps any earlier tip text out of the snapshot.
        tipsText.setVisibility(View.GONE);
        rootLayout.setDrawingCacheEnabled(true);
        // createBitmap copies the cache, which is needed because turning the cache off on the next
        // line discards the cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(rootLayout.getDrawingCache());
        rootLayout.setDrawingCacheEnabled(false);
        // The saved confirmation appears only if saving succeeded; on failure the tips view stays
        // hidden.
        if (ImageSaver.save(bitmap)) {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(ResourceLookup.getString(ResourceLookup.getResourceId("capture_saved", "string")));
        }

    }

    @Override
    public void showSwitchAccount(AccountInfo info) {
        SwitchLoggedinAccountFragment fragment = SwitchLoggedinAccountFragment.newInstance();
        Bundle args = new Bundle();
        args.putParcelable(ResourceLookup.getString(ResourceLookup.getResourceId("key_account_info", "string")), info);
        fragment.setArguments(args);
        SwitchAccountModel model = new SwitchAccountModel();
        // The constructed object is not kept here; only its constructor runs.
        new AccountDataSource(fragment, model);
        FragmentUtils.showFragment(getFragmentManager(), fragment, ResourceLookup.getResourceId("content_fl", "id"));
    }

    @Override
    public void onLoginResult(AccountInfo info, ResultLoginBody body) {
        loginBody = body;
        accountInfo = info;
        this.uid = body.getUser().getId();
        this.token = body.getUser().getToken();
        // Without write access to external storage the snapshot waits. Permission is requested
        // with code 1, and the countdown then starts from onRequestPermissionsResult instead of
        // here.
        if (ActivityCompat.checkSelfPermission(ResourceLookup.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            requestPermissions(permissions, 1);
        } else {
            captureScreen();
            startCountDown(accountInfo, body);
        }

    }

    /**
     * The action key chosen in handleLoginSuccess is passed unchanged under the
     * wy_real_name_action string, so the bind screen receives combined keys such as
     * mobile&real_name.
     */
    public void showAskBindPhone(AccountInfo info, String action) {
        AskBindPhoneFragment fragment = new AskBindPhoneFragment();
        Bundle args = new Bundle();
        args.putParcelable(ResourceLookup.getString(ResourceLookup.getResourceId("key_account_info", "string")), info);
        args.putString(ResourceLookup.getString(ResourceLookup.getResourceId("wy_real_name_action", "string")), action);
        fragment.setArguments(args);
        FragmentUtils.showFragment(getFragmentManager(), fragment, ResourceLookup.getResourceId("content_fl", "id"));
    }

    /**
     * isCoerce is true for the forced real-name requirement; it is passed under the wy_is_coerce
     * string.
     */
    public void showRealName(AccountInfo info, boolean isCoerce) {
        RealNameFragment realName = new RealNameFragment();
        Bundle args = new Bundle();
        args.putParcelable(ResourceLookup.getString(ResourceLookup.getResourceId("key_account_info", "string")), info);
        args.putBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("wy_is_coerce", "string")), isCoerce);
        realName.setArguments(args);
        FragmentUtils.showFragment(getFragmentManager(), realName, ResourceLookup.getResourceId("content_fl", "id"));
    }

    /**
     * setPresenter funnels into this method. The presenter must be attached before
     * onActivityCreated, which calls it unconditionally.
     */
    public void attachPresenter(VisitorContract.VisitorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showAccount(String account) {
        ViewUtils.adjustLayout(accountText);
        accountText.setText(account);
    }

    /**
     * The privacy flag decides the last step: if the agreement was already shown, the login dialog
     * closes; otherwise the user agreement opens in content_fl.
     */
    @Override
    public void checkPrivacyAgreement() {
        if (SpUtils.getInstance().getBoolean("wy_user_privacy_is_show", false)) {
            SdkCommonController.closeLoginDialog();
        } else {
            showUserAgreement();
        }
    }

    /**
     * Called from the countdown's onFinish, and routes like the switch-account presenter with
     * three differences. The callback's LoginInfo takes id and token from the body's user rather
     * than from info. Paths that end the flow call checkPrivacyAgreement instead of finishing. No
     * account row is saved here.
     */
    @Override
    public void handleLoginSuccess(AccountInfo info, ResultLoginBody body) {
        String action = "";
        String realNameAction = "";
        List<ResulLoginActions> actionList = body.getActions();
        boolean subscribe = false;
        // Same folding as in the presenter: the last "mobile" and "real_name" entries set the two
        // parts, with "_must" only when force is "1", and "subscribe" sets the flag.
        if (actionList != null && actionList.size() > 0) {
            for (ResulLoginActions actions : actionList) {
                if (actions.getType().equals("subscribe")) {
                    subscribe = true;
                }
                if (actions.getType().equals("mobile")) {
                    action = "mobile";
                    if (actions.getForce().equals("1")) {
                        action = "mobile_must";
                    }
                } else if (actions.getType().equals("real_name")) {
                    realNameAction = "real_name";
                    if (actions.getForce().equals("1")) {
                        realNameAction = "real_name_must";
                    }
                }
            }
            // Example: only a real_name entry with force "1" gives "" + "real_name_must" =
            // "real_name_must"; with both parts set, the key takes the form "mobile&real_name".
            if (action.equals("") || realNameAction.equals("")) {
                if (action.equals("") && realNameAction.equals("")) {
                    action = "";
                } else {
                    action = action + realNameAction;
                }
            } else {
                action = action + "&" + realNameAction;
            }
        } else {
            action = "";
        }
        SdkConfig.subscribe = subscribe;
        LoginInfo loginInfo = new LoginInfo(body.getUser().getId(), body.getUser().getToken());
        // The game is notified before any follow-up screen; SdkConfig.account is stored only when
        // a callback is registered.
        if (SdkCommonController.loginCallback != null) {
            SdkConfig.account = info.getAccount();
            SdkCommonController.loginCallback.onSuccess(loginInfo);
        }
        if (!action.equals("")) {
            switch (action) {
                case "mobile":
                    //绑定手机无强制
                    int noRemind = ResourceLookup.getResourceId("key_no_remind_again", "string");
                    boolean isNoRemind = SpUtils.getInstance().getBoolean(ResourceLookup.getString(noRemind), false);
                    if (isNoRemind) {
                        long saveTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        long currentTime = System.currentTimeMillis();
                        if ((currentTime - saveTime) >= 86400000L) {
                            showAskBindPhone(info, "mobile");
                        } else {
                            checkPrivacyAgreement();
                        }
                    } else {
                        showAskBindPhone(info, "mobile");
                    }
                    break;
                case "mobile_must":
                    showAskBindPhone(info, "mobile_must");
                    break;
                case "real_name":
                    showRealName(info, false);
                    break;
                case "real_name_must":
                    showRealName(info, true);
                    break;
                case "mobile&real_name":
                    //绑定手机无强制和实名无强制
                    int noRemind1 = ResourceLookup.getResourceId("key_no_remind_again", "string");
                    boolean isNoRemind1 = SpUtils.getInstance().getBoolean(ResourceLookup.getString(noRemind1), false);
                    if (isNoRemind1) {
                        long saveTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        long currentTime = System.currentTimeMillis();
                        if ((currentTime - saveTime) >= 86400000L) {
                            showAskBindPhone(info, "mobile&real_name");
                        } else {
                            showRealName(info, false);
                        }
                    } else {
                        showAskBindPhone(info, "mobile&real_name");
                    }
                    break;
                case "mobile&real_name_must":
                    //绑定手机无强制和实名强制
                    int noRemind2 = ResourceLookup.getResourceId("key_no_remind_again", "string");
                    boolean isNoRemind2 = SpUtils.getInstance().getBoolean(ResourceLookup.getString(noRemind2), false);
                    if (isNoRemind2) {
                        long saveTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        long currentTime = System.currentTimeMillis();
                        if ((currentTime - saveTime) >= 86400000L) {
                            showAskBindPhone(info, "mobile&real_name_must");
                        } else {
                            showRealName(info, true);
                        }
                    } else {
                        showAskBindPhone(info, "mobile&real_name_must");
                    }
                    break;
                // Forced binding ignores the no-remind flag.
                case "mobile_must&real_name_must":
                    showAskBindPhone(info, "mobile_must&real_name_must");
                    break;
                case "mobile_must&real_name":
                    showAskBindPhone(info, "mobile_must&real_name");
                    break;
                default:
                    checkPrivacyAgreement();
                    break;
            }
        } else {
            checkPrivacyAgreement();
        }
    }

    @Override
    public void showPwd(String pwd) {
        ViewUtils.adjustLayout(pwdText);
        pwdText.setText(pwd);
    }

    public void startCountDown(final AccountInfo info, final ResultLoginBody body) {
        countDownProgress.setVisibility(View.VISIBLE);
        // Total length is the visitor_count_down integer resource in seconds times 1000 ms, with a
        // tick each second; a value of 5 gives 5000 ms.
        CountDownTimer timer = new CountDownTimer(ResourceLookup.getInteger(ResourceLookup.getResourceId("visitor_count_down", "integer")) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining milliseconds are truncated to whole seconds (3999 ms shows as 3) and
                // passed as the format argument of the entering_game string.
                countDownText.setText(ResourceLookup.getContext().getString(ResourceLookup.getResourceId("entering_game", "string"), millisUntilFinished / 1000 + ""));
            }

            @Override
            public void onFinish() {
                // Routing waits for the countdown to end, so the root layout stays on screen for
                // its full length.
                handleLoginSuccess(info, body);
            }
        };
        timer.start();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    public void showUserAgreement() {
        // Rechecks the privacy flag, so calling this after the agreement has been shown does
        // nothing.
        if (!SpUtils.getInstance().getBoolean("wy_user_privacy_is_show", false)) {
            UserAgreementFragment fragment = UserAgreementFragment.newInstance();
            Bundle args = new Bundle();
            args.putBoolean("isUserPrivacy", true);
            fragment.setArguments(args);
            FragmentUtils.showFragment(getFragmentManager(), fragment, ResourceLookup.getResourceId("content_fl", "id"));
        }
    }

    @Override
    public void onRetry() {
        // A retry only hides the loading indicator; the rest of the screen stays as it is.
        dismissLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceLookup.getResourceId("wy_fragment_visitor_register", "layout"), container, false);
        // The fragment itself is the root view's touch listener.
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 1 matches the request made in onLoginResult. Either way the countdown then
            // starts with the stored result, so a denial only skips the snapshot and shows the
            // insufficient-permissions text.
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    captureScreen();
                } else {
                    tipsText.setText(ResourceLookup.getResourceId("insufficient_permissions", "string"));
                }
                startCountDown(accountInfo, loginBody);
                break;
            default:
                break;
        }
    }

    @Override
    public void setPresenter(VisitorContract.VisitorPresenter object) {
        attachPresenter((VisitorContract.VisitorPresenter) object);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // backView is inherited from the base fragment and may be null; it is hidden on this
        // screen.
        if (backView != null) {
            backView.setVisibility(View.GONE);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            wxLoginCode = bundle.getString("wx_login_code");
            loginAccount = bundle.getParcelable(ResourceLookup.getString(ResourceLookup.getResourceId("key_account_info", "string")));
            loginAgainUid = bundle.getString("visitor_login_again_uid");
            loginAgainAccount = bundle.getString("visitor_login_again_account");
            loginAgainPwd = bundle.getString("visitor_login_again_pwd");
            loginAgainType = bundle.getString("visitor_login_again_type");
        }
        // Order matters here: a code login wins over a saved account. Both of those paths hide the
        // root layout, which only the fresh visitor login leaves visible.
        if (!TextUtils.isEmpty(wxLoginCode)) {
            rootLayout.setVisibility(View.GONE);
            presenter.loginWithWxCode(wxLoginCode);
        } else if (loginAccount != null && loginAccount.getLoginType().equals(ResourceLookup.getString(ResourceLookup.getResourceId("login_type_visitor", "string")))) {
            rootLayout.setVisibility(View.GONE);
            presenter.loginWithAccount(loginAccount);
        } else {
            presenter.login();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is needed for the key listener to receive events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is consumed; its press and all other keys
                // return false and pass through.
                if (KeyEvent.ACTION_UP == event.getAction()) {
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
