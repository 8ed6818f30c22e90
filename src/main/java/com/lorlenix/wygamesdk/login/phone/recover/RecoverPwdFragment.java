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

    private boolean passwordVisible = false;
    private String phoneArg; // 传入的手机号码
    private String wkAccount; // 账号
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

    private void bindViews(View view) {
        rootLayout = (LinearLayout) view.findViewById(ResourceLookup.a("wy_revocer_pwd_ll", "id"));

        titleText = (TextView) view.findViewById(ResourceLookup.a("title_tv", "id"));

        phoneLayout = (LinearLayout) view.findViewById(ResourceLookup.a("enter_phone_num_ll", "id"));
        pwdInputLayout = (LinearLayout) view.findViewById(ResourceLookup.a("enter_pwd_ll", "id"));
        codeInputLayout = (LinearLayout) view.findViewById(ResourceLookup.a("enter_verification_code_ll", "id"));
        accountLayout = (LinearLayout) view.findViewById(ResourceLookup.a("account_ll", "id"));
        passwordLayout = (LinearLayout) view.findViewById(ResourceLookup.a("wy_password_ll", "id"));
        passwordToggle = (ImageView) view.findViewById(ResourceLookup.a("iv_psd_un_look", "id"));

        passwordEdit = (EditText) view.findViewById(ResourceLookup.a("pwd_et", "id"));
        returnLoginButton = (Button) view.findViewById(ResourceLookup.a("return_login_btn", "id"));
        finishButton = (Button) view.findViewById(ResourceLookup.a("finish_btn", "id"));
        phoneEdit = (EditText) view.findViewById(ResourceLookup.a("phone_num_et", "id"));
        codeEdit = (EditText) view.findViewById(ResourceLookup.a("verification_code_et", "id"));
        sendCodeButton = (Button) view.findViewById(ResourceLookup.a("get_verification_code_btn", "id"));
        splitLine = view.findViewById(ResourceLookup.a("split_line_view", "id"));
        accountText = (TextView) view.findViewById(ResourceLookup.a("wy_account_tv", "id"));
        passwordText = (TextView) view.findViewById(ResourceLookup.a("wy_password_tv", "id"));

        returnLoginButton.setOnClickListener(RecoverPwdFragment.this);
        finishButton.setOnClickListener(RecoverPwdFragment.this);
        sendCodeButton.setOnClickListener(RecoverPwdFragment.this);
        passwordToggle.setOnClickListener(RecoverPwdFragment.this);

        MarqueTextView.a(passwordEdit);
        MarqueTextView.a(codeEdit);

        ViewUtils.a(rootLayout);
        ViewUtils.b(sendCodeButton);
        ViewUtils.b(finishButton);
        ViewUtils.b(returnLoginButton);
    }

    /**
     * 打开前一页
     */
    private void openLoginPage(){
        WyAccountRegisterOrLoginFragment loginFragment = WyAccountRegisterOrLoginFragment.h();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ResourceLookup.a(ResourceLookup.a("key_is_login_view", "string")), true);
        bundle.putString(ResourceLookup.a(ResourceLookup.a("key_wk_account", "string")), wkAccount);
        loginFragment.setArguments(bundle);

        WyAccountModel accountModel = new WyAccountModel();
        new WyAccountPresenterImpl(loginFragment, accountModel);

        FragmentUtils.a(getFragmentManager(), loginFragment, ResourceLookup.a("content_fl", "id"));
    }

    public void attachPresenter(RecoverPwdContract.RecoverPresenter pr) {
        this.presenter = pr;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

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
        if (v.getId() == ResourceLookup.a("finish_btn", "id")) {
            presenter.nextStep();
        } else if (v.getId() == ResourceLookup.a("return_login_btn", "id")) {
            openLoginPage();
        } else if (v.getId() == ResourceLookup.a("get_verification_code_btn", "id")) {
            // 获取验证码
            presenter.sendVerificationCode();
        } else if (v.getId() == ResourceLookup.a("iv_psd_un_look", "id")) {
            //点击可视按钮，密码可视
            if (!passwordVisible) {
                passwordToggle.setImageResource(ResourceLookup.a("wy_iv_psd_look", "drawable"));
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordToggle.setImageResource(ResourceLookup.a("wy_iv_psd_unlook", "drawable"));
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
            phoneArg = getArguments().getString(ResourceLookup.a(ResourceLookup
                    .a("key_phone_num", "string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceLookup.a("wy_fragment_recover_pwd", "layout"),
                container,
                false);
        view.setOnTouchListener(this);
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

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
    public void setPresenter(Object pr) {
        attachPresenter((RecoverPwdContract.RecoverPresenter) pr);
    }

    private void resetSendButton(int originalWidth) {
        sendCodeButton.setEnabled(true);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sendCodeButton.getLayoutParams();
        layoutParams.width = originalWidth;
        sendCodeButton.setBackground(ResourceLookup.a().getResources()
                .getDrawable(ResourceLookup.a("wy_selector_btn_deep_green", "drawable")));
        ViewUtils.b(sendCodeButton);
        sendCodeButton.setTextColor(Color.WHITE);
        sendCodeButton.requestLayout();
        sendCodeButton.setText(ResourceLookup.a(ResourceLookup.a("re_get_verification_code", "string")));
        splitLine.setVisibility(View.GONE);
    }

    @Override
    public void goBack() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void showError(String mess) {
        ToastUtils.a(mess);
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
        splitLine.setVisibility(View.VISIBLE);
        sendCodeButton.setEnabled(false);
        sendCodeButton.setTextColor(Color.BLACK);
        sendCodeButton.setBackgroundColor(Color.WHITE);

        sendCodeButton.setText("" + ResourceLookup.b(ResourceLookup.a("sms_count_down", "integer")));
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sendCodeButton.getLayoutParams();
        final int originalWidth = layoutParams.width;
        layoutParams.width = (int) ResourceLookup.c(ResourceLookup.a("btn_count_down_width", "dimen"));
        sendCodeButton.requestLayout();

        // 开始倒计时
        new CountDownTimer(ResourceLookup.b(ResourceLookup.a("sms_count_down", "integer")) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                sendCodeButton.setText("" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                resetSendButton(originalWidth);
            }
        }.start();
    }

    @Override
    public String getCode() {
        return codeEdit.getText().toString().trim();
    }

    @Override
    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString().trim();
    }
}
