/*
 * Immutable event built by WXOpenAPI.login from the response's errCode, openid and unionid, and
 * delivered on the main thread.
 */
package com.dalmezo.aiclass.opensdk.auth;

/**
 * 微信授权登录结果：code 0 成功（带 openid、unionid），其他为失败
 */
public class AuthResultEvent {
    private int code;
    private String openid;
    private String unionid;

    public AuthResultEvent(int code, String openid, String unionid) {
        this.code = code;
        this.openid = openid;
        this.unionid = unionid;
    }

    public int getCode() {
        return code;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
