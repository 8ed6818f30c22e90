/*
 * Tells a user who forgot the password, with no phone bound, to contact customer service. The
 * message is a string resource with the contact from SdkConfig.customerServiceQq appended, and the
 * back button returns to the other-login-methods screen.
 */
package com.lorlenix.wygamesdk.login.wyaccount.WyForgetPwd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.login.second.other.OtherLoginMethodFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;

/**
 * 忘记密码且未绑定手机：提示联系客服
 */
public class ForgetPwdFragment extends BaseFragment implements View.OnClickListener {
    private TextView contentText;
    private ImageView backIv;

    public static ForgetPwdFragment newInstance() {
        return new ForgetPwdFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceLookup.getResourceId("wy_fragment_forget_pwd", "layout"), container, false);
        // Touches on the root go to the fragment itself instead of the views beneath it.
        view.setOnTouchListener(this);
        contentText = (TextView) view.findViewById(ResourceLookup.getResourceId("content_tv", "id"));
        backIv = (ImageView) view.findViewById(ResourceLookup.getResourceId("back_iv", "id"));
        backIv.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Null or empty becomes "", so the text never ends in "null"; an unset contact leaves the
        // resource message alone.
        String qq = TextUtils.isEmpty(SdkConfig.customerServiceQq) ? "" : SdkConfig.customerServiceQq;
        contentText.setText(ResourceLookup.getString(ResourceLookup.getResourceId("wy_forget_pwd_no_phone", "string")) + qq);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceLookup.getResourceId("back_iv", "id")) {
            // A new OtherLoginMethodFragment replaces this one in content_fl; it is created
            // directly, without newInstance or arguments.
            FragmentUtils.showFragment(getFragmentManager(), new OtherLoginMethodFragment(), ResourceLookup.getResourceId("content_fl", "id"));
        }
    }
}
