/*
 * Read-only price bean; prices stay strings, so nothing here rounds or converts them.
 */
package com.dalmezo.aiclass.model;

/**
 * VIP商品价格信息
 */
public class VipInfoEntity {

    private String productId;
    private String productName;
    private String price;
    private String priceDiscount;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceDiscount() {
        return priceDiscount;
    }
}
