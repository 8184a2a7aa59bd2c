/*
 * Covers the VIP purchase flow through the WebApi singleton: price lookup by VIP type, a WeChat
 * pay request for a purchase record and trade type, a payment-result query by order number, and
 * the order list. Each request carries its own BUZ id, 0 to 3.
 */
package com.dalmezo.aiclass.viewmodel;

import com.dalmezo.aiclass.app.WebApi;
import com.dalmezo.core.viewmodel.SimpleViewModel;

public class OrderViewModel extends SimpleViewModel {

    public static final int BUZ_GET_VIP = 0;
    public static final int BUZ_WX_PAY = 1;
    public static final int BUZ_QUERY_ORDER = 2;
    public static final int BUZ_GET_ORDER_LIST = 3;
    @Override
    public String getOkGoTag() {
        return "OrderViewModel";
    }

    public void httpGetVipPrice(String accessToken, String vipType) {
        httpRequest(WebApi.getInstance().apiGetVipPrice(BUZ_GET_VIP, accessToken, vipType));
    }

    /**
     * buyVipRecordId and tradeType are passed straight through; nothing here checks them.
     */
    public void httpWXPay(String accessToken, String buyVipRecordId, String tradeType) {
        httpRequest(WebApi.getInstance().apiWxPay(BUZ_WX_PAY, accessToken, buyVipRecordId, tradeType));
    }
    public void httpQueryOrderPayResult(String accessToken,  String orderNo){
        httpRequest(WebApi.getInstance().apiOrderQuery(BUZ_QUERY_ORDER, accessToken, orderNo));
    }
    public void httpGetOrderList(String accessToken) {
        httpRequest(WebApi.getInstance().apiGetOrderList(BUZ_GET_ORDER_LIST, accessToken));
    }
}
