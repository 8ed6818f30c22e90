/*
 * A screen that offers other ways to sign in. Each of its three clickable views opens a different
 * fragment in the content_fl container. onCreateView inflates the layout and initViews finds the
 * views, registers this fragment as their click listener and sets label text. onActivityCreated
 * then sets the title. onClick maps the clicked view's id to one of three show methods. Each show
 * method builds the next fragment and, where needed, its presenter before calling
 * FragmentUtils.showFragment.
 */
package com.lorlenix.wygamesdk.login.second.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.login.phone.recover.RecoverContract;
import com.lorlenix.wygamesdk.login.phone.recover.RecoverDataSource;
import com.lorlenix.wygamesdk.login.phone.recover.RecoverPwdFragment;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountModel;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountPresenterImpl;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountRegisterOrLoginFragment;
import com.lorlenix.wygamesdk.login.wyaccount.WyForgetPwd.ForgetPwdFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;

public class OtherLoginMethodFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleTv;
    private ImageView accountLoginIv;
    private TextView noBindPhoneTv;
    private TextView forgetPwdTv;
    private LinearLayout fragmentLl;
    private ImageView gameIconIv;

    public OtherLoginMethodFragment() {}

    /**
     * Views are looked up by resource name through ResourceLookup rather than by generated R ids,
     * so each name must exist in the layout or findViewById returns null.
     */
    private void initViews(View view) {
        titleTv = view.findViewById(ResourceLookup.getResourceId("title_tv", "id"));
        accountLoginIv = view.findViewById(ResourceLookup.getResourceId("wk_account_login_iv", "id"));
        noBindPhoneTv = view.findViewById(ResourceLookup.getResourceId("no_bind_phone_tv", "id"));
        fragmentLl = view.findViewById(ResourceLookup.getResourceId("fragment_other_login_method_ly", "id"));
        gameIconIv = view.findViewById(ResourceLookup.getResourceId("wk_game_iv", "id"));
        forgetPwdTv = view.findViewById(ResourceLookup.getResourceId("forget_pwd_tv", "id"));

        // Only the exact string "1" turns this on. When it is on, the container height becomes the
        // fragment_common_height dimension and the game icon is made visible. Any other value
        // leaves the layout's defaults.
        if (SdkConfig.showGameIcon.equals("1")) {
            fragmentLl.getLayoutParams().height = (int) ResourceLookup.getDimension(ResourceLookup.getResourceId("fragment_common_height", "dimen"));
            gameIconIv.setVisibility(View.VISIBLE);

        }

        forgetPwdTv.setOnClickListener(this);
        accountLoginIv.setOnClickListener(this);
        noBindPhoneTv.setOnClickListener(this);

        // The contact label is a resource string with " >" appended.
        noBindPhoneTv.setText(ResourceLookup.getString(ResourceLookup.getResourceId("wy_contact_customer", "string")) + " >");
    }

    private void showForgetPwd() {
        ForgetPwdFragment forgetPwdFragment = ForgetPwdFragment.newInstance();
        // Request code 1 makes this fragment the target of the forget-password fragment, so that
        // fragment can send a result back here.
        forgetPwdFragment.setTargetFragment(this, 1);
        FragmentUtils.showFragment(getFragmentManager(), forgetPwdFragment, ResourceLookup.getResourceId("content_fl", "id"));
    }

    private void showRecoverPwd() {
        RecoverPwdFragment recoverPwdFragment = RecoverPwdFragment.newInstance();
        // The RecoverContract instance is not stored here. Building it with the fragment and a new
        // RecoverDataSource is the only step that joins them before the fragment is shown.
        new RecoverContract(recoverPwdFragment, new RecoverDataSource());
        FragmentUtils.showFragment(getFragmentManager(), recoverPwdFragment, ResourceLookup.getResourceId("content_fl", "id"));
    }

    private void showAccountLogin() {
        WyAccountRegisterOrLoginFragment wyAccountLoginFragment = WyAccountRegisterOrLoginFragment.newInstance();
        Bundle bundle = new Bundle();
        // The register-or-login fragment gets true under the key_is_login_view argument before its
        // presenter is built and it is shown.
        bundle.putBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("key_is_login_view", "string")), true);
        wyAccountLoginFragment.setArguments(bundle);
        new WyAccountPresenterImpl(wyAccountLoginFragment, new WyAccountModel());
        FragmentUtils.showFragment(getFragmentManager(), wyAccountLoginFragment, ResourceLookup.getResourceId("content_fl", "id"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setText receives an int resource id here, so Android resolves it to the string at that
        // id.
        titleTv.setText(ResourceLookup.getResourceId("please_select_the_login_method", "string"));
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved on each click. no_bind_phone_tv opens the forget-password fragment, and
        // forget_pwd_tv opens the recover-password fragment.
        if (v.getId() == ResourceLookup.getResourceId("wk_account_login_iv", "id")) {
            showAccountLogin();
        } else if (v.getId() == ResourceLookup.getResourceId("no_bind_phone_tv", "id")) {
            showForgetPwd();
        }else if (v.getId() == ResourceLookup.getResourceId("forget_pwd_tv", "id")) {
            showRecoverPwd();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceLookup.getResourceId("wy_fragment_other_login_method", "layout"), container, false);
        // The fragment itself, through BaseFragment, handles touches on the root view.
        view.setOnTouchListener(this);
        initViews(view);

        return view;
    }
}
