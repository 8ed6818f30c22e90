/*
 * Network and storage side of visitor login. Each login method builds request parameters with
 * RequestParams, sends them with RetrofitUtils and passes the caller's observer through. The
 * storage methods delegate to AccountDao.
 */
package com.lorlenix.wygamesdk.login.visitor;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.db.AccountDao;
import com.lorlenix.wygamesdk.utils.RequestParams;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

public class VisitorModelImpl implements VisitorContract.VisitorModel {
    @Override
    public void login(Observer<ResponseBody> observer) {
       // Fresh visitor login: every field is blank except the login type. The type is resolved
       // from the login_type_visitor string resource and sent both inside the parameters and as
       // the separate type argument.
       RetrofitUtils.getInstance()
               .login(RequestParams.getInstance().build("","","","",
                       ResourceLookup.getString(ResourceLookup.getResourceId("login_type_visitor","string")),
                       "", "","","",null),
                       ResourceLookup.getString(ResourceLookup.getResourceId("login_type_visitor","string")) ,observer);
    }

    @Override
    public void loginWithToken(String token, String account, String pwd, Observer<ResponseBody> observer) {
        String type = ResourceLookup.getString(ResourceLookup.getResourceId("login_type_check_token","string"));
        // The token goes in the first parameter slot, and account and password go in the third and
        // fourth, the same slots the switch-account login uses for account and password.
        RetrofitUtils.getInstance().login(RequestParams.getInstance().build(token,"",account, pwd, type, "", "", "", "",null),
                type, observer);
    }

    @Override
    public void loginWithWxCode(String code, Observer<ResponseBody> observer) {
        RetrofitUtils.getInstance().login(RequestParams.getInstance().build("", "","", "",
                ResourceLookup.getString(ResourceLookup.getResourceId("wy_login_type_wx","string")),
                code, "","","",null),
                ResourceLookup.getString(ResourceLookup.getResourceId("wy_login_type_wx","string")), observer);
    }

    @Override
    public void saveAccount(String uid, String account, String pwd, String accessToken, String loginType, String phone) {
        AccountDao.save(uid, account, pwd, accessToken, loginType, phone);
    }

    @Override
    public void updateAccount(String uid, String account) {
        AccountDao.update(uid,account);
    }
}
