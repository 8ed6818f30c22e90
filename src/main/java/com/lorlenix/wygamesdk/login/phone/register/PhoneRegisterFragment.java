/*
 * Screen for logging in with a verification code sent to a phone number passed in through fragment
 * arguments. onCreateView reads that number, inflates the layout and binds the widgets;
 * onActivityCreated, which the fragment lifecycle runs afterwards, fills in the title and the
 * account line. The code and login buttons forward to a presenter that arrives through
 * setPresenter, so it must be attached before either button is tapped or a login runnable runs.
 */
package com.lorlenix.wygamesdk.login.phone.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.utils.ResourceLookup;

/**
 * description: 手机号注册界面显示
 **/
public class PhoneRegisterFragment extends BaseFragment
        implements View.OnClickListener, PhoneRegisterContract.RegisterView {
    private PhoneRegisterContract.RegisterPresenter presenter;
    private TextView titleView;
    // 手机号
    private TextView phoneNumView;
    // 获取验证码按钮
    private Button getCodeButton;
    private View splitLine;
    private Button loginButton;
    /**
     * Package-private so LoginRunnable can read it; stays null when the fragment has no arguments.
     */
    String phoneNumber;
    private EditText codeEditText;

    /**
     * Does the same as LoginRunnable, reading presenter and phoneNumber when it runs rather than
     * when it is created.
     */
    Runnable loginRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.login(phoneNumber);
        }
    };

    public PhoneRegisterFragment() {
    }

    /**
     * Static accessor that lets LoginRunnable reach the private presenter.
     */
    static PhoneRegisterContract.RegisterPresenter getPresenter(PhoneRegisterFragment fragment) {
        return fragment.presenter;
    }

    /**
     * 描述: 实例化所有控件
     **/
    private void bindViews(View view) {
        titleView = view.findViewById(ResourceLookup.getResourceId("title_tv", "id"));
        phoneNumView = view.findViewById(ResourceLookup.getResourceId("phone_num_tv", "id"));
        getCodeButton = view.findViewById(ResourceLookup.getResourceId("get_verification_code_btn", "id"));
        splitLine = view.findViewById(ResourceLookup.getResourceId("split_line_view", "id"));
        loginButton = view.findViewById(ResourceLookup.getResourceId("login_btn", "id"));
        codeEditText = view.findViewById(ResourceLookup.getResourceId("verification_code_et", "id"));
        // This fragment handles both buttons; onClick tells them apart by view id.
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    /**
     * 描述: 注册presenter的引用
     **/
    public void attachPresenter(PhoneRegisterContract.RegisterPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 描述: view创建完成
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passed a resource id, so setText resolves the string itself.
        titleView.setText(ResourceLookup.getResourceId("verification_login", "string"));
        phoneNumView.setText(ResourceLookup.getString(
                ResourceLookup.getResourceId("the_account_number_to_be_logged_in", "string")) + phoneNumber);
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        // Ids are resolved by name at runtime, so each comparison looks the id up again.
        if (v.getId() == ResourceLookup.getResourceId("get_verification_code_btn", "id")) {
            presenter.requestCode(phoneNumber);
        } else if (v.getId() == ResourceLookup.getResourceId("login_btn", "id")) {
            presenter.loginWithCode();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (null != args) {
            phoneNumber = args.getString(ResourceLookup.getString(
                    ResourceLookup.getResourceId("key_phone_num", "string")));
        }
        View view = inflater.inflate(
                ResourceLookup.getResourceId("wy_fragment_phone_register", "layout"), container, false);
        // The fragment itself serves as the root view's touch listener.
        view.setOnTouchListener(this);
        bindViews(view);
        return view;
    }

    @Override
    public void setPresenter(Object presenter) {
        // A presenter that does not implement RegisterPresenter fails this cast with a
        // ClassCastException.
        attachPresenter((PhoneRegisterContract.RegisterPresenter) presenter);
    }
}
