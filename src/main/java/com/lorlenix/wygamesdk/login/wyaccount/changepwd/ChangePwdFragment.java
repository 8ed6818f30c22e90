/*
 * Password-change screen. It inflates its layout and finds its views by resource name. On submit
 * it hands the trimmed old and new passwords to the presenter given through setPresenter. The
 * close icon shuts the login dialog through SdkCommonController. setPresenter has to be called
 * before the first submit tap, because onClick calls the presenter without a null check.
 */
package com.lorlenix.wygamesdk.login.wyaccount.changepwd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ToastUtils;

/**
 * 修改密码页面
 */
public class ChangePwdFragment extends BaseFragment implements BaseView<ChangePwdController>, View.OnClickListener {
    private EditText oldPwdText;
    private EditText newPwdText;
    private Button submitButton;
    private ImageView closeIv;
    private ChangePwdController presenter;

    public static ChangePwdFragment newInstance() {
        return new ChangePwdFragment();
    }

    @Override
    public void setPresenter(ChangePwdController presenter) {
        this.presenter = presenter;
    }

    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceLookup.getResourceId("wy_fragment_change_pwd", "layout"), container, false);
        // The fragment itself is the root view's touch listener; the OnTouchListener part comes
        // from its base type.
        view.setOnTouchListener(this);
        oldPwdText = (EditText) view.findViewById(ResourceLookup.getResourceId("old_pwd_et", "id"));
        newPwdText = (EditText) view.findViewById(ResourceLookup.getResourceId("new_pwd_et", "id"));
        submitButton = (Button) view.findViewById(ResourceLookup.getResourceId("submit_btn", "id"));
        closeIv = (ImageView) view.findViewById(ResourceLookup.getResourceId("close_iv", "id"));
        // Both clickable views share this fragment as their listener, and onClick tells them apart
        // by id.
        submitButton.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name again on every click, so they always match what ResourceLookup
        // returns for "submit_btn" and "close_iv". Because the texts are trimmed, a password made
        // only of spaces reaches the presenter as an empty string.
        if (v.getId() == ResourceLookup.getResourceId("submit_btn", "id")) {
            presenter.changePwd(oldPwdText.getText().toString().trim(), newPwdText.getText().toString().trim());
        } else if (v.getId() == ResourceLookup.getResourceId("close_iv", "id")) {
            SdkCommonController.closeLoginDialog();
        }
    }
}
