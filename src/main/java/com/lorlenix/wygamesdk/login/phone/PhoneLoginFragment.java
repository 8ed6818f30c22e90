/*
 * Android screen for phone login. It inflates its layout by resource name and forwards clicks on
 * the login and get-code buttons to the bound presenter. It carries out the presenter's requests
 * by showing toasts, running the SMS countdown on the get-code button, or replacing the content_fl
 * container with the bind-phone, real-name or user-agreement fragment. A phone number passed in
 * the arguments is read in onCreate and written into the input once the views exist. A presenter
 * must be set through setPresenter or bindPresenter before any button is clicked.
 */
package com.lorlenix.wygamesdk.login.phone;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.MarqueTextView;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.SpUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener, PhoneLoginContract.PhoneView {
    private EditText phoneEditText;
    private EditText codeEditText;
    private Button loginButton;
    private PhoneLoginContract.Presenter presenter;
    private LinearLayout fragmentLayout;
    /**
     * Number taken from the fragment arguments, or null when none was passed; it is kept until
     * onActivityCreated because the edit text does not exist yet during onCreate.
     */
    private String phoneNum;
    /**
     * Package-private so SmsCountDownTimer, in the same package, can set its text.
     */
    Button getCodeButton;
    private View splitLineView;
    /**
     * 找到控件
     *
     * @param view
     */
    private void initViews(View view) {
        // Views are found by resource name through ResourceLookup rather than by generated id
        // constants, so these names must match the ones in the layout file.
        phoneEditText = (EditText) view.findViewById(ResourceLookup.getResourceId("phone_num_et", "id"));
        codeEditText = (EditText) view.findViewById(ResourceLookup.getResourceId("verification_code_et", "id"));
        loginButton = (Button) view.findViewById(ResourceLookup.getResourceId("login_btn", "id"));
        fragmentLayout = (LinearLayout) view.findViewById(ResourceLookup.getResourceId("fragment_phone_login_ly", "id"));
        getCodeButton = (Button) view.findViewById(ResourceLookup.getResourceId("get_verification_code_btn", "id"));
        splitLineView = view.findViewById(ResourceLookup.getResourceId("split_line_view", "id"));

        MarqueTextView.configure(codeEditText);

        // Both buttons share this fragment as listener; onClick tells them apart by resolved id.
        loginButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        ViewUtils.adjustLayout(fragmentLayout);
        ViewUtils.adaptText(getCodeButton);
        ViewUtils.adaptText(loginButton);
    }

    /**
     * 创建一个实例
     *
     * @return 实例
     */
    public static PhoneLoginFragment newInstance() {
        return new PhoneLoginFragment();
    }

    @Override
    public void showAskBindPhone(AccountInfo accountInfo, String bindType) {
        AskBindPhoneFragment askBindPhoneFragment = new AskBindPhoneFragment();
        Bundle bundle = new Bundle();
        // Arguments are keyed by the strings stored under these resource names, so the receiving
        // fragment must read them with the same keys; bindType is the action key chosen by the
        // presenter, such as mobile_must&real_name.
        bundle.putParcelable(ResourceLookup.getString(ResourceLookup.getResourceId("key_account_info", "string")), accountInfo);
        bundle.putString(ResourceLookup.getString(ResourceLookup.getResourceId("wy_real_name_action", "string")), bindType);
        askBindPhoneFragment.setArguments(bundle);
        // Replaces what is shown in content_fl, the same container used for the real-name and
        // agreement screens.
        FragmentUtils.showFragment(getFragmentManager(), askBindPhoneFragment, ResourceLookup.getResourceId("content_fl", "id"));
    }

    @Override
    public void showRealName(AccountInfo accountInfo, boolean isForceBind) {
        RealNameFragment realNameFragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResourceLookup.getString(ResourceLookup.getResourceId("key_account_info", "string")), accountInfo);
        // The boolean says whether the real-name step is forced, true for real_name_must keys.
        bundle.putBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("wy_is_coerce", "string")), isForceBind);
        realNameFragment.setArguments(bundle);
        FragmentUtils.showFragment(getFragmentManager(), realNameFragment, ResourceLookup.getResourceId("content_fl", "id"));
    }

    public void bindPresenter(PhoneLoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getPhoneNum() {
        // Trimmed, so a field holding only spaces reads as empty for the presenter's checks.
        return phoneEditText.getText().toString().trim();
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void showWarning(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void startCountDown() {
        splitLineView.setVisibility(View.VISIBLE);
        // A disabled button does not fire onClick, so no second send and no second timer can start
        // until resetGetCodeButton enables it again.
        getCodeButton.setEnabled(false);
        getCodeButton.setTextColor(Color.BLACK);
        getCodeButton.setBackgroundColor(Color.WHITE);
        getCodeButton.setText(ResourceLookup.getInteger(ResourceLookup.getResourceId("sms_count_down", "integer")) + "");
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();
        // The width before widening is captured here so onFinish can put it back through
        // resetGetCodeButton.
        final int oldBtnWidth = layoutParams.width;
        layoutParams.width = (int) ResourceLookup.getDimension(ResourceLookup.getResourceId("btn_count_down_width", "dimen"));
        getCodeButton.requestLayout();
        // The resource value is in seconds: if it were 60, the timer would run 60,000 ms and tick
        // every 1,000 ms, and a tick with 59,400 ms left would show 59, because integer division
        // drops the fraction.
        CountDownTimer countDownTimer = new CountDownTimer(ResourceLookup.getInteger(ResourceLookup.getResourceId("sms_count_down", "integer")) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                resetGetCodeButton(oldBtnWidth);
            }
        };
        countDownTimer.start();
    }

    @Override
    public String getVerificationCode() {
        return codeEditText.getText().toString().trim();
    }

    @Override
    public void setPresenter(PhoneLoginContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    public void showUserPrivacy() {
        // The preference flag wy_user_privacy_is_show picks the last step after login: false opens
        // the agreement screen, and true closes the login dialog.
        if (!SpUtils.getInstance().getBoolean("wy_user_privacy_is_show", false)) {
            showUserAgreement();
        } else {
            SdkCommonController.closeLoginDialog();
        }
    }

    /**
     * Reverses startCountDown. It re-enables the button, restores the saved width and the green
     * selector background, sets the text to the re-get label, and hides the split line again.
     */
    void resetGetCodeButton(int oldBtnWidth) {
        getCodeButton.setEnabled(true);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();
        layoutParams.width = oldBtnWidth;
        getCodeButton.setBackground(ResourceLookup.getContext().getResources().getDrawable(ResourceLookup.getResourceId("wy_selector_btn_deep_green", "drawable")));
        ViewUtils.adaptText(getCodeButton);
        getCodeButton.setTextColor(Color.WHITE);
        getCodeButton.requestLayout();
        getCodeButton.setText(ResourceLookup.getString(ResourceLookup.getResourceId("re_get_verification_code", "string")));
        splitLineView.setVisibility(View.GONE);
    }

    /**
     * 显示用户协议界面
     */
    public void showUserAgreement() {
        // Checks the flag again, so a direct call does nothing once the flag is true.
        if (!SpUtils.getInstance().getBoolean("wy_user_privacy_is_show", false)) {
            UserAgreementFragment userAgreementFragment = UserAgreementFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isUserPrivacy", true);
            userAgreementFragment.setArguments(bundle);
            FragmentUtils.showFragment(getFragmentManager(), userAgreementFragment, ResourceLookup.getResourceId("content_fl", "id"));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already run at this point, so phoneEditText is set; a null or empty
        // argument leaves the field as it was inflated.
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneEditText.setText(phoneNum);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click; a click from any other view is ignored.
        if (v.getId() == ResourceLookup.getResourceId("login_btn", "id")) {
            // Throws if no presenter has been bound yet, because presenter is only assigned
            // through setPresenter or bindPresenter.
            presenter.login();
        } else if (v.getId() == ResourceLookup.getResourceId("get_verification_code_btn", "id")) {
            presenter.sendVerificationCode();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments leave phoneNum null, and then the field is not pre-filled.
            phoneNum = bundle.getString(ResourceLookup.getString(ResourceLookup.getResourceId("key_phone_num", "string")));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceLookup.getResourceId("wy_fragment_phone_login", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }
}
