/*
 * Sends the change-password request with both passwords run through Md5Utils.encrypt and passes
 * the raw response body to the caller's observer. savePwd is a separate local step that does not
 * wait for the request. It rewrites the stored record of one account so that its saved password
 * hash becomes the hash of the new password.
 */
package com.lorlenix.wygamesdk.login.wyaccount.changepwd;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.db.AccountDao;
import com.lorlenix.wygamesdk.login.second.select.SwitchAccountModel;
import com.lorlenix.wygamesdk.utils.Md5Utils;
import com.lorlenix.wygamesdk.utils.RequestParams;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

public class ChangePwdModel {

    public void changePwd(String account, String oldPwd, String newPwd, Observer<ResponseBody> observer) {
        // Only the hashes go into the request parameters; the plain passwords never reach
        // RequestParams.
        RetrofitUtils.getInstance().changePwd(RequestParams.getInstance().changePwdParams(account, Md5Utils.encrypt(oldPwd), Md5Utils.encrypt(newPwd)), observer);
    }

    /**
     * 本地保存的账号改用新密码，自动登录时才能通过校验
     */
    public void savePwd(String uid, String newPwd) {
        // Linear scan of the saved accounts. The first record whose uid matches is saved again
        // with every other field copied unchanged, and the loop stops there. If no record matches,
        // nothing is written. uid must not be null, because uid.equals is called on it.
        for (AccountInfo saved : new SwitchAccountModel().loadAccounts()) {
            if (uid.equals(saved.getUid())) {
                AccountDao.save(saved.getUid(), saved.getAccount(), Md5Utils.encrypt(newPwd), saved.getToken(), saved.getLoginType(), saved.getPhone());
                return;
            }
        }
    }
}
