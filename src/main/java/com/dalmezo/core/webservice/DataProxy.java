/*
 * Sends one HTTP request through OkGo, described by an ApiParams, and reports the outcome to an
 * IAPIResponseCallback. Set the params and the callback, then call request(). request() builds
 * HttpParams from the parameter list, sends a POST only when the type is POST and a GET otherwise,
 * and tags the call. The inner callback reads apiParams and responseCallback when the response
 * arrives, not when the request was sent. Replacing either one before an earlier request returns
 * therefore changes how that earlier response is reported.
 */
package com.dalmezo.core.webservice;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

/**
 * 网络调用代理层
 */
public class DataProxy {
    private ApiParams apiParams;
    private IAPIResponseCallback responseCallback;

    public DataProxy setApiParams(ApiParams apiParams) {
        this.apiParams = apiParams;
        return this;
    }

    public DataProxy setApiResponseCallback(IAPIResponseCallback callback) {
        this.responseCallback = callback;
        return this;
    }

    /**
     * Returns at once, and calls neither callback, when apiParams or its URL is missing. After
     * dispatch the result arrives only through CLONGCallback.
     */
    public void request() {
        if (apiParams == null) { return; }
        //接口地址为空
        if (TextUtils.isEmpty(apiParams.getRequestUrl())) { return; }

        // Stays null for a null or empty list, which selects the branches that send no parameters.
        HttpParams params = null;
        if (apiParams.getRequestParams() != null && apiParams.getRequestParams().size() > 0) {
            params = new HttpParams();
            for (ApiParams.Params param : apiParams.getRequestParams()) {
                params.put(param.getKey(), param.getValue());
            }
        }

        // A null request type fails the POST test and is sent as GET.
        if (params != null) {
            //有请求参数
            if (apiParams.getRequestType() == ApiParams.HttpRequestType.POST) {
                //POST请求
                OkGo.<String>post(apiParams.getRequestUrl())
                        .tag(getOkgoTag())
                        .params(params)
                        .execute(new CLONGCallback());
            } else {
                //Get请求
                OkGo.<String>get(apiParams.getRequestUrl())
                        .tag(getOkgoTag())
                        .params(params)
                        .execute(new CLONGCallback());
            }
        } else {
            //无请求参数
            if (apiParams.getRequestType() == ApiParams.HttpRequestType.POST) {
                //POST请求
                OkGo.<String>post(apiParams.getRequestUrl())
                        .tag(getOkgoTag())
                        .execute(new CLONGCallback());
            } else {
                //Get请求
                OkGo.<String>get(apiParams.getRequestUrl())
                        .tag(getOkgoTag())
                        .execute(new CLONGCallback());
            }
        }
    }

    /**
     * Every request without its own tag shares "app", so cancelling OkGo requests by that tag
     * cancels all of them together.
     */
    private String getOkgoTag() {
        if (TextUtils.isEmpty(apiParams.getOkgoTag())) {
            return "app";
        }
        return apiParams.getOkgoTag();
    }

    /**
     * OKHTTP
     */
    private class CLONGCallback extends StringCallback {

        /**
         * Passes the raw body string, which the receiver can wrap in ApiResponse. With no callback
         * set, the response is dropped.
         */
        @Override
        public void onSuccess(Response<String> response) {
            if (responseCallback != null) {
                responseCallback.onSuccess(
                        apiParams.getRequestBuz(),
                        apiParams.getRequestTag(),
                        apiParams.getRequestObj1(),
                        apiParams.getRequestObj2(),
                        response.body());
            }
        }

        /**
         * No body or error detail is forwarded, only the identifying values the request was built
         * with.
         */
        @Override
        public void onError(Response<String> response) {
            if (responseCallback != null) {
                responseCallback.onError(
                        apiParams.getRequestBuz(),
                        apiParams.getRequestTag(),
                        apiParams.getRequestObj1(),
                        apiParams.getRequestObj2());
            }
        }
    }
}
