/*
 * Shows a single screen that is either the account login form or the registration form, depending
 * on isLoginView. onActivityCreated reads the fragment arguments, then fills the shared
 * account-name list from saved accounts. refresh then applies the mode to the title, the button
 * and the dropdown icon, in that order. Submitting only asks the presenter to validate, and
 * onInputValid shows loading and sends the request in the current mode. finishLogin,
 * showVerifyPage and showRealNameVerify open the next screens through LoginViewDialogFrame.
 * setPresenter has to run before the first submit tap, because presenter stays null until then.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.wanyugame.v7.widget.LinearLayoutManager;
import android.wanyugame.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.login.first.FirstLoginFragment;
import com.lorlenix.wygamesdk.login.first.FirstLoginModel;
import com.lorlenix.wygamesdk.login.first.FirstLoginPresenter;
import com.lorlenix.wygamesdk.login.second.select.SwitchAccountModel;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import java.util.List;

/**
 * 账号登录 / 注册页面
 */
public class WyAccountRegisterOrLoginFragment extends BaseFragment implements WyAccountContract.View, View.OnClickListener {
    EditText accountText;
    /**
     * Points at the same object as SdkConfig.accountList, so the clear and add calls in
     * loadAccounts change that shared list for every holder of it.
     */
    List<String> accounts = SdkConfig.accountList;
    private EditText pwdText;
    private TextView titleText;
    private Button submitButton;
    private ImageView accountListIv;
    private ImageView backIv;
    private RecyclerView accountListRv;
    private AccountAdapter accountAdapter;
    private WyAccountPresenter presenter;
    /**
     * Defaults to login; only an argument set to false switches to registration.
     */
    private boolean isLoginView = true;

    public static WyAccountRegisterOrLoginFragment newInstance() {
        return new WyAccountRegisterOrLoginFragment();
    }

    /**
     * Static, package-level access to a fragment's private adapter for code in this package.
     */
    static AccountAdapter getAccountHelper(WyAccountRegisterOrLoginFragment fragment) {
        return fragment.accountAdapter;
    }

    private void initViews(View view) {
        titleText = (TextView) view.findViewById(ResourceLookup.getResourceId("title_tv", "id"));
        accountText = (EditText) view.findViewById(ResourceLookup.getResourceId("account_et", "id"));
        pwdText = (EditText) view.findViewById(ResourceLookup.getResourceId("pwd_et", "id"));
        submitButton = (Button) view.findViewById(ResourceLookup.getResourceId("submit_btn", "id"));
        accountListIv = (ImageView) view.findViewById(ResourceLookup.getResourceId("account_list_iv", "id"));
        backIv = (ImageView) view.findViewById(ResourceLookup.getResourceId("back_iv", "id"));
        accountListRv = (RecyclerView) view.findViewById(ResourceLookup.getResourceId("account_list_rv", "id"));

        // The adapter starts with no rows; initViews does not pass it the accounts list.
        accountAdapter = new AccountAdapter(new AccountItemListener(this));
        accountListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        accountListRv.setAdapter(accountAdapter);

        submitButton.setOnClickListener(this);
        accountListIv.setOnClickListener(this);
        backIv.setOnClickListener(this);
    }

    /**
     * 本地保存过的账号，供下拉列表选择
     */
    private void loadAccounts() {
        // Rebuilds the list from scratch, skipping empty names and repeats while keeping
        // first-seen order; saved names a, "", a, b give [a, b].
        accounts.clear();
        for (AccountInfo info : new SwitchAccountModel().loadAccounts()) {
            String account = info.getAccount();
            if (!TextUtils.isEmpty(account) && !accounts.contains(account)) {
                accounts.add(account);
            }
        }
    }

    /**
     * 按登录/注册状态刷新页面，收起账号列表
     */
    void refresh() {
        // Hides the dropdown and clears the password on every mode change; the typed account
        // stays.
        accountListRv.setVisibility(View.GONE);
        pwdText.setText("");
        titleText.setText(ResourceLookup.getString(ResourceLookup.getResourceId(isLoginView ? "wy_account_login" : "wy_account_register", "string")));
        submitButton.setText(ResourceLookup.getString(ResourceLookup.getResourceId(isLoginView ? "wy_login" : "wy_register", "string")));
        // The dropdown icon needs both login mode and at least one saved name: in registration
        // mode it stays hidden even with saved accounts.
        accountListIv.setVisibility(isLoginView && !accounts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showFirstLogin() {
        FirstLoginFragment firstLoginFragment = FirstLoginFragment.newInstance();
        firstLoginFragment.setArguments(new Bundle());//返回首页时不再自动一键登录
        // The presenter constructor attaches itself to the fragment, so no reference needs
        // keeping.
        new FirstLoginPresenter(firstLoginFragment, new FirstLoginModel());
        FragmentUtils.showFragment(getFragmentManager(), firstLoginFragment, ResourceLookup.getResourceId("content_fl", "id"));
    }

    @Override
    public void onClick(View v) {
        // Only validation starts here; the request goes out from onInputValid.
        if (v.getId() == ResourceLookup.getResourceId("submit_btn", "id")) {
            presenter.validateInput();
        } else if (v.getId() == ResourceLookup.getResourceId("account_list_iv", "id")) {
            // Toggles the list; refresh is the only other place that hides it.
            accountListRv.setVisibility(accountListRv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (v.getId() == ResourceLookup.getResourceId("back_iv", "id")) {
            showFirstLogin();
        }
    }

    @Override
    public String getAccount() {
        return accountText.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return pwdText.getText().toString().trim();
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void onInputValid() {
        // Loading is shown before submission, and hideLoading is the matching call to dismiss it.
        showLoading();
        presenter.submitAccount(isLoginView);
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void finishLogin() {
        LoginViewDialogFrame.getInstance().showUserAgreement();
    }

    @Override
    public void showVerifyPage(AccountInfo accountInfo, String action) {
        LoginViewDialogFrame.getInstance().showAskBindPhone(accountInfo, action);
    }

    @Override
    public void showRealNameVerify(AccountInfo accountInfo, boolean required) {
        LoginViewDialogFrame.getInstance().showRealName(accountInfo, required);
    }

    @Override
    public void setPresenter(WyAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceLookup.getResourceId("wy_fragment_wy_account", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument keys are themselves string resources. A missing login key keeps login
            // mode, and an empty account argument leaves the field as it is.
            isLoginView = bundle.getBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("key_is_login_view", "string")), true);
            String wkAccount = bundle.getString(ResourceLookup.getString(ResourceLookup.getResourceId("key_wk_account", "string")));
            if (!TextUtils.isEmpty(wkAccount)) {
                accountText.setText(wkAccount);
            }
        }
        // Arguments are read first, then the accounts list is filled, and only then does refresh
        // run, because refresh reads both isLoginView and accounts.
        loadAccounts();
        refresh();
        // Posted rather than run directly, so it runs after this lifecycle callback returns.
        uiHandler.post(new FragmentUpdateTask(this));
    }
}
