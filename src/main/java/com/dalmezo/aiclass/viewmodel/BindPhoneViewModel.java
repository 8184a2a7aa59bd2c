/*
 * Issues the two requests of phone binding, a verification-code request and the bind itself, each
 * built by the WebApi singleton and passed to the inherited httpRequest.
 */
package com.dalmezo.aiclass.viewmodel;

import com.dalmezo.aiclass.app.WebApi;
import com.dalmezo.core.viewmodel.SimpleViewModel;

public class BindPhoneViewModel extends SimpleViewModel {

    public static final int BUZ_BIND_PHONE = 0;
    /**
     * Ids are 0 and 2 with nothing at 1; the code-request id has the same value as
     * LoginViewModel's BUZ_GET_V_CODE.
     */
    public static final int BUZ_GET_V_CODE = 2;

    @Override
    public String getOkGoTag() {
        return "BindPhoneViewModel";
    }


    public void httpGetVCode(String phone) {
        httpRequest(WebApi.getInstance().apiGetVCode(BUZ_GET_V_CODE, phone));
    }

    public void httpBindPhone(String unionId, String phone, String code, String openId, String accessToken) {
        httpRequest(WebApi.getInstance().apiBindPhone(BUZ_BIND_PHONE, unionId, phone, code, openId, accessToken));

    }

}
