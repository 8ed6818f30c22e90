/*
 * Real-name verification screen that collects a name and an ID card number and submits them with
 * the current account info. onCreateView reads the account info and a forced flag from the
 * arguments before bindViews runs, and bindViews hides the close button when the flag is set.
 * Tapping finish validates the input and sends the request; an ok response, like tapping close,
 * calls handleClose, which shows the user privacy agreement if a stored preference says it has not
 * been shown, and otherwise closes the login dialog. onResume focuses the root view and consumes
 * back-key release events while the screen is shown.
 */
package com.lorlenix.wygamesdk.login.realname;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultRealName.ResultRealNameBody;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.utils.DataUtils;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.MarqueTextView;
import com.lorlenix.wygamesdk.utils.RequestParams;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.SpUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

import okhttp3.ResponseBody;

/**
 * description: 实名认证界面显示
 **/
public class RealNameFragment extends BaseFragment implements View.OnClickListener {
    // 实名认证界面布局
    private LinearLayout rootLayout;

    // 真实姓名输入框
    private EditText nameEdit;
    // 身份证号码输入框
    private EditText idCardEdit;
    // 完成按钮
    private Button finishButton;
    // 关闭界面按钮
    private ImageView closeButton;
    // 账号信息
    private AccountInfo accountInfo;
    // 是否强制实名认证
    private boolean forced = false;

    /**
     * Empty public constructor that Android needs to recreate the fragment; inputs come from
     * arguments instead.
     */
    public RealNameFragment() {
    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(ResourceLookup.getResourceId("wy_real_name_ll", "id"));
        nameEdit = view.findViewById(ResourceLookup.getResourceId("wy_real_name_et", "id"));
        idCardEdit = view.findViewById(ResourceLookup.getResourceId("wy_real_id_card_et", "id"));
        finishButton = view.findViewById(ResourceLookup.getResourceId("finish_btn", "id"));
        closeButton = view.findViewById(ResourceLookup.getResourceId("close_real_name_btn", "id"));
        // 强制实名认证无关闭按钮
        if (this.forced) {
            // forced was set from the arguments in onCreateView before this call, so the close
            // button is already hidden when the view first shows.
            closeButton.setVisibility(View.GONE);
        }
        MarqueTextView.configure(idCardEdit);

        finishButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        ViewUtils.adjustLayout(rootLayout);
        ViewUtils.adaptText(finishButton);
    }

    /**
     * 描述: 提交实名认证
     */
    private void submitRealName(AccountInfo userInfo) {
        // Both values are trimmed, so input of only spaces counts as empty.
        String idCardNum = getIdCard();
        String name = getRealName();
        // An empty name also gets the ID card message, as only that string is used here.
        if (TextUtils.isEmpty(idCardNum) || TextUtils.isEmpty(name)) {
            showToast(ResourceLookup.getString(
                    ResourceLookup.getResourceId("please_enter_the_correct_id_card_number", "string")));
            return;
        }
        // The format check on the ID card number runs only after both fields are non-empty.
        if (!ResourceLookup.isIdCardNumber(idCardNum)) {
            showToast(ResourceLookup.getString(
                    ResourceLookup.getResourceId("please_enter_the_correct_id_card_number", "string")));
            return;
        }
        // userInfo is the accountInfo from the arguments and is null if none were given.
        requestRealName(idCardNum, name, userInfo);
    }

    /**
     * 描述: 显示toast信息
     **/
    final void showToast(String message) {
        ToastUtils.show(message);
    }

    public void requestRealName(String idCardNum, String name, AccountInfo userInfo) {
        // The inline observer handles the response as RealNameObserver does, except that errors
        // here also show the network-error toast and rejection text goes to LogUtils.error.
        RetrofitUtils.getInstance().realName(
                RequestParams.getInstance().realNameParams(idCardNum, name, userInfo),
                new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody value) {
                handleRealNameResponse(value);
            }

            @Override
            public void onError(Throwable e) {
                // Logged, and the user sees the network-error message.
                Log.e("DDDD","实名认证错误，请检查");
                showToast(
                        ResourceLookup.getString(ResourceLookup.getResourceId("wy_net_work_error", "string")));
            }

            @Override
            public void onComplete() {
            }

            public void handleRealNameResponse(ResponseBody value) {
                try {
                    String data = ResponseUtils.read(value);
                    ResultRealNameBody body = DataUtils.fromJson(data, ResultRealNameBody.class);
                    if (body != null) {
                        // A null status throws and is caught below, giving the network-error
                        // toast.
                        if (body.getStatus().equals("ok")) {
                            showToast(
                                    ResourceLookup.getString(ResourceLookup.getResourceId("wy_real_name_success", "string")));
                            // 关闭实名认证界面
                            handleClose();
                            // Zero for both resource ids turns off the pending activity transition
                            // animation.
                            getActivity().overridePendingTransition(0, 0);
                        } else {
                            LogUtils.error(body.getErrmsg());
                            // Same showToast as the other branches, named through the outer
                            // instance.
                            RealNameFragment.this.showToast(body.getErrmsg());
                        }
                    } else {
                        showToast(
                                ResourceLookup.getString(ResourceLookup.getResourceId("wy_net_work_error", "string")));
                    }
                } catch (Exception e) {
                    // Read or parse exceptions show the network-error message too.
                    e.printStackTrace();
                    showToast(
                            ResourceLookup.getString(ResourceLookup.getResourceId("wy_net_work_error", "string")));
                }
            }
        });
    }

    /**
     * 描述: 获取真实姓名输入框的字符
     */
    public String getRealName() {
        return nameEdit.getText().toString().trim();
    }

    /**
     * 描述: 获取身份证号码输入框的字符
     */
    public String getIdCard() {
        return idCardEdit.getText().toString().trim();
    }

    /**
     * 描述:展示用户隐私保护
     **/
    public void showUserAgreement() {
        // The agreement is shown only while the preference is false or missing; nothing in this
        // class sets it.
        if (!SpUtils.getInstance().getBoolean("wy_user_privacy_is_show", false)) {
            UserAgreementFragment fragment =
                    UserAgreementFragment.newInstance();
            Bundle args = new Bundle();
            args.putBoolean("isUserPrivacy", true);
            fragment.setArguments(args);
            FragmentUtils.showFragment(this.getFragmentManager(), fragment,
                    ResourceLookup.getResourceId("content_fl", "id"));
        }
    }

    /**
     * 描述: 未展示过用户隐私保护时展示，否则关闭界面
     */
    public void handleClose() {
        if (!SpUtils.getInstance().getBoolean("wy_user_privacy_is_show", false)) {
            showUserAgreement();
        } else {
            SdkCommonController.closeLoginDialog();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceLookup.getResourceId("close_real_name_btn", "id")) {
            handleClose();
        } else if (v.getId() == ResourceLookup.getResourceId("finish_btn", "id")) {
            // Submits with accountInfo as read from the arguments in onCreateView.
            submitRealName(accountInfo);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                ResourceLookup.getResourceId("wy_fragment_real_name", "layout"), container, false);
        view.setOnTouchListener(this);
        Bundle args = getArguments();
        // Without arguments, accountInfo stays null and forced stays false.
        if (args != null) {
            accountInfo = args.getParcelable(
                    ResourceLookup.getString(ResourceLookup.getResourceId("key_account_info", "string")));
            // Bundle.getBoolean returns false when the key is absent, so the screen is forced only
            // when the flag is stored as true.
            forced = args.getBoolean(ResourceLookup.getString(ResourceLookup.getResourceId("wy_is_coerce", "string")));
        }
        // bindViews runs after forced is read because it hides the close button based on it.
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 实名认证界面显示时拦截返回键
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Each resume attaches a new listener, replacing the previous one; it returns true only
        // for the back key's up event, so the down event and all other keys pass through.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 消费返回键抬起事件
                return event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }
}
