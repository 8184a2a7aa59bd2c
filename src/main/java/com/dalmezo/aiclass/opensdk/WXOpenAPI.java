/*
 * Wraps WeChatStandIn for login, pay and share. pay and login call it on the caller's thread, then
 * post the response to the main looper so EventBus subscribers get PayResultEvent or
 * AuthResultEvent there. Share calls return nothing. shareImg passes null title, description and
 * url, so only the bitmap is sent.
 */
package com.dalmezo.aiclass.opensdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.dalmezo.aiclass.opensdk.auth.AuthResultEvent;
import com.dalmezo.aiclass.opensdk.pay.PayResultEvent;
import com.dalmezo.aiclass.opensdk.pay.WXPayEntity;
import com.tencent.mm.opensdk.WeChatStandIn;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信登录、支付、分享。支付和登录的结果像微信回调页面那样，回到主线程后以
 * PayResultEvent / AuthResultEvent 发出。scene：0 好友会话，1 朋友圈。
 */
public class WXOpenAPI {

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Bound to the main looper, so posted events run on the UI thread whichever thread calls pay
     * or login.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public WXOpenAPI(Context context) {
    }

    public void pay(WXPayEntity entity) {
        WeChatStandIn.Resp resp = WeChatStandIn.pay(entity.getAppid(), entity.getPartnerid(), entity.getPrepayid(),
                entity.getPackageValue(), entity.getNoncestr(), entity.getTimestamp(), entity.getSign());
        // resp is effectively final, so the lambda can capture it; the event is built on the main
        // thread.
        mHandler.post(() -> EventBus.getDefault().post(new PayResultEvent(resp.errCode, resp.errStr)));
    }

    public void login() {
        WeChatStandIn.Resp resp = WeChatStandIn.auth(WX_APP_ID);
        mHandler.post(() -> EventBus.getDefault().post(new AuthResultEvent(resp.errCode, resp.openid, resp.unionid)));
    }

    public void shareImg(Bitmap bitmap, int scene) {
        WeChatStandIn.share(WX_APP_ID, null, null, null, bitmap, scene);
    }

    public void shareUrl(String title, String description, String webpageUrl, Bitmap thumb, int scene) {
        WeChatStandIn.share(WX_APP_ID, title, description, webpageUrl, thumb, scene);
    }
}
