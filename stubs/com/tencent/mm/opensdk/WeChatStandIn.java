// Stand-in for the WeChat OpenSDK and the WeChat app (can't be had here): a payment is never
// made (the purchase check stays in force), a sign-in answers one fixed stand-in account, a share
// counts as sent. WXOpenAPI hands its requests to it.
package com.tencent.mm.opensdk;

import android.graphics.Bitmap;

public class WeChatStandIn {

    public static final int ERR_OK = 0;
    public static final int ERR_COMM = -1;

    public static final String ACCOUNT_OPENID = "wx_standin_openid";
    public static final String ACCOUNT_UNIONID = "wx_standin_unionid";

    /** What the WeChat callback screen would receive. */
    public static class Resp {
        public final int errCode;
        public final String errStr;
        public final String openid;
        public final String unionid;

        Resp(int errCode, String errStr, String openid, String unionid) {
            this.errCode = errCode;
            this.errStr = errStr;
            this.openid = openid;
            this.unionid = unionid;
        }
    }

    public static Resp pay(String appId, String partnerId, String prepayId, String packageValue,
                           String nonceStr, String timeStamp, String sign) {
        return new Resp(ERR_COMM, "(微信支付不可用)", null, null);
    }

    public static Resp auth(String appId) {
        return new Resp(ERR_OK, null, ACCOUNT_OPENID, ACCOUNT_UNIONID);
    }

    public static Resp share(String appId, String title, String description, String webpageUrl, Bitmap image, int scene) {
        return new Resp(ERR_OK, null, null, null);
    }
}
