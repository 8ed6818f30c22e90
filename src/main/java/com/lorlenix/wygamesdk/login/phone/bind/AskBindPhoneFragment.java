/*
 * Asks a logged-in user whether to bind a phone number before continuing. The account and a
 * realNameAction string arrive in the arguments during onCreate. The action decides whether
 * binding is forced, which real-name screen follows a skip, or whether the flow ends at the
 * privacy check. Choosing to bind hands both values to a BindPhoneFragment paired with a
 * PhoneBindModel. The no-remind checkbox lives in memory and is written to SpUtils only when the
 * fragment is destroyed.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.SpUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

public class AskBindPhoneFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout bindPhoneLayout;
    private ImageView noRemindIcon;
    private TextView bindPhoneButton;
    private TextView continueLoginButton;
    private LinearLayout noRemindLayout;
    /**
     * Parcelled account from the arguments, forwarded unchanged to the bind or real-name screen.
     */
    private AccountInfo accountInfo;

    /**
     * Reset to false on every onActivityCreated and persisted in onDestroy.
     */
    private boolean noRemindChecked = false;
    private String realNameAction;

    private void initViews(View view) {
        bindPhoneLayout = view.findViewById(ResourceLookup.getResourceId("wy_bind_phone_rl", "id"));
        noRemindIcon = view.findViewById(ResourceLookup.getResourceId("no_remind_again_iv", "id"));
        bindPhoneButton = view.findViewById(ResourceLookup.getResourceId("bind_phone_btn", "id"));
        continueLoginButton = view.findViewById(ResourceLookup.getResourceId("continue_login_btn", "id"));
        noRemindLayout = view.findViewById(ResourceLookup.getResourceId("no_remind_again_ll", "id"));
        bindPhoneButton.setOnClickListener(this);
        continueLoginButton.setOnClickListener(this);
        noRemindLayout.setOnClickListener(this);

        // Depends on onCreate having read realNameAction from the arguments; any action containing
        // "mobile_must" opens the bind screen at once, before the user can choose to continue.
        if (realNameAction != null && realNameAction.contains("mobile_must")) {
            openBindPhone();
        }

        // Scaling runs after the listeners are attached, and it applies even when the bind screen
        // was already opened above.
        ViewUtils.adjustLayout(bindPhoneLayout);
        ViewUtils.adaptText(continueLoginButton);
        ViewUtils.adaptText(bindPhoneButton);

    }

    /**
     * Both bundle keys are resource strings matching the lookups in BindPhoneFragment.onCreate.
     * The BindPhoneController reference is not kept, so whatever ties the fragment to the model
     * must happen inside its constructor.
     */
    private void openBindPhone() {
        BindPhoneFragment bindPhoneFragment = BindPhoneFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResourceLookup.getString(ResourceLookup.getResourceId("key_account_info", "string")), accountInfo);
        bundle.putString(ResourceLookup.getString(ResourceLookup.getResourceId("wy_real_name_action", "string")), realNameAction);
        bindPhoneFragment.setArguments(bundle);
        PhoneBindModel bindPhoneModel = new PhoneBindModel();
        new BindPhoneController(bindPhoneFragment, bindPhoneModel);
        FragmentUtils.addFragment(getFragmentManager(), bindPhoneFragment, ResourceLookup.getResourceId("content_fl", "id"));
    }

    private void continueLogin() {
        // Null, empty, "mobile" and every unlisted value, such as "mobile_must&real_name", end at
        // the privacy check. Only the two mobile&real_name values open real-name:
        // "mobile&real_name" with isCoerce false and "mobile&real_name_must" with true.
        if (realNameAction == null || realNameAction.equals("")) {
            checkPrivacy();
        } else {
            switch (realNameAction) {
                case "mobile":
                    checkPrivacy();
                    break;
                case "mobile&real_name":
                    openRealName(accountInfo, false);
                    break;
                case "mobile&real_name_must":
                    openRealName(accountInfo, true);
                    break;
                default:
                    checkPrivacy();
                    break;
            }
        }
    }

    /**
     * Flips the flag and swaps the icon between the unselected and selected drawables; nothing is
     * saved until onDestroy.
     */
    private void toggleNoRemind() {
        if (noRemindChecked) {
            noRemindChecked = false;
            noRemindIcon.setImageResource(ResourceLookup.getResourceId("wy_iv_unselected", "drawable"));
        } else {
            noRemindChecked = true;
            noRemindIcon.setImageResource(ResourceLookup.getResourceId("wy_iv_selected", "drawable"));
        }
    }

    /**
     * isCoerce is stored under the wy_is_coerce resource key and the account under
     * key_account_info, for RealNameFragment to read.
     */
    public void openRealName(AccountInfo accountInfo, boolean isCoerce) {
        RealNameFragment realNameFragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResourceLookup.getString(ResourceLookup.getResourceId("key_account_info", "string")), accountInfo);
        bundle.putBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("wy_is_coerce", "string")), isCoerce);
        realNameFragment.setArguments(bundle);
        FragmentUtils.addFragment(getFragmentManager(), realNameFragment, ResourceLookup.getResourceId("content_fl", "id"));
    }

    /**
     * Opens the user agreement in privacy mode only while wy_user_privacy_is_show is false;
     * otherwise it does nothing.
     */
    public void showPrivacyAgreement(){
        if (!SpUtils.getInstance().getBoolean("wy_user_privacy_is_show",false)) {
            UserAgreementFragment userAgreementFragment = UserAgreementFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isUserPrivacy", true);
            userAgreementFragment.setArguments(bundle);
            FragmentUtils.addFragment(getFragmentManager(), userAgreementFragment, ResourceLookup.getResourceId("content_fl", "id"));
        }
    }

    /**
     * While the privacy flag is false, the agreement opens and the login dialog stays up; once the
     * flag is true, the login dialog is closed instead.
     */
    public void checkPrivacy(){
        if (!SpUtils.getInstance().getBoolean("wy_user_privacy_is_show",false))
            showPrivacyAgreement();
        else
            SdkCommonController.closeLoginDialog();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each activity creation starts the checkbox unticked, discarding any earlier in-memory
        // choice.
        noRemindChecked = false;
        noRemindIcon.setImageResource(ResourceLookup.getResourceId("wy_iv_unselected", "drawable"));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceLookup.getResourceId("bind_phone_btn", "id")) {
            openBindPhone();
        } else if (view.getId() == ResourceLookup.getResourceId("continue_login_btn", "id")) {
            continueLogin();
        } else if (view.getId() == ResourceLookup.getResourceId("no_remind_again_ll", "id")) {
            toggleNoRemind();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            accountInfo = getArguments().getParcelable(ResourceLookup.getString(ResourceLookup.getResourceId("key_account_info", "string")));
            realNameAction = getArguments().getString(ResourceLookup.getString(ResourceLookup.getResourceId("wy_real_name_action", "string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(ResourceLookup.getResourceId("wy_fragment_ask_bind_phone", "layout"), container, false);
        v.setOnTouchListener(this);
        initViews(v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The choice is written on every destroy, true or false, under a resource-named key. The
        // timestamp is written only when ticked, so unticking leaves any earlier time in place.
        SpUtils.getInstance().put(ResourceLookup.getString(ResourceLookup.getResourceId("key_no_remind_again", "string")), noRemindChecked);
        if (noRemindChecked){
            SpUtils.getInstance().put("key_no_remind_again_time",System.currentTimeMillis());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested so the key listener on the root view receives key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Release of the back key is consumed by returning true; the press itself and
                // every other key return false and pass on.
                if (event.getAction()==KeyEvent.ACTION_UP){
                    if (KeyEvent.KEYCODE_BACK== keyCode) {
                        return true;
                    }else {
                        return false;
                    }
                }
                return false;
            }
        });
    }
}
