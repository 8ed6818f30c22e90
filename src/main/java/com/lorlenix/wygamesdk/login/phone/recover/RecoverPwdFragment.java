/*
 * Password recovery screen. The user enters a phone number, an SMS code and a new password, and
 * after a successful reset the same layout switches to show the account name and new password with
 * a button back to the login page. Clicks go to the presenter set through setPresenter, which
 * calls back into the view methods here: startCountdown locks the send button behind a timer, and
 * showAccountInfo swaps the visible sections. A phone number passed in the arguments is read in
 * onCreate and filled into its field in onActivityCreated, after onCreateView has bound the
 * widgets. While the fragment is resumed, its root view consumes the back key.
 */
package com.lorlenix.wygamesdk.login.phone.recover;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountModel;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountPresenterImpl;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountRegisterOrLoginFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.MarqueTextView;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

public class RecoverPwdFragment extends BaseFragment implements View.OnClickListener ,
        RecoverPwdContract.RecoverPwdView {
    private LinearLayout rootLayout;
    private TextView titleText;
    private LinearLayout phoneLayout;
    private LinearLayout pwdInputLayout;
    private LinearLayout codeInputLayout;
    private LinearLayout accountLayout;
    private LinearLayout passwordLayout;
    private ImageView passwordToggle;

    private EditText passwordEdit;
    private Button returnLoginButton;
    private Button finishButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    Button sendCodeButton;
    private View splitLine;
    private TextView accountText;
    private TextView passwordText;
    /**
     * Holds the timer started by startCountdown so onDestroyView can cancel it.
     */
    private CountDownTimer countDownTimer;

    /**
     * True while passwordEdit shows plain text. It is flipped after each toggle click.
     */
    private boolean passwordVisible = false;
    /**
     * Filled from the fragment arguments in onCreate, and may stay null when no arguments or no
     * number were given.
     */
    private String phoneArg; // 传入的手机号码
    /**
     * Set by showAccountInfo and passed to the login page under the key_wk_account key. It stays
     * null until a reset succeeds.
     */
    private String wkAccount; // 账号
    /**
     * Used by onClick, so a click before setPresenter has run would dereference null.
     */
    private RecoverPwdContract.RecoverPresenter presenter;

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment RecoverPwdFragment.
     */
    public static RecoverPwdFragment newInstance() {
        RecoverPwdFragment fragment = new RecoverPwdFragment();
        return fragment;
    }

    /**
     * Looks up every widget by resource name through ResourceLookup, wires the four clickable
     * views to onClick, and applies the shared layout and text adjustments. It must run before any
     * other method touches these widgets, and onCreateView calls it right after inflating.
     */
    private void bindViews(View view) {
        rootLayout = (LinearLayout) view.findViewById(ResourceLookup.getResourceId("wy_revocer_pwd_ll", "id"));

        titleText = (TextView) view.findViewById(ResourceLookup.getResourceId("title_tv", "id"));

        phoneLayout = (LinearLayout) view.findViewById(ResourceLookup.getResourceId("enter_phone_num_ll", "id"));
        pwdInputLayout = (LinearLayout) view.findViewById(ResourceLookup.getResourceId("enter_pwd_ll", "id"));
        codeInputLayout = (LinearLayout) view.findViewById(ResourceLookup.getResourceId("enter_verification_code_ll", "id"));
        accountLayout = (LinearLayout) view.findViewById(ResourceLookup.getResourceId("account_ll", "id"));
        passwordLayout = (LinearLayout) view.findViewById(ResourceLookup.getResourceId("wy_password_ll", "id"));
        passwordToggle = (ImageView) view.findViewById(ResourceLookup.getResourceId("iv_psd_un_look", "id"));

        passwordEdit = (EditText) view.findViewById(ResourceLookup.getResourceId("pwd_et", "id"));
        returnLoginButton = (Button) view.findViewById(ResourceLookup.getResourceId("return_login_btn", "id"));
        finishButton = (Button) view.findViewById(ResourceLookup.getResourceId("finish_btn", "id"));
        phoneEdit = (EditText) view.findViewById(ResourceLookup.getResourceId("phone_num_et", "id"));
        codeEdit = (EditText) view.findViewById(ResourceLookup.getResourceId("verification_code_et", "id"));
        sendCodeButton = (Button) view.findViewById(ResourceLookup.getResourceId("get_verification_code_btn", "id"));
        splitLine = view.findViewById(ResourceLookup.getResourceId("split_line_view", "id"));
        accountText = (TextView) view.findViewById(ResourceLookup.getResourceId("wy_account_tv", "id"));
        passwordText = (TextView) view.findViewById(ResourceLookup.getResourceId("wy_password_tv", "id"));

        // All four listeners are this fragment, so onClick tells them apart by resource id.
        returnLoginButton.setOnClickListener(RecoverPwdFragment.this);
        finishButton.setOnClickListener(RecoverPwdFragment.this);
        sendCodeButton.setOnClickListener(RecoverPwdFragment.this);
        passwordToggle.setOnClickListener(RecoverPwdFragment.this);

        MarqueTextView.configure(passwordEdit);
        MarqueTextView.configure(codeEdit);

        ViewUtils.adjustLayout(rootLayout);
        ViewUtils.adaptText(sendCodeButton);
        ViewUtils.adaptText(finishButton);
        ViewUtils.adaptText(returnLoginButton);
    }

    /**
     * 打开前一页
     */
    private void openLoginPage(){
        // Builds the login fragment with arguments that request the login view and carry
        // wkAccount. A WyAccountPresenterImpl is created with that fragment and a fresh
        // WyAccountModel but is not stored here. The fragment is then shown in the content_fl
        // container.
        WyAccountRegisterOrLoginFragment loginFragment = WyAccountRegisterOrLoginFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("key_is_login_view", "string")), true);
        bundle.putString(ResourceLookup.getString(ResourceLookup.getResourceId("key_wk_account", "string")), wkAccount);
        loginFragment.setArguments(bundle);

        WyAccountModel accountModel = new WyAccountModel();
        new WyAccountPresenterImpl(loginFragment, accountModel);

        FragmentUtils.showFragment(getFragmentManager(), loginFragment, ResourceLookup.getResourceId("content_fl", "id"));
    }

    public void attachPresenter(RecoverPwdContract.RecoverPresenter pr) {
        this.presenter = pr;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops onTick and onFinish from touching the send button after its view is
        // gone. The check covers the case where startCountdown never ran.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // phoneArg was read in onCreate, and the widgets exist because onCreateView ran before
        // this callback. An empty or null value leaves the field untouched.
        if (!TextUtils.isEmpty(phoneArg)) {
            phoneEdit.setText(phoneArg);
        }
    }

    /**
     * 按钮点击
     * @param v 按钮控件
     */
    @Override
    public void onClick(View v) {
        // Resource ids are resolved by name on each click and compared with the clicked view's id.
        // Finish starts the presenter's validate-then-reset chain.
        if (v.getId() == ResourceLookup.getResourceId("finish_btn", "id")) {
            presenter.nextStep();
        } else if (v.getId() == ResourceLookup.getResourceId("return_login_btn", "id")) {
            openLoginPage();
        } else if (v.getId() == ResourceLookup.getResourceId("get_verification_code_btn", "id")) {
            // 获取验证码
            presenter.sendVerificationCode();
        } else if (v.getId() == ResourceLookup.getResourceId("iv_psd_un_look", "id")) {
            //点击可视按钮，密码可视
            if (!passwordVisible) {
                passwordToggle.setImageResource(ResourceLookup.getResourceId("wy_iv_psd_look", "drawable"));
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordToggle.setImageResource(ResourceLookup.getResourceId("wy_iv_psd_unlook", "drawable"));
                //密码不可视
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            passwordVisible = !passwordVisible;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 传过来的手机号码
        if (getArguments() != null) {
            // The key is itself a string resource, so it must match the key used by whoever fills
            // these arguments.
            phoneArg = getArguments().getString(ResourceLookup.getString(ResourceLookup
                    .getResourceId("key_phone_num", "string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceLookup.getResourceId("wy_fragment_recover_pwd", "layout"),
                container,
                false);
        view.setOnTouchListener(this);
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and focused to receive key events. Otherwise the key
        // listener below would not see the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        //监听返回键
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //点击返回键时的操作：消费返回键
                if (KeyEvent.ACTION_UP == event.getAction()) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            return true;
                        default:
                            break;
                    }
                }

                return false;
            }
        });
    }

    @Override
    public void setPresenter(RecoverPwdContract.RecoverPresenter pr) {
        // Called from RecoverContract's constructor, and stores the presenter that onClick uses.
        attachPresenter((RecoverPwdContract.RecoverPresenter) pr);
    }

    /**
     * Restores the send button after the countdown. It re-enables the button and puts back the
     * width saved by startCountdown, the green selector background and white text. It also changes
     * the label to the re-send string and hides the split line again.
     */
    private void resetSendButton(int originalWidth) {
        sendCodeButton.setEnabled(true);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sendCodeButton.getLayoutParams();
        layoutParams.width = originalWidth;
        sendCodeButton.setBackground(ResourceLookup.getContext().getResources()
                .getDrawable(ResourceLookup.getResourceId("wy_selector_btn_deep_green", "drawable")));
        ViewUtils.adaptText(sendCodeButton);
        sendCodeButton.setTextColor(Color.WHITE);
        sendCodeButton.requestLayout();
        sendCodeButton.setText(ResourceLookup.getString(ResourceLookup.getResourceId("re_get_verification_code", "string")));
        splitLine.setVisibility(View.GONE);
    }

    @Override
    public void goBack() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void showError(String mess) {
        ToastUtils.show(mess);
    }

    @Override
    public void showAccountInfo(String wkCount, String pwd) {
        wkAccount = wkCount;

        finishButton.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.GONE);
        pwdInputLayout.setVisibility(View.GONE);
        codeInputLayout.setVisibility(View.GONE);
        accountLayout.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.VISIBLE);
        returnLoginButton.setVisibility(View.VISIBLE);

        accountText.setText(wkCount);
        passwordText.setText(pwd);
    }

    @Override
    public void startCountdown() {
        // Switches the send button into countdown mode: it shows the split line, disables the
        // button and gives it black text on white. It then shows the start count, narrows the
        // button to the countdown width, and starts the timer.
        splitLine.setVisibility(View.VISIBLE);
        sendCodeButton.setEnabled(false);
        sendCodeButton.setTextColor(Color.BLACK);
        sendCodeButton.setBackgroundColor(Color.WHITE);

        // Example: if sms_count_down were 60, the button first reads 60. The timer then runs 60000
        // ms in 1000 ms steps, and each tick shows millisUntilFinished / 1000 rounded down, so
        // 59999 ms shows 59.
        sendCodeButton.setText("" + ResourceLookup.getInteger(ResourceLookup.getResourceId("sms_count_down", "integer")));
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sendCodeButton.getLayoutParams();
        // The width before the change is saved here so onFinish can restore it. The anonymous
        // timer needs it as a final local.
        final int originalWidth = layoutParams.width;
        layoutParams.width = (int) ResourceLookup.getDimension(ResourceLookup.getResourceId("btn_count_down_width", "dimen"));
        sendCodeButton.requestLayout();

        // 开始倒计时
        countDownTimer = new CountDownTimer(ResourceLookup.getInteger(ResourceLookup.getResourceId("sms_count_down", "integer")) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                sendCodeButton.setText("" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                // Runs when the full duration has elapsed, but not after cancel, so a destroyed
                // view skips this restore.
                resetSendButton(originalWidth);
            }
        }.start();
    }

    @Override
    public String getCode() {
        // Trimmed, so a code made only of spaces becomes empty and fails the presenter's isEmpty
        // check.
        return codeEdit.getText().toString().trim();
    }

    @Override
    public String getPhone() {
        // Trimmed before the presenter's phone-number check.
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        // Trimmed, so leading and trailing spaces neither count toward the minimum length nor
        // become part of the new password.
        return passwordEdit.getText().toString().trim();
    }
}
