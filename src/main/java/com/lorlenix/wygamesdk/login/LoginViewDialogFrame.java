/*
 * Hosts the whole login flow in one dialog fragment, shared as a lazily created singleton. show
 * stores an open type, and onCreate turns it into a presenter call through openByType. The
 * presenter then calls back into the LoginView methods here. Each of them builds a child fragment
 * with its arguments and places it in the content_fl container. dismissAndReset cancels a pending
 * token login and drops the singleton, so the next getInstance returns a fresh dialog.
 */
package com.lorlenix.wygamesdk.login;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.base.BaseDialogFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.login.first.FirstLoginFragment;
import com.lorlenix.wygamesdk.login.first.FirstLoginModel;
import com.lorlenix.wygamesdk.login.first.FirstLoginPresenter;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.phone.bind.BindPhoneController;
import com.lorlenix.wygamesdk.login.phone.bind.BindPhoneFragment;
import com.lorlenix.wygamesdk.login.phone.bind.PhoneBindModel;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.second.select.AccountDataSource;
import com.lorlenix.wygamesdk.login.second.select.SwitchAccountModel;
import com.lorlenix.wygamesdk.login.second.select.SwitchLoggedinAccountFragment;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.login.wyaccount.changepwd.ChangePwdController;
import com.lorlenix.wygamesdk.login.wyaccount.changepwd.ChangePwdFragment;
import com.lorlenix.wygamesdk.login.wyaccount.changepwd.ChangePwdModel;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.SpUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.view.LoggingInDialog;

public class LoginViewDialogFrame extends BaseDialogFragment implements LoginContract.LoginView {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile LoginViewDialogFrame instance;
    /**
     * Set through setPresenter when a LoginPresenterContract is built with this view; read by
     * openByType and delayedLoginTask.
     */
    LoginContract.LoginPresenter presenter;

    private LoggingInDialog loggingInDialog;
    private Activity activity;

    /**
     * Created with the fragment, so delayed posts run on the looper of the thread that constructed
     * it.
     */
    private Handler handler = new Handler();
    /**
     * Posted by dismissDelayed and removed in dismissAndReset, which stops a dismissed dialog from
     * starting a token login later.
     */
    private Runnable delayedLoginTask = new Runnable() {
        @Override
        public void run() {
            presenter.loginWithToken();
        }
    };

    private boolean isPrivacyShown = false;

    private boolean isCancelled = false;
    private boolean isDismissing = false;

    /**
     * Set by show and read in onCreate; an empty value shows a parameter error and opens no
     * screen.
     */
    private String openType = ""; //方式

    public static boolean isFirstShow = false;

    public static boolean isShowing = false;

    /**
     * replace removes the fragments already in content_fl, so one login screen is shown at a time.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(ResourceLookup.getResourceId("content_fl", "id"), fragment);
        transaction.commit();
    }


    /**
     * Tag codes: 0 start, 1 switch account, 2 change password, 3 bind phone, 4 real name using
     * SdkConfig.realNameForce, 5 user agreement. Any other number shows a parameter error and
     * closes the dialog, and Integer.valueOf throws NumberFormatException on a non-numeric tag.
     */
    private void openByType(String tag) {
        LoginModel loginModel = new LoginModel();
        // The presenter's constructor calls setPresenter on this view, which is what sets the
        // presenter field used in the switch below.
        LoginPresenterContract loginPresenter = new LoginPresenterContract(this, loginModel);
        switch (Integer.valueOf(tag)) {   //登录流程
            case 0:
                presenter.start();
                break;
            case 1:
                presenter.onSwitchAccount();
                break;
            case 2:
                presenter.onChangePassword();
                break;
            case 3:
                presenter.onBindPhone();
                break;
            case 4:
                presenter.onRealNameChoice(SdkConfig.realNameForce);
                break;
            case 5:
                presenter.onUserAgreement();
                break;
            default:
                ToastUtils.showLong(ResourceLookup.getString(ResourceLookup.getResourceId("wy_login_parameter_error", "string")));
                SdkCommonController.closeLoginDialog();
                break;
        }
    }

    public static LoginViewDialogFrame getInstance() {
        // The unsynchronized check avoids locking once the instance exists; the second check
        // inside the lock keeps two threads from both creating one.
        if (instance == null) {
            synchronized (LoginViewDialogFrame.class) {
                if (instance == null) {
                    instance = new LoginViewDialogFrame();
                }
            }
        }
        return instance;
    }

    @Override
    public void showFirstLogin() {
        FirstLoginFragment firstLoginFragment = FirstLoginFragment.newInstance();

        FirstLoginModel firstLoginModel = new FirstLoginModel();
        FirstLoginPresenter firstLoginPresenter = new FirstLoginPresenter(firstLoginFragment, firstLoginModel);

        showFragment(firstLoginFragment);
    }

    /**
     * 展示登录窗口
     */
    public void show(Activity activity, String tag) {
        // openType must be stored before show, because onCreate runs later, when the show
        // transaction executes, and reads it.
        this.openType = tag;
        if (activity != null) {
            this.activity = activity;
            instance.show(this.activity.getFragmentManager(), tag);
            instance.setCancelable(false);//不能点击背景layout（contentView）进行关闭
        } else {
            ToastUtils.showLong(ResourceLookup.getString(ResourceLookup.getResourceId("wy_login_parameter_error", "string")));
            LogUtils.error("登录参数异常：activity is null.");
        }
    }

    @Override
    public void showSwitchAccount(AccountInfo info) {
        SwitchLoggedinAccountFragment switchLoggedinAccountFragment = SwitchLoggedinAccountFragment.newInstance();

        Bundle bundle = new Bundle();
        // The account goes in as a Parcelable under the key_account_info string resource, the same
        // key the bind-phone and real-name screens receive it under.
        bundle.putParcelable(ResourceLookup.getString(ResourceLookup.getResourceId("key_account_info", "string")), info);
        switchLoggedinAccountFragment.setArguments(bundle);
        SwitchAccountModel switchAccountModel = new SwitchAccountModel();
        AccountDataSource accountDataSource = new AccountDataSource(switchLoggedinAccountFragment, switchAccountModel);

        showFragment(switchLoggedinAccountFragment);

    }

    @Override
    public void showAskBindPhone(AccountInfo info, String action) {
        AskBindPhoneFragment askBindPhoneFragment = new AskBindPhoneFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(ResourceLookup.getString(ResourceLookup.getResourceId("key_account_info", "string")), info);
        // action is the combined string chosen by the presenter, such as "mobile&real_name_must",
        // passed on under the wy_real_name_action key.
        bundle.putString(ResourceLookup.getString(ResourceLookup.getResourceId("wy_real_name_action", "string")), action);
        askBindPhoneFragment.setArguments(bundle);
        showFragment(askBindPhoneFragment);
    }

    @Override
    public void showRealName(AccountInfo info, boolean isFouce) {
        RealNameFragment realNameFragment = new RealNameFragment();

        Bundle args = new Bundle();
        args.putParcelable(ResourceLookup.getString(ResourceLookup.getResourceId("key_account_info", "string")), info);
        args.putBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("wy_is_coerce", "string")), isFouce);
        realNameFragment.setArguments(args);

        showFragment(realNameFragment);
    }

    public void bindPresenter(LoginContract.LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void dismissDelayed() {
        // The delay is read from the delayed_login_duration integer resource and is taken as
        // milliseconds by postDelayed.
        int time = ResourceLookup.getInteger(ResourceLookup.getResourceId("delayed_login_duration", "integer"));
        handler.postDelayed(delayedLoginTask, time);
    }

    @Override
    public void showUserAgreement() {//点击登录按钮展示用户协议
        // When the stored flag is already true, the agreement is skipped and the dialog closes.
        if (!SpUtils.getInstance().getBoolean("wy_user_privacy_is_show", false)) {//获取SP wy_user_privacy_is_show 的值如果不存在或者false 展示用户协议
            UserAgreementFragment userAgreementFragment = UserAgreementFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isUserPrivacy", true);

            userAgreementFragment.setArguments(bundle);
            FragmentUtils.addFragment(getChildFragmentManager(), userAgreementFragment, ResourceLookup.getResourceId("content_fl", "id"));
        } else {
            SdkCommonController.closeLoginDialog();
        }
    }

    @Override
    public void showChangePwd() {

        ChangePwdFragment changePwdFragment = ChangePwdFragment.newInstance();

        ChangePwdModel modifyPwdModel = new ChangePwdModel();
        ChangePwdController modifyPwdController = new ChangePwdController(changePwdFragment, modifyPwdModel);

        showFragment(changePwdFragment);
    }

    @Override
    public void showBindPhone() {
        BindPhoneFragment bindPhoneFragment = BindPhoneFragment.newInstance();
        // No saved account is read here: the account info is built from the uid, account and token
        // currently in SdkConfig with an empty password, and the action is "none".
        AccountInfo info = new AccountInfo(SdkConfig.uid, SdkConfig.account, "", SdkConfig.token, "", "", System.currentTimeMillis());

        Bundle args = new Bundle();
        args.putParcelable(ResourceLookup.getString(ResourceLookup.getResourceId("key_account_info", "string")), info);
        args.putString(ResourceLookup.getString(ResourceLookup.getResourceId("wy_real_name_action", "string")), "none");
        bindPhoneFragment.setArguments(args);

        PhoneBindModel phoneBindModel = new PhoneBindModel();
        BindPhoneController bindPhonePresenter = new BindPhoneController(bindPhoneFragment, phoneBindModel);

        showFragment(bindPhoneFragment);
    }

    @Override
    public void onAccountCenter() {
        // Going to the account center here means closing the login dialog through
        // SdkCommonController.
        SdkCommonController.closeLoginDialog();
    }

    @Override
    public void dismissLoggingIn() {
        // Does nothing when no logging-in dialog exists or it is already hidden.
        if (loggingInDialog != null && loggingInDialog.isShowing()) {
            loggingInDialog.dismiss();
        }
    }

    public void dismissAndReset() {
        if (instance != null) {
            // The pending token login is removed before dismissing so it cannot fire afterwards.
            // Clearing instance makes getInstance build a new dialog next time, and nothing
            // happens when instance is already null.
            handler.removeCallbacks(delayedLoginTask);
            instance.dismiss();
            instance = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_FRAME, ResourceLookup.getResourceId("TransparentTheme", "style"));//背景透明的 Dialog样式

        // The open type stored by show decides which screen this dialog opens with.
        if (!TextUtils.isEmpty(openType)) {
            openByType(openType);
        } else {
            ToastUtils.showLong(ResourceLookup.getString(ResourceLookup.getResourceId("wy_login_parameter_error", "string")));
            LogUtils.error("登录参数异常：openType is null.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceLookup.getResourceId("wy_activity_login", "layout"), container, false);
    }

    @Override
    public void setPresenter(LoginContract.LoginPresenter presenter) {
        bindPresenter((LoginContract.LoginPresenter) presenter);
    }
}
