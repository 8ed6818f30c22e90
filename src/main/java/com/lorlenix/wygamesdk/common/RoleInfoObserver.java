/*
 * RxJava observer for the send-role-info request made by SdkController.reportRoleInfo. Each
 * emitted response body is read into a string and parsed as ResultSendRoleInfoBody. When the
 * status is "ok", it forwards the role to FusionUtil for non-empty channel numbers other than 0, 1
 * and 2. In the test environment it also stores a summary line in SdkConfig.roleInfoText.
 * Subscription, error and completion events are ignored.
 */
package com.lorlenix.wygamesdk.common;

import android.text.TextUtils;

import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.bean.result.ResultSendRoleInfo.ResultSendRoleInfoBody;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.utils.ResponseUtils;
import com.lorlenix.wygamesdk.utils.DataUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

final class RoleInfoObserver implements Observer<ResponseBody> {
    final RoleInfo roleInfo;

    RoleInfoObserver(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public void handleRoleResponse(ResponseBody response) {
        // Any exception from reading, parsing or a null status is caught and only printed, so no
        // caller is told the report failed.
        try {
            String responseString = ResponseUtils.read(response);
            ResultSendRoleInfoBody data = DataUtils.fromJson(responseString, ResultSendRoleInfoBody.class);
            if (data != null) {
                if (data.getStatus().equals("ok")) {
                    if (!TextUtils.isEmpty(FusionUtil.getInstance().channelNum) && !FusionUtil.getInstance().channelNum.equals("0") && !FusionUtil.getInstance().channelNum.equals("1") && !FusionUtil.getInstance().channelNum.equals("2")) {
                        FusionUtil.getInstance().fusionSendRoleInfo(roleInfo);
                    }
                    if (SdkConfig.env.equals("test")) {
                        // For a role named Hero with id 42 at level 10, this yields "name:Hero;
                        // id:42; Lev:10".
                        SdkConfig.roleInfoText = "name:" + roleInfo.getRoleName() + "; id:" + roleInfo.getRoleId() + "; Lev:" + roleInfo.getRoleLev();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(ResponseBody response) {
        handleRoleResponse(response);
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
