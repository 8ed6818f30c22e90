/*
 * Screen for logging in again with a known phone number, which arrives in the fragment arguments
 * and is shown in a heading. The user can log in by password or ask for a verification code. Taps
 * are forwarded to a PhoneLoginAgainPresenter injected through setPresenter, while the
 * forgot-password icon opens the recover screen directly. pwdLoginMode holds the chosen mode and
 * is read by submitLogin and by the login runnables. The presenter must be set before any tap or
 * run, since every handler calls it without a null check.
 */
package com.lorlenix.wygamesdk.login.phone.again;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.login.phone.recover.RecoverContract;
import com.lorlenix.wygamesdk.login.phone.recover.RecoverDataSource;
import com.lorlenix.wygamesdk.login.phone.recover.RecoverPwdFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;

public class PhoneLoginAgainFragment extends BaseFragment implements View.OnClickListener, PhoneLoginAgainContract.PhoneLoginAgainView {
    /**
     * Package-visible so PhoneLoginAgainLoginTask can read it; it stays null when the fragment has
     * no arguments.
     */
    String phoneNum;

    private PhoneLoginAgainContract.PhoneLoginAgainPresenter presenter;
    private TextView verificationCodeLoginTv;
    private TextView pwdLoginTv;
    private TextView phoneNumTv;
    private LinearLayout enterPwdLayout;
    private LinearLayout enterVerificationCodeLayout;
    private ImageView forgetPwdIcon;

    /**
     * Reads phoneNum, pwdLoginMode and presenter when it runs, not when it is created, so it
     * always uses the values current at that moment.
     */
    Runnable loginTask = new Runnable() {
        @Override
        public void run() {
            presenter.login(phoneNum, pwdLoginMode);
        }
    };


    private View splitLineView;
    private ImageView showStatusIcon;
    private Button getVerificationCodeButton;
    private EditText verificationCodeEdit;
    private EditText pwdEdit;
    private Button loginButton;

    /**
     * Views are looked up by resource name at run time, so ids come from ResourceLookup instead of
     * generated constants.
     */
    private void initViews(View view) {
        verificationCodeLoginTv = view.findViewById(ResourceLookup.getResourceId("verification_code_login_tv", "id"));
        pwdLoginTv = view.findViewById(ResourceLookup.getResourceId("pwd_login_tv", "id"));
        phoneNumTv = view.findViewById(ResourceLookup.getResourceId("phone_num_tv", "id"));
        enterPwdLayout = view.findViewById(ResourceLookup.getResourceId("enter_pwd_ll", "id"));
        enterVerificationCodeLayout = view.findViewById(ResourceLookup.getResourceId("enter_verification_code_ll", "id"));
        forgetPwdIcon = view.findViewById(ResourceLookup.getResourceId("forget_pwd_iv", "id"));
        splitLineView = view.findViewById(ResourceLookup.getResourceId("split_line_view", "id"));
        showStatusIcon = view.findViewById(ResourceLookup.getResourceId("show_status_iv", "id"));
        getVerificationCodeButton = view.findViewById(ResourceLookup.getResourceId("get_verification_code_btn", "id"));
        verificationCodeEdit = view.findViewById(ResourceLookup.getResourceId("verification_code_et", "id"));
        pwdEdit = view.findViewById(ResourceLookup.getResourceId("pwd_et", "id"));
        loginButton = view.findViewById(ResourceLookup.getResourceId("login_btn", "id"));
        verificationCodeLoginTv.setOnClickListener(this);
        pwdLoginTv.setOnClickListener(this);
        getVerificationCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPwdIcon.setOnClickListener(this);
    }

    /**
     * Passes the phone number to the recover screen under the same resource-named key this
     * fragment reads, then adds that screen over content_fl. The RecoverContract reference is
     * dropped, so whatever joins the fragment and data source has to happen in its constructor.
     */
    private void openRecoverPwd() {
        Bundle bundle = new Bundle();
        bundle.putString(ResourceLookup.getString(ResourceLookup.getResourceId("key_phone_num", "string")), phoneNum);
        RecoverPwdFragment recoverPwdFragment = RecoverPwdFragment.newInstance();
        recoverPwdFragment.setArguments(bundle);
        RecoverDataSource recoverModel = new RecoverDataSource();
        new RecoverContract(recoverPwdFragment, recoverModel);
        FragmentUtils.addFragment(getFragmentManager(), recoverPwdFragment, ResourceLookup.getResourceId("content_fl", "id"));
    }

    public void bindPresenter(PhoneLoginAgainContract.PhoneLoginAgainPresenter presenter) {
        this.presenter = presenter;
    }

    PhoneLoginAgainContract.PhoneLoginAgainPresenter getPresenter() {
        return presenter;
    }

    private boolean pwdLoginSelected = false;

    /**
     * True selects password login; the value is passed to presenter.submitLogin and to login.
     */
    boolean pwdLoginMode = true;

    /**
     * Colors the password tab green and the code tab grey, shows the password row and forgot icon,
     * and hides the code row and split line.
     */
    public void showPwdLoginMode() {
        pwdLoginMode = true;
        verificationCodeLoginTv.setTextColor(ResourceLookup.getColor(ResourceLookup.getResourceId("grey_text_color", "color")));
        pwdLoginTv.setTextColor(ResourceLookup.getColor(ResourceLookup.getResourceId("green_text_color", "color")));
        showStatusIcon.setBackgroundResource(ResourceLookup.getResourceId("wy_iv_pwd_login", "drawable"));
        enterPwdLayout.setVisibility(View.VISIBLE);
        enterVerificationCodeLayout.setVisibility(View.GONE);
        forgetPwdIcon.setVisibility(View.VISIBLE);
        splitLineView.setVisibility(View.GONE);
    }

    /**
     * Counterpart of showPwdLoginMode: the code tab is green, the code row is shown, and the
     * password row and forgot icon are hidden.
     */
    public void showCodeLoginMode() {
        pwdLoginMode = false;
        verificationCodeLoginTv.setTextColor(ResourceLookup.getColor(ResourceLookup.getResourceId("green_text_color", "color")));
        pwdLoginTv.setTextColor(ResourceLookup.getColor(ResourceLookup.getResourceId("grey_text_color", "color")));
        showStatusIcon.setBackgroundResource(ResourceLookup.getResourceId("wy_iv_code_login", "drawable"));
        enterPwdLayout.setVisibility(View.GONE);
        enterVerificationCodeLayout.setVisibility(View.VISIBLE);
        forgetPwdIcon.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so phoneNum and the views are already set; the heading is the
        // resource prompt followed directly by the number.
        phoneNumTv.setText(ResourceLookup.getString(ResourceLookup.getResourceId("the_account_number_to_be_logged_in", "string")) + phoneNum);
        showPwdLoginMode();
    }

    @Override
    public void onClick(View view) {
        // Ids are compared with if/else because the looked-up values are not compile-time
        // constants and cannot be switch cases.
        if (view.getId() == ResourceLookup.getResourceId("verification_code_login_tv", "id")) {
            presenter.switchToCodeLogin();
        } else if (view.getId() == ResourceLookup.getResourceId("pwd_login_tv", "id")) {
            presenter.switchToPwdLogin();
        } else if (view.getId() == ResourceLookup.getResourceId("get_verification_code_btn", "id")) {
            presenter.requestVerificationCode(phoneNum);
        } else if (view.getId() == ResourceLookup.getResourceId("login_btn", "id")) {
            // Only the mode is passed here, not any typed text.
            presenter.submitLogin(pwdLoginMode);
        } else if (view.getId() == ResourceLookup.getResourceId("forget_pwd_iv", "id")) {
            openRecoverPwd();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The key is itself looked up from string resources, so the sender and this fragment must
        // both use key_phone_num.
        Bundle bundle = getArguments();
        if (bundle != null) {
            phoneNum = bundle.getString(ResourceLookup.getString(ResourceLookup.getResourceId("key_phone_num", "string")));
        }

        View v = inflater.inflate(ResourceLookup.getResourceId("wy_fragment_phone_login_again", "layout"), container, false);
        // The fragment itself is the root view's touch listener, which requires BaseFragment to
        // implement that listener for this call to compile.
        v.setOnTouchListener(this);

        initViews(v);
        return v;
    }

    @Override
    public void setPresenter(Object p) {
        bindPresenter((PhoneLoginAgainContract.PhoneLoginAgainPresenter) p);
    }
}
