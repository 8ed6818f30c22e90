/*
 * First page of the login dialog. onCreateView inflates the layout by resource name and wires
 * eight views to one click handler, and onClick tells them apart by comparing each view id with
 * ids looked up by name. The fast-login, account, register and other-login views open their next
 * step directly from this fragment. The visitor, wechat_login_btn, phone and back views go through
 * the presenter, which can call back into the package-private show methods. Each sub-page is a new
 * fragment, given its own presenter where it needs one, and shown in the content_fl container.
 * setPresenter must be called before onActivityCreated, because that method calls presenter.start.
 */
package com.lorlenix.wygamesdk.login.first;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.login.fast.FastLoginManager;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginFragment;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginModel;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginPresenter;
import com.lorlenix.wygamesdk.login.phone.again.PhoneLoginAgainFragment;
import com.lorlenix.wygamesdk.login.phone.again.PhoneLoginAgainPresenter;
import com.lorlenix.wygamesdk.login.phone.register.PhoneRegisterFragment;
import com.lorlenix.wygamesdk.login.phone.register.PhoneRegisterPresenter;
import com.lorlenix.wygamesdk.login.second.other.OtherLoginMethodFragment;
import com.lorlenix.wygamesdk.login.visitor.VisitorLoginPresenter;
import com.lorlenix.wygamesdk.login.visitor.VisitorModelImpl;
import com.lorlenix.wygamesdk.login.visitor.VisitorRegisterFragment;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountModel;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountPresenterImpl;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountRegisterOrLoginFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;

/**
 * 首次登录页：账号登录/注册、游客快速开始、手机号登录、微信登录、一键登录、其他登录方式
 */
public class FirstLoginFragment extends BaseFragment implements BaseView<FirstLoginPresenter>, View.OnClickListener {
    private FirstLoginPresenter presenter;
    private Button fastLoginButton;
    private Button accountLoginButton;
    private Button registerButton;
    private Button visitorLoginButton;
    private Button phoneLoginButton;
    private Button wechatLoginButton;
    private TextView otherLoginText;
    private ImageView backIv;
    /**
     * onActivityCreated reads this from the arguments. It only decides whether the back icon is
     * visible.
     */
    private boolean isSwitchAccount = false;
    /**
     * This starts true and turns false as soon as any arguments are set, whatever they hold. The
     * presenter reads it through isFirstOpen().
     */
    private boolean isFirstOpen = true;

    public static FirstLoginFragment newInstance() {
        return new FirstLoginFragment();
    }

    @Override
    public void setPresenter(FirstLoginPresenter presenter) {
        this.presenter = presenter;
    }

    boolean isFirstOpen() {
        return isFirstOpen;
    }

    void showFastLoginButton(boolean show) {
        // GONE rather than INVISIBLE, so a hidden button also gives up its space in the layout.
        fastLoginButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void startFastLogin() {
        // This fragment is passed along with the activity, so FastLoginManager has both for the
        // auth login it starts.
        FastLoginManager.getInstance().startAuthLogin(getActivity(), this);
    }

    void showSwitchAccount(AccountInfo info) {
        LoginViewDialogFrame.getInstance().showSwitchAccount(info);
    }

    private void showAccountView(boolean isLogin) {
        WyAccountRegisterOrLoginFragment fragment = WyAccountRegisterOrLoginFragment.newInstance();
        Bundle bundle = new Bundle();
        // The Bundle key is itself a string resource, so the receiving fragment must look it up
        // the same way. isLogin is true from account_login_btn and false from register_btn.
        bundle.putBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("key_is_login_view", "string")), isLogin);
        fragment.setArguments(bundle);
        // The presenter is built with the fragment and a new model but is not kept here; it is
        // created for its link to the fragment.
        new WyAccountPresenterImpl(fragment, new WyAccountModel());
        FragmentUtils.showFragment(getFragmentManager(), fragment, ResourceLookup.getResourceId("content_fl", "id"));
    }

    void showVisitorLogin(AccountInfo savedVisitor, String wxCode) {
        VisitorRegisterFragment fragment = VisitorRegisterFragment.newInstance();
        Bundle bundle = new Bundle();
        // savedVisitor may be null; putParcelable stores the null under the key.
        bundle.putParcelable(ResourceLookup.getString(ResourceLookup.getResourceId("key_account_info", "string")), savedVisitor);
        // Unlike the other keys, this key is a literal rather than a string resource, so the
        // visitor page must read "wx_login_code" exactly. wxCode may be null.
        bundle.putString("wx_login_code", wxCode);
        fragment.setArguments(bundle);
        new VisitorLoginPresenter(fragment, new VisitorModelImpl());
        FragmentUtils.showFragment(getFragmentManager(), fragment, ResourceLookup.getResourceId("content_fl", "id"));
    }

    void showPhoneLogin() {
        PhoneLoginFragment fragment = PhoneLoginFragment.newInstance();
        new PhoneLoginPresenter(fragment, new PhoneLoginModel());
        FragmentUtils.showFragment(getFragmentManager(), fragment, ResourceLookup.getResourceId("content_fl", "id"));
    }

    void showPhoneLoginAgain(String phone) {
        PhoneLoginAgainFragment fragment = new PhoneLoginAgainFragment();
        fragment.setArguments(phoneArgs(phone));
        // Unlike showPhoneLogin, these phone pages are built with new, and their presenters take
        // no model.
        new PhoneLoginAgainPresenter(fragment);
        FragmentUtils.showFragment(getFragmentManager(), fragment, ResourceLookup.getResourceId("content_fl", "id"));
    }

    void showPhoneVerificationLogin(String phone) {
        PhoneRegisterFragment fragment = new PhoneRegisterFragment();
        fragment.setArguments(phoneArgs(phone));
        new PhoneRegisterPresenter(fragment);
        FragmentUtils.showFragment(getFragmentManager(), fragment, ResourceLookup.getResourceId("content_fl", "id"));
    }

    /**
     * Shared by the two phone pages that open with the number already known. It stores the number
     * under the key named by the key_phone_num resource.
     */
    private static Bundle phoneArgs(String phone) {
        Bundle bundle = new Bundle();
        bundle.putString(ResourceLookup.getString(ResourceLookup.getResourceId("key_phone_num", "string")), phone);
        return bundle;
    }

    private void showOtherLogin() {
        FragmentUtils.showFragment(getFragmentManager(), new OtherLoginMethodFragment(), ResourceLookup.getResourceId("content_fl", "id"));
    }

    @Override
    public void onClick(View v) {
        // Resource ids are looked up by name at runtime, so they are not constants a switch could
        // use. Each click walks this chain until a name matches, and an id that matches none does
        // nothing.
        int id = v.getId();
        if (id == ResourceLookup.getResourceId("fast_login_btn", "id")) {
            startFastLogin();
        } else if (id == ResourceLookup.getResourceId("account_login_btn", "id")) {
            showAccountView(true);
        } else if (id == ResourceLookup.getResourceId("register_btn", "id")) {
            showAccountView(false);
        } else if (id == ResourceLookup.getResourceId("visitor_login_btn", "id")) {
            presenter.onVisitorLogin();
        } else if (id == ResourceLookup.getResourceId("wechat_login_btn", "id")) {
            presenter.onWechatLogin();
        } else if (id == ResourceLookup.getResourceId("phone_login_btn", "id")) {
            presenter.onPhoneLogin();
        } else if (id == ResourceLookup.getResourceId("other_login_tv", "id")) {
            showOtherLogin();
        } else if (id == ResourceLookup.getResourceId("back_iv", "id")) {
            presenter.onBack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceLookup.getResourceId("wy_fragment_first_login", "layout"), container, false);
        // setOnTouchListener(this) needs this fragment to be an OnTouchListener, which it gets
        // through its supertypes. The root view gets the fragment's touch handling.
        view.setOnTouchListener(this);
        // Each view is found by its id name. A name missing from the layout gives null here and
        // then a NullPointerException when its listener is set below.
        fastLoginButton = (Button) view.findViewById(ResourceLookup.getResourceId("fast_login_btn", "id"));
        accountLoginButton = (Button) view.findViewById(ResourceLookup.getResourceId("account_login_btn", "id"));
        registerButton = (Button) view.findViewById(ResourceLookup.getResourceId("register_btn", "id"));
        visitorLoginButton = (Button) view.findViewById(ResourceLookup.getResourceId("visitor_login_btn", "id"));
        phoneLoginButton = (Button) view.findViewById(ResourceLookup.getResourceId("phone_login_btn", "id"));
        wechatLoginButton = (Button) view.findViewById(ResourceLookup.getResourceId("wechat_login_btn", "id"));
        otherLoginText = (TextView) view.findViewById(ResourceLookup.getResourceId("other_login_tv", "id"));
        backIv = (ImageView) view.findViewById(ResourceLookup.getResourceId("back_iv", "id"));
        fastLoginButton.setOnClickListener(this);
        accountLoginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        visitorLoginButton.setOnClickListener(this);
        phoneLoginButton.setOnClickListener(this);
        wechatLoginButton.setOnClickListener(this);
        otherLoginText.setOnClickListener(this);
        backIv.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read here rather than in onCreate, because backIv, which is found in
        // onCreateView, must already exist.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // 有参数说明不是登录窗口刚打开时的首页（切换账号进来或从其他页返回）
            isFirstOpen = false;
            // A missing key defaults to false. Arguments without it still mark the page as not the
            // first open, but keep the back icon hidden.
            isSwitchAccount = bundle.getBoolean("isSwitchAccount", false);
        }
        backIv.setVisibility(isSwitchAccount ? View.VISIBLE : View.GONE);
        // The presenter is started last, so it sees isFirstOpen and the back icon already settled.
        presenter.start();
    }
}
