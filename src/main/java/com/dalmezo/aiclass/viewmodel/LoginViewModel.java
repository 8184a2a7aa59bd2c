/*
 * Starts the login requests: account and password, a WeChat login from an app id and a uuid, and a
 * verification-code request by phone. The first two also forward pushDeviceId; each goes to
 * httpRequest with its own BUZ id.
 */
package com.dalmezo.aiclass.viewmodel;

import com.dalmezo.aiclass.app.WebApi;
import com.dalmezo.core.viewmodel.SimpleViewModel;

public class LoginViewModel extends SimpleViewModel {
    public static final int BUZ_LOGIN = 0;
    public static final int BUZ_LOGIN_WX = 1;
    public static final int BUZ_GET_V_CODE = 2;

    @Override
    public String getOkGoTag() {
        return "LoginViewModel";
    }

    public void httpDoLogin(String account, String password, String pushDeviceId) {
        httpRequest(WebApi.getInstance().apiLogin(BUZ_LOGIN, account, password, pushDeviceId));
    }

    public void httpDoLoginByWX(String wxAppId, String uuId, String pushDeviceId) {
        httpRequest(WebApi.getInstance().apiWechatLogin(BUZ_LOGIN_WX, wxAppId, uuId, pushDeviceId));
    }

    public void httpGetVCode(String phone) {
        httpRequest(WebApi.getInstance().apiGetVCode(BUZ_GET_V_CODE, phone));
    }


}
