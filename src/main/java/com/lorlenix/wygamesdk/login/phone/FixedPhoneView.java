package com.lorlenix.wygamesdk.login.phone;

import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.SpUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

/**
 * PhoneLoginContract.PhoneView for the screens that already know the phone number (log in again,
 * verification login), so that PhoneLoginPresenter runs their requests. It reads the typed code or
 * password from the screen's input, counts down on the screen's get-code button and opens the
 * next screen the way PhoneLoginFragment does.
 */
public class FixedPhoneView implements PhoneLoginContract.PhoneView {
    private final Fragment fragment;
    private final String phoneNum;
    private final String inputId;

    /**
     * @param inputId id name of the EditText whose text is sent as the code (or the password)
     */
    public FixedPhoneView(Fragment fragment, String phoneNum, String inputId) {
        this.fragment = fragment;
        this.phoneNum = phoneNum;
        this.inputId = inputId;
    }

    private View findView(String idName) {
        return fragment.getView().findViewById(ResourceLookup.getResourceId(idName, "id"));
    }

    @Override
    public void setPresenter(PhoneLoginContract.Presenter presenter) {
    }

    @Override
    public String getPhoneNum() {
        return phoneNum;
    }

    @Override
    public String getVerificationCode() {
        return ((EditText) findView(inputId)).getText().toString().trim();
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
        final Button getCodeButton = (Button) findView("get_verification_code_btn");
        final View splitLineView = findView("split_line_view");
        getCodeButton.setEnabled(false);
        splitLineView.setVisibility(View.VISIBLE);
        new CountDownTimer(ResourceLookup.getInteger(ResourceLookup.getResourceId("sms_count_down", "integer")) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                getCodeButton.setEnabled(true);
                getCodeButton.setText(ResourceLookup.getString(ResourceLookup.getResourceId("re_get_verification_code", "string")));
                splitLineView.setVisibility(View.GONE);
            }
        }.start();
    }

    @Override
    public void showAskBindPhone(AccountInfo accountInfo, String bindType) {
        AskBindPhoneFragment askBindPhoneFragment = new AskBindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResourceLookup.getString(ResourceLookup.getResourceId("key_account_info", "string")), accountInfo);
        bundle.putString(ResourceLookup.getString(ResourceLookup.getResourceId("wy_real_name_action", "string")), bindType);
        askBindPhoneFragment.setArguments(bundle);
        FragmentUtils.showFragment(fragment.getFragmentManager(), askBindPhoneFragment, ResourceLookup.getResourceId("content_fl", "id"));
    }

    @Override
    public void showRealName(AccountInfo accountInfo, boolean isForceBind) {
        RealNameFragment realNameFragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResourceLookup.getString(ResourceLookup.getResourceId("key_account_info", "string")), accountInfo);
        bundle.putBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("wy_is_coerce", "string")), isForceBind);
        realNameFragment.setArguments(bundle);
        FragmentUtils.showFragment(fragment.getFragmentManager(), realNameFragment, ResourceLookup.getResourceId("content_fl", "id"));
    }

    @Override
    public void showUserPrivacy() {
        if (!SpUtils.getInstance().getBoolean("wy_user_privacy_is_show", false)) {
            UserAgreementFragment userAgreementFragment = UserAgreementFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isUserPrivacy", true);
            userAgreementFragment.setArguments(bundle);
            FragmentUtils.showFragment(fragment.getFragmentManager(), userAgreementFragment, ResourceLookup.getResourceId("content_fl", "id"));
        } else {
            SdkCommonController.closeLoginDialog();
        }
    }
}
