/*
 * Read-only order parameters mapped by Gson. Every field is a string passed unchanged to
 * WeChatStandIn.pay, including timestamp, so no number conversion happens here.
 */
package com.dalmezo.aiclass.opensdk.pay;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器下单返回的微信支付参数，outTradeNo 用于查询订单结果
 */
public class WXPayEntity {

    private String outTradeNo;
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * The JSON key "package" is a Java keyword, so the annotation maps it to packageValue.
     */
    @SerializedName("package")
    private String packageValue;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
