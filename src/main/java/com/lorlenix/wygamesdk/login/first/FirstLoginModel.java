/*
 * Looks up locally saved accounts for the first login screen and reports whether fast login is
 * ready. Each lookup method builds a new SwitchAccountModel and reloads the whole list, so every
 * call sees the current saved state and nothing is cached here.
 */
package com.lorlenix.wygamesdk.login.first;

import android.text.TextUtils;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.login.fast.FastLoginManager;
import com.lorlenix.wygamesdk.login.second.select.SwitchAccountModel;
import com.lorlenix.wygamesdk.utils.ResourceLookup;

import java.util.List;

public class FirstLoginModel {

    /**
     * 一键登录环境检测已通过
     */
    public boolean isFastLoginAvailable() {
        return FastLoginManager.getInstance().tokenVerified;
    }

    /**
     * 最近登录的账号，没有则为 null
     */
    public AccountInfo loadAccount() {
        List<AccountInfo> accounts = new SwitchAccountModel().loadAccounts();
        // Returns the first entry of the loaded list, or null when nothing is saved.
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    /**
     * 最近登录过的手机号账号，没有则为 null
     */
    public AccountInfo loadPhoneAccount() {
        for (AccountInfo info : new SwitchAccountModel().loadAccounts()) {
            // Returns the first account in list order that has a non-empty phone;
            // TextUtils.isEmpty treats a null phone as empty.
            if (!TextUtils.isEmpty(info.getPhone())) {
                return info;
            }
        }
        return null;
    }

    /**
     * 最近登录过的游客账号，没有则为 null
     */
    public AccountInfo loadVisitorAccount() {
        String visitorType = ResourceLookup.getString(ResourceLookup.getResourceId("login_type_visitor", "string"));
        for (AccountInfo info : new SwitchAccountModel().loadAccounts()) {
            // Calling equals on the resource string means an account with a null login type simply
            // does not match.
            if (visitorType.equals(info.getLoginType())) {
                return info;
            }
        }
        return null;
    }
}
