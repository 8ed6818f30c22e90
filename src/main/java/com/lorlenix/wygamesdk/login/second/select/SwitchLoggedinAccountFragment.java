/*
 * Switch-account screen. It shows one saved account, lets the user pick or delete others from a
 * drop-down list, and logs the chosen account in. The account comes from the fragment arguments in
 * onCreate and is displayed in onActivityCreated. The presenter arrives through setPresenter,
 * which AccountDataSource calls from its constructor. The login button shows loading and posts
 * delayedLoginTask on uiHandler. The presenter then answers through the view methods, which place
 * the bind-phone, real-name or first-login fragment in content_fl or close the login dialog. The
 * popup is built from the first loadAccounts result and reused afterwards.
 */
package com.lorlenix.wygamesdk.login.second.select;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.wanyugame.v7.widget.DefaultItemAnimator;
import android.wanyugame.v7.widget.LinearLayoutManager;
import android.wanyugame.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.login.first.FirstLoginFragment;
import com.lorlenix.wygamesdk.login.first.FirstLoginModel;
import com.lorlenix.wygamesdk.login.first.FirstLoginPresenter;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ImageSaver;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.SdkUtils;
import com.lorlenix.wygamesdk.utils.SpUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;
import com.lorlenix.wygamesdk.view.LoggingInDialog;
import com.lorlenix.wygamesdk.view.RecyclerViewDivider;

import java.util.List;

public class SwitchLoggedinAccountFragment extends BaseFragment implements View.OnClickListener,
        SwitchAccountContract.SwitchAccountView {

    private LinearLayout switchAccountLl;
    private TextView accountTv;
    private ImageView accountTypeIconIv;
    private TextView otherLoginWayTv;
    private Button loginBtn;
    private TextView titleTv;
    ImageView gameIconIv;
    private LinearLayout fragmentLl;
    private PopupWindow popupWindow;
    private RecyclerView accountRecyclerView;

    /**
     * Package-visible, like currentAccount, so DelayedLoginTask can read it. It stays null until
     * setPresenter runs.
     */
    SwitchAccountContract.SwitchAccountPresenter presenter;

    AccountListAdapter accountAdapter;
    Bitmap logoBitmap = null;
    /**
     * The account the login button will use. It comes from the arguments and is replaced by a
     * popup selection or a deletion.
     */
    AccountInfo currentAccount;

    private LoggingInDialog loggingInDialog;

    /**
     * Returns str when it is non-empty. Otherwise it returns the preference stored under key, or
     * "" if that is empty too. Example: an empty SdkConfig.logoImageUrl with a stored
     * "wyLogoImUrl" value yields the stored URL.
     */
    private String wyUrlTo(String key, String str) {
        String strResult = str;
        if (TextUtils.isEmpty(strResult)) {
            if (!TextUtils.isEmpty(SpUtils.getInstance().getString(key))) {
                strResult = SpUtils.getInstance().getString(key);
            } else {
                strResult = "";
            }
        }
        return strResult;
    }

    private void initViews(View view) {
        switchAccountLl = view.findViewById(ResourceLookup.getResourceId("switch_account_ll", "id"));
        accountTv = view.findViewById(ResourceLookup.getResourceId("account_tv", "id"));
        accountTypeIconIv = view.findViewById(ResourceLookup.getResourceId("account_type_icon_iv", "id"));
        otherLoginWayTv = view.findViewById(ResourceLookup.getResourceId("other_login_way_iv", "id"));
        loginBtn = view.findViewById(ResourceLookup.getResourceId("login_btn", "id"));
        fragmentLl = view.findViewById(ResourceLookup.getResourceId("fragment_switch_loggedin_account_ly", "id"));
        gameIconIv = view.findViewById(ResourceLookup.getResourceId("wk_game_iv", "id"));
        titleTv = view.findViewById(ResourceLookup.getResourceId("title_tv", "id"));

        switchAccountLl.setOnClickListener(this);
        otherLoginWayTv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);

        titleTv.setText(SdkUtils.getTitleText());

        // With a logo URL, the text title is hidden and the image is loaded into the icon. Without
        // one, the title text is shown and fitted.
        String wyLogoUrl = wyUrlTo("wyLogoImUrl", SdkConfig.logoImageUrl);
        if (!TextUtils.isEmpty(wyLogoUrl)) {
            gameIconIv.setVisibility(View.VISIBLE);
            titleTv.setVisibility(View.GONE);
            ImageSaver.loadImage(wyLogoUrl, gameIconIv);
        } else {
            gameIconIv.setVisibility(View.GONE);
            titleTv.setVisibility(View.VISIBLE);
            ViewUtils.adaptText(titleTv);
        }

        ViewUtils.adjustLayout(fragmentLl);
        ViewUtils.adaptText(accountTypeIconIv);
        ViewUtils.adaptText(loginBtn);
        ViewUtils.adaptText(otherLoginWayTv);
    }

    public static SwitchLoggedinAccountFragment newInstance() {
        return new SwitchLoggedinAccountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            // Arguments are optional. Without them, currentAccount stays null and
            // updateAccountView changes nothing.
            currentAccount = bundle.getParcelable(ResourceLookup.getString(ResourceLookup.getResourceId("key_account_info", "string")));
        }
    }

    /**
     * A login type that matches none of the four below keeps whatever icon the layout or an
     * earlier call set.
     */
    final void updateAccountView() {
        if (currentAccount != null) {
            accountTv.setText(currentAccount.getAccount());

            String loginType = currentAccount.getLoginType();
            if (ResourceLookup.getString(ResourceLookup.getResourceId("login_type_visitor", "string")).equals(loginType)) {//游客
                accountTypeIconIv.setImageResource(ResourceLookup.getResourceId("wy_iv_visitor_login_small", "drawable"));
            } else if (ResourceLookup.getString(ResourceLookup.getResourceId("login_type_wk_account", "string")).equals(loginType)) {//账号登录
                accountTypeIconIv.setImageResource(ResourceLookup.getResourceId("wy_iv_wk_account_login_small", "drawable"));
            } else if (ResourceLookup.getString(ResourceLookup.getResourceId("wy_login_type_wx", "string")).equals(loginType)) {//微信登录
                accountTypeIconIv.setImageResource(ResourceLookup.getResourceId("wy_iv_wx_login_small", "drawable"));
            } else if (ResourceLookup.getString(ResourceLookup.getResourceId("login_type_phone_verification_code", "string")).equals(loginType)) {//手机号登录
                accountTypeIconIv.setImageResource(ResourceLookup.getResourceId("wy_iv_phone_login_small", "drawable"));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        updateAccountView();
    }

    /**
     * The first click only asks the presenter for accounts, and showAccountList then builds and
     * shows the popup. Later clicks toggle that same popup without reloading the list.
     */
    private void toggleAccountPopup() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                popupWindow.showAsDropDown(switchAccountLl, 0, (int) ResourceLookup.getDimension(ResourceLookup.getResourceId("popup_window_drop_distance", "dimen")));
            }
        } else {
            presenter.loadAccounts();
        }
    }

    /**
     * The delay comes from the delayed_login_duration integer resource. The task reads
     * currentAccount when it fires, so a selection made during the delay is the account logged in.
     */
    private void startDelayedLogin() {
        showLoading();

        uiHandler.postDelayed(
                delayedLoginTask,
                ResourceLookup.getInteger(ResourceLookup.getResourceId("delayed_login_duration", "integer"))
        );
    }

    /**
     * Reads presenter and currentAccount when it runs, not when it is posted.
     */
    private Runnable delayedLoginTask = new Runnable() {
        @Override
        public void run() {
            presenter.loginWithAccount(currentAccount);
        }
    };

    @Override
    public void showBindPhone(AccountInfo accountInfo, String bindAction) {
        AskBindPhoneFragment forceBindPhoneFragment = new AskBindPhoneFragment();

        Bundle data = new Bundle();
        data.putParcelable(ResourceLookup.getString(ResourceLookup.getResourceId("key_account_info", "string")), accountInfo);
        // The action string, which may be combined such as "mobile&real_name_must", is passed on
        // unchanged under the wy_real_name_action key.
        data.putString(ResourceLookup.getString(ResourceLookup.getResourceId("wy_real_name_action", "string")), bindAction);
        forceBindPhoneFragment.setArguments(data);

        FragmentUtils.showFragment(getFragmentManager(), forceBindPhoneFragment, ResourceLookup.getResourceId("content_fl", "id"));
    }

    @Override
    public void showRealName(AccountInfo accountInfo, boolean isCoerce) {
        RealNameFragment realNameFragment = new RealNameFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(ResourceLookup.getString(ResourceLookup.getResourceId("key_account_info", "string")), accountInfo);
        // true here comes from the real_name_must cases in the presenter.
        bundle.putBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("wy_is_coerce", "string")), isCoerce);
        realNameFragment.setArguments(bundle);

        FragmentUtils.showFragment(getFragmentManager(), realNameFragment, ResourceLookup.getResourceId("content_fl", "id"));
    }

    public void setAccountPresenter(SwitchAccountContract.SwitchAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Taking focus lets the key listener below receive key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only the release of the back key, so back does not leave this screen.
                // The back press itself and all other keys return false and pass on.
                return (KeyEvent.ACTION_UP == event.getAction()) && (KeyEvent.KEYCODE_BACK == keyCode);
            }
        });
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showAccountList(final List<AccountInfo> accounts) {
        accountAdapter = new AccountListAdapter(accounts, new AccountListAdapter.AccountItemListener() {
            @Override
            public void onItemSelect(int position) {
                // Selecting only changes the displayed account; nothing is logged in until the
                // login button is pressed.
                currentAccount = accounts.get(position);
                updateAccountView();
                dismissAccountPopup();
            }

            @Override
            public void onItemDelete(int position) {
                // The local list is updated first, and the store deletion at the end runs after
                // any screen change below.
                AccountInfo accountToRemove = accounts.get(position);
                accounts.remove(position);
                accountAdapter.notifyDataSetChanged();

                // Deleting the current account moves the selection to the first remaining one.
                // Example: with A, B, C and A current, deleting A makes B current. An emptied list
                // opens the first-login screen. Deleting a non-current account while others remain
                // changes nothing else.
                if (accountToRemove.getUid().equals(currentAccount.getUid()) && accounts.size() > 0) {
                    currentAccount = accounts.get(0);
                    updateAccountView();
                } else if (accounts.isEmpty()) {
                    showFirstLogin();
                }

                presenter.removeAccount(accountToRemove.getUid());
            }
        });

        // The list view is built in code with the SDK context instead of being inflated from a
        // layout.
        accountRecyclerView = new RecyclerView(ResourceLookup.getContext());
        accountRecyclerView.setBackgroundResource(ResourceLookup.getResourceId("wy_shape_popup_window", "drawable"));
        accountRecyclerView.setPadding(
                (int) ResourceLookup.getDimension(ResourceLookup.getResourceId("rv_padding", "dimen")),
                (int) ResourceLookup.getDimension(ResourceLookup.getResourceId("rv_padding", "dimen")),
                (int) ResourceLookup.getDimension(ResourceLookup.getResourceId("rv_padding", "dimen")),
                (int) ResourceLookup.getDimension(ResourceLookup.getResourceId("rv_padding", "dimen"))
        );
        accountRecyclerView.setLayoutManager(new LinearLayoutManager(ResourceLookup.getContext()));
        accountRecyclerView.setAdapter(accountAdapter);
        accountRecyclerView.setItemAnimator(new DefaultItemAnimator());

        RecyclerViewDivider rvDivider = new RecyclerViewDivider(LinearLayoutManager.VERTICAL); // 水平分割线
        rvDivider.setSize(1); // 分割线的高度
        rvDivider.setColor(0xFFDDDDDD); // 分割线的颜色
        accountRecyclerView.addItemDecoration(rvDivider);

        // Width comes from the right_common_width dimension, and the height wraps the list.
        popupWindow = new PopupWindow(
                accountRecyclerView,
                (int) ResourceLookup.getDimension(ResourceLookup.getResourceId("right_common_width", "dimen")),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        popupWindow.showAsDropDown(switchAccountLl, 0, (int) ResourceLookup.getDimension(ResourceLookup.getResourceId("popup_window_drop_distance", "dimen")));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The popup is anchored to this fragment's view, so it is dismissed when that view is
        // destroyed.
        dismissAccountPopup();
    }

    @Override
    public void onLoginFlowEnd() {
        // Called when no further step is needed, or after a failed parse, and closes the whole
        // login dialog.
        SdkCommonController.closeLoginDialog();
    }

    public void showFirstLogin() {
        FirstLoginFragment firstLoginFragment = FirstLoginFragment.newInstance();
        Bundle data = new Bundle();
        data.putBoolean("isSwitchAccount", true);
        firstLoginFragment.setArguments(data);
        // The presenter instance is not kept here. Building it with the fragment is the step that
        // joins them before showing.
        new FirstLoginPresenter(firstLoginFragment, new FirstLoginModel());
        FragmentUtils.showFragment(getFragmentManager(), firstLoginFragment, ResourceLookup.getResourceId("content_fl", "id"));
    }

    public void dismissAccountPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void hideLoading() {
        // Dismisses the logging-in dialog if it is showing, then the base fragment's loading
        // indicator started by showLoading.
        if (loggingInDialog != null && loggingInDialog.isShowing()) {
            loggingInDialog.dismiss();
        }
        dismissLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceLookup.getResourceId("wy_fragment_switch_loggedin_account", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Branches on the clicked view's id, one action for each view registered in initViews.
        if (v.getId() == ResourceLookup.getResourceId("switch_account_ll", "id")) {
            toggleAccountPopup();
        } else if (v.getId() == ResourceLookup.getResourceId("other_login_way_iv", "id")) {
            showFirstLogin();
        } else if (v.getId() == ResourceLookup.getResourceId("login_btn", "id")) {
            startDelayedLogin();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 0 is handled, with a Bitmap in obj for the game icon. Other codes
            // are ignored.
            switch (msg.what) {
                case 0:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    gameIconIv.setImageBitmap(bitmap);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void setPresenter(SwitchAccountContract.SwitchAccountPresenter presenter) {
        // Forwards to setAccountPresenter, so both entry points store into the same presenter
        // field.
        setAccountPresenter((SwitchAccountContract.SwitchAccountPresenter) presenter);
    }
}
