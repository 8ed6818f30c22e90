/*
 * Screen where the user binds a phone number to an already logged-in account. Typed number and
 * code are exposed through the BindPhoneView getters. Taps on get-code and finish go to an
 * injected BindPhonePresenter, which reports back through startCountDown, showMessage and
 * onBindSuccess. After a successful bind, or a tap on close, realNameAction decides whether a
 * real-name screen opens or the flow ends at the privacy check and closes the login dialog.
 * startCountDown narrows and locks the code button for a resource-defined number of seconds, and
 * resetCountDownButton then restores it.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.MarqueTextView;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.SpUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

public class BindPhoneFragment extends BaseFragment implements View.OnClickListener, BindPhoneContract.BindPhoneView {
    /**
     * Package-visible code button whose width, colors and enabled state change during the
     * countdown.
     */
    Button getCodeButton;

    private LinearLayout rootLayout;

    private TextView titleText;
    private Button finishButton;
    private EditText phoneNumEdit;
    private EditText verificationCodeEdit;
    private View splitLineView;
    private ImageView closeIcon;
    private ImageView backIcon;
    private ImageView gameIcon;
    private CountDownTimer countDownTimer;
    private BindPhoneContract.BindPhonePresenter presenter;

    private AccountInfo accountInfo;
    /**
     * Arguments string that picks the step after binding, and hides the close icon when it
     * contains "mobile_must".
     */
    private String realNameAction;

    /**
     * The parameter is the button width saved by startCountDown before narrowing, not a counter.
     * Restoring it, re-enabling the button and returning to the green selector with white text
     * undoes each countdown change. requestLayout is needed for the changed width field to take
     * effect.
     */
    private void resetCountDownButton(int count) {
        getCodeButton.setEnabled(true);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();
        params1.width = count;
        getCodeButton.setBackground(ResourceLookup.getContext().getResources().getDrawable(ResourceLookup.getResourceId("wy_selector_btn_deep_green", "drawable")));
        ViewUtils.adaptText(getCodeButton);
        getCodeButton.setTextColor(Color.WHITE);
        getCodeButton.requestLayout();
        getCodeButton.setText(ResourceLookup.getString(ResourceLookup.getResourceId("re_get_verification_code", "string")));
        splitLineView.setVisibility(View.GONE);
    }

    private void initViews(View view) {
        titleText = view.findViewById(ResourceLookup.getResourceId("title_tv", "id"));
        getCodeButton = view.findViewById(ResourceLookup.getResourceId("get_verification_code_btn", "id"));
        finishButton = view.findViewById(ResourceLookup.getResourceId("finish_btn", "id"));
        splitLineView = view.findViewById(ResourceLookup.getResourceId("split_line_view", "id"));
        closeIcon = view.findViewById(ResourceLookup.getResourceId("close_bing_phone_iv", "id"));
        phoneNumEdit = view.findViewById(ResourceLookup.getResourceId("phone_num_et", "id"));
        verificationCodeEdit = view.findViewById(ResourceLookup.getResourceId("verification_code_et", "id"));
        rootLayout = view.findViewById(ResourceLookup.getResourceId("fragment_bind_phone_ly", "id"));
        gameIcon = view.findViewById(ResourceLookup.getResourceId("wk_game_iv", "id"));
        finishButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        MarqueTextView.configure(verificationCodeEdit);

        // When bindPhoneStyle is "1", the root takes the fragment_common_height dimension and the
        // game icon is shown; any other value keeps the layout defaults.
        if (SdkConfig.bindPhoneStyle.equals("1")){
            rootLayout.getLayoutParams().height = (int) ResourceLookup.getDimension(ResourceLookup.getResourceId("fragment_common_height", "dimen"));
            gameIcon.setVisibility(View.VISIBLE);
        }

        // With the close icon gone, the close path into proceedToNextStep cannot be taken from
        // this screen.
        if (realNameAction != null && realNameAction.contains("mobile_must"))
            closeIcon.setVisibility(View.GONE);

        // backIcon is found after the others and is null if the layout lacks back_iv, hence the
        // null check in onActivityCreated.
        backIcon = view.findViewById(ResourceLookup.getResourceId("back_iv","id"));

        ViewUtils.adjustLayout(rootLayout);
        ViewUtils.adaptText(getCodeButton);
        ViewUtils.adaptText(finishButton);
    }

    public static BindPhoneFragment newInstance() {
        return new BindPhoneFragment();
    }

    /**
     * mobile&real_name:手机号码绑定+实名认证
     * mobile_must:手机号码绑定必须
     * mobile_must&real_name:手机号码绑定必须+实名认证
     * mobile&real_name_must:手机号码绑定+实名认证必须
     * mobile_must&real_name_must:2个中间注册全部必须
     * mobile：只做手机号码绑定
     */
    private void proceedToNextStep() {
        // Plain "mobile", "mobile_must", null and empty values are not listed, so they fall to the
        // privacy path. The forced flag follows the real_name part only: "mobile_must&real_name"
        // opens real-name with isCoerce false.
        if (realNameAction == null || realNameAction.equals("")) {
            proceedAfterPrivacy();
        } else {
            switch (realNameAction) {
                case "mobile&real_name":
                    openRealName(accountInfo, false);
                    break;
                case "mobile_must&real_name":
                    openRealName(accountInfo, false);
                    break;
                case "mobile&real_name_must":
                    openRealName(accountInfo, true);
                    break;
                case "mobile_must&real_name_must":
                    openRealName(accountInfo, true);
                    break;
                default:
                    proceedAfterPrivacy();
                    break;
            }
        }
    }

    /**
     * Builds the real-name screen with the account and forced flag under resource-named keys and
     * adds it over content_fl.
     */
    public void openRealName(AccountInfo accountInfo, boolean isCoerce) {
        RealNameFragment realNameFragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResourceLookup.getString(ResourceLookup.getResourceId("key_account_info", "string")), accountInfo);
        bundle.putBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("wy_is_coerce", "string")), isCoerce);
        realNameFragment.setArguments(bundle);
        FragmentUtils.addFragment(getFragmentManager(), realNameFragment, ResourceLookup.getResourceId("content_fl", "id"));
    }


    public void bindPresenter(BindPhoneContract.BindPhonePresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void showMessage(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public String getPhoneNum() {
        // Input is trimmed, so "  1234 " is returned as "1234", and an empty field yields an empty
        // string.
        return phoneNumEdit.getText().toString().trim();
    }

    @Override
    public String getVerificationCode() {
        return verificationCodeEdit.getText().toString().trim();
    }

    @Override
    public void onBindSuccess() {
        // The static success flag is set before any routing, whichever branch proceedToNextStep
        // then takes.
        FloatBallSidebarFrameLayout.isShowBingPhoneSuccess = true;
        proceedToNextStep();
    }

    /**
     * Opens the agreement in privacy mode only while wy_user_privacy_is_show is false; when it is
     * true, the call does nothing.
     */
    public void openUserAgreement() {
        if (!SpUtils.getInstance().getBoolean("wy_user_privacy_is_show",false)) {
            UserAgreementFragment userAgreementFragment = UserAgreementFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isUserPrivacy", true);
            userAgreementFragment.setArguments(bundle);
            FragmentUtils.addFragment(getFragmentManager(), userAgreementFragment, ResourceLookup.getResourceId("content_fl", "id"));
        }
    }

    /**
     * Until the privacy flag is true, the agreement opens and the dialog stays. Afterwards the
     * login dialog closes, and the float-ball sidebar is shown if
     * FloatBallSidebarFrameLayout.isShowBingPhone is set.
     */
    public void proceedAfterPrivacy(){
        if (!SpUtils.getInstance().getBoolean("wy_user_privacy_is_show",false)) {
            openUserAgreement();
        } else {
            SdkCommonController.closeLoginDialog();
            if (FloatBallSidebarFrameLayout.isShowBingPhone) {
                FloatingMagnetView.showFloatBallSidebar();
            }
        }
    }

    @Override
    public void startCountDown() {
        // The current width is saved in count before the button is narrowed, so onFinish can
        // restore it.
        splitLineView.setVisibility(View.VISIBLE);
        getCodeButton.setEnabled(false);
        getCodeButton.setTextColor(Color.BLACK);
        getCodeButton.setBackgroundColor(Color.WHITE);
        getCodeButton.setText(ResourceLookup.getInteger(ResourceLookup.getResourceId("sms_count_down", "integer")) + "");
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();
        final int count=params1.width;
        params1.width = (int) ResourceLookup.getDimension(ResourceLookup.getResourceId("btn_count_down_width", "dimen"));
        getCodeButton.requestLayout();
        // Total time is the sms_count_down value times 1000 ms, ticking every 1000 ms. Each tick
        // shows whole seconds left by integer division; for example, 42750 ms shows "42".
        countDownTimer = new CountDownTimer(ResourceLookup.getInteger(ResourceLookup.getResourceId("sms_count_down", "integer")) * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText(millisUntilFinished / 1000+"");
            }

            // After the last tick the button returns to its enabled re-get state at its saved
            // width.
            public void onFinish() {
                resetCountDownButton(count);
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setText receives a string resource id here, which TextView resolves to the bind_phone
        // text.
        titleText.setText(ResourceLookup.getResourceId("bind_phone", "string"));
        if (backIcon !=null)backIcon.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceLookup.getResourceId("finish_btn", "id")) {
            // Requires accountInfo from the arguments; its uid goes to the presenter with the
            // finish request.
            presenter.onFinishClicked(accountInfo.getUid());
        } else if (view.getId() == ResourceLookup.getResourceId("get_verification_code_btn", "id")) {
            presenter.onGetCodeClicked();
        } else if (view.getId() == ResourceLookup.getResourceId("close_bing_phone_iv", "id")) {
            // Closing skips binding but still runs the same next-step routing as a successful
            // bind.
            proceedToNextStep();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Keys match those written by AskBindPhoneFragment.openBindPhone; both are looked up
            // from string resources.
            accountInfo = getArguments().getParcelable(ResourceLookup.getString(ResourceLookup.getResourceId("key_account_info", "string")));
            realNameAction = getArguments().getString(ResourceLookup.getString(ResourceLookup.getResourceId("wy_real_name_action", "string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceLookup.getResourceId("wy_fragment_bind_phone", "layout"), container, false);
        v.setOnTouchListener(this);
        initViews(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Release of the back key is consumed; presses and all other keys return false and
                // pass on.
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

    @Override
    public void setPresenter(BindPhoneContract.BindPhonePresenter p) {
        bindPresenter((BindPhoneContract.BindPhonePresenter) p);
    }
}
