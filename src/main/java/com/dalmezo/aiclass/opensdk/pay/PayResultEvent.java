/*
 * Immutable event built by WXOpenAPI.pay from the response's errCode and errStr, delivered on the
 * main thread.
 */
package com.dalmezo.aiclass.opensdk.pay;

/**
 * 微信支付结果：code 0 成功，-2 用户取消，其他为失败
 */
public class PayResultEvent {
    private int code;
    private String msg;

    public PayResultEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
