package com.lorlenix.wygamesdk.login.phone;

import android.app.Fragment;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ToastUtils;

/**
 * PhoneLoginContract.PhoneView for the screens that already know the phone number (log in again,
 * verification login), so that PhoneLoginPresenter runs their requests. It reads the typed code or
 * password from the screen's input, counts down on the screen's get-code button and opens the
 * next screen through the login dialog.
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
        LoginViewDialogFrame.getInstance().showAskBindPhone(accountInfo, bindType);
    }

    @Override
    public void showRealName(AccountInfo accountInfo, boolean isForceBind) {
        LoginViewDialogFrame.getInstance().showRealName(accountInfo, isForceBind);
    }

    @Override
    public void showUserPrivacy() {
        LoginViewDialogFrame.getInstance().showUserAgreement();
    }
}
