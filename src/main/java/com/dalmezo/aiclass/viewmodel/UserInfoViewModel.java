/*
 * Reads and edits the logged-in user's profile through the WebApi singleton: details, gender and
 * birthday, mobile, WeChat binding and unbinding, and a verification code. Every call except the
 * code request sends the login token read from AppConfig at call time.
 */
package com.dalmezo.aiclass.viewmodel;

import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.app.WebApi;
import com.dalmezo.core.viewmodel.SimpleViewModel;

public class UserInfoViewModel extends SimpleViewModel {
    /**
     * These ids are per-instance fields, not static constants as in the other view models, so they
     * are read from an instance, and changing one alters later requests of that instance.
     */
    public int BUZ_GET_USER_INFO = 0;
    public int BUZ_UPDATE_USER_INFO = 1;
    public int BUZ_UPDATE_PHONE = 2;
    public int BUZ_UPDATE_WECHAT = 3;
    public int BUZ_UPDATE_ICON = 4;
    public int BUZ_GET_V_CODE = 5;
    public int BUZ_RELIEVE_WECHAT = 6;
    @Override
    public String getOkGoTag() {
        return "UserInfoViewModel";
    }

    public void httpGetUserInfo() {
        httpRequest(WebApi.getInstance().apiGetUserDetail(BUZ_GET_USER_INFO, AppConfig.getLoginUserToken()));
    }

    public void httpUploadFile() {
    }

    public void httpUpdateUserInfo(int gender, String birthday) {
        httpRequest(WebApi.getInstance().apiUpdateMember(BUZ_UPDATE_USER_INFO, AppConfig.getLoginUserToken(), gender, birthday));
    }

    public void httpUpdateMemberMobile(String accessToken, String mobile){
        // Two tokens travel here: the stored login token first, then the accessToken argument,
        // before the mobile.
        httpRequest(WebApi.getInstance().apiUpdateMemberMobile(BUZ_UPDATE_PHONE, AppConfig.getLoginUserToken(), accessToken, mobile));
    }
    public void httpUpdateWeChat(String openId, String accessToken) {
        httpRequest(WebApi.getInstance().apiUpdateWeChatting(BUZ_UPDATE_WECHAT, AppConfig.getLoginUserToken(), openId, accessToken));
    }

    public void httpRelieveWeChat() {
        httpRequest(WebApi.getInstance().apiRelieveMemberWeChatting(BUZ_RELIEVE_WECHAT, AppConfig.getLoginUserToken()));
    }

    public void httpGetVCode(String phone) {
        httpRequest(WebApi.getInstance().apiGetVCode(BUZ_GET_V_CODE, phone));
    }


}
