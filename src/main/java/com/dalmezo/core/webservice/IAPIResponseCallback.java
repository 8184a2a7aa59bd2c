/*
 * Receives a DataProxy request's outcome together with the identifying values from its ApiParams.
 */
package com.dalmezo.core.webservice;

/**
 * 网络调用回调
 */
public interface IAPIResponseCallback {

    void onSuccess(int requestBuz, String requestTag, String requestObj1, String requestObj2, String response);

    void onError(int requestBuz, String requestTag, String requestObj1, String requestObj2);
}
