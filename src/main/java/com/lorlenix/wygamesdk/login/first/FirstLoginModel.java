package com.lorlenix.wygamesdk.login.first;

import android.text.TextUtils;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.db.AccountCursor;
import com.lorlenix.wygamesdk.db.AccountDao;
import com.lorlenix.wygamesdk.login.fast.FastLoginManager;
import com.lorlenix.wygamesdk.utils.ResourceLookup;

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
        AccountInfo info = null;
        AccountCursor cursor = new AccountCursor(AccountDao.query());
        if (cursor.moveToFirst()) {
            info = cursor.getAccountInfo();
        }
        cursor.close();
        return info;
    }

    /**
     * 最近登录过的手机号账号，没有则为 null
     */
    public AccountInfo loadPhoneAccount() {
        AccountCursor cursor = new AccountCursor(AccountDao.query());
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                AccountInfo info = cursor.getAccountInfo();
                if (!TextUtils.isEmpty(info.getPhone())) {
                    return info;
                }
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 最近登录过的游客账号，没有则为 null
     */
    public AccountInfo loadVisitorAccount() {
        String visitorType = ResourceLookup.getString(ResourceLookup.getResourceId("login_type_visitor", "string"));
        AccountCursor cursor = new AccountCursor(AccountDao.query());
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                AccountInfo info = cursor.getAccountInfo();
                if (visitorType.equals(info.getLoginType())) {
                    return info;
                }
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
