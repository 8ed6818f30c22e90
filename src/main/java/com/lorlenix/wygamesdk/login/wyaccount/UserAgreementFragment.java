/*
 * Shows the user privacy text, filled in once the activity exists. When the user agrees, it stores
 * that choice and closes the login dialog. Views are found in onCreateView, and their text is set
 * in onActivityCreated, which runs after them.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.SpUtils;

/**
 * 用户协议 / 隐私政策页面，同意后关闭登录窗口
 */
public class UserAgreementFragment extends BaseFragment implements View.OnClickListener {
    private TextView titleText;
    private TextView contentText;
    private Button agreeButton;

    public static UserAgreementFragment newInstance() {
        return new UserAgreementFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceLookup.getResourceId("wy_fragment_user_agreement", "layout"), container, false);
        // Touches on the root are handed to the fragment's own touch handling, so they do not
        // reach the screens underneath.
        view.setOnTouchListener(this);
        titleText = (TextView) view.findViewById(ResourceLookup.getResourceId("title_tv", "id"));
        contentText = (TextView) view.findViewById(ResourceLookup.getResourceId("content_tv", "id"));
        agreeButton = (Button) view.findViewById(ResourceLookup.getResourceId("agree_btn", "id"));
        agreeButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The texts are filled here, after onCreateView has found the views; both come from string
        // resources.
        titleText.setText(ResourceLookup.getString(ResourceLookup.getResourceId("wy_user_privacy_title", "string")));
        contentText.setText(ResourceLookup.getString(ResourceLookup.getResourceId("wy_user_privacy_content", "string")));
    }

    @Override
    public void onClick(View v) {
        // The id check keeps other clicks from triggering this, even though only the agree button
        // is registered.
        if (v.getId() == ResourceLookup.getResourceId("agree_btn", "id")) {
            // The stored flag is written before the dialog closes, so the agreement is recorded
            // even if closing ends the screen.
            SpUtils.getInstance().put("wy_user_privacy_is_show", true);
            SdkCommonController.closeLoginDialog();
        }
    }
}
