/*
 * Read-only order bean filled by field mapping. Amounts and times stay as the strings received, so
 * nothing here parses or formats them.
 */
package com.dalmezo.aiclass.model;

/**
 * 我的订单一项
 */
public class OrderEntity {

    private String productName;
    private String payAmount;
    private String openTime;
    private String expiredTime;
    private String outTradeNo;

    public String getProductName() {
        return productName;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }
}
