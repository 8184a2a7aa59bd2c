/*
 * A mutable, chainable description of one HTTP call: the method, URL, a tag and business code, two
 * free strings, an OkGo tag and an ordered list of key/value parameters. Every setter and
 * putRequestParams overload returns this, so a request can be built in one expression. Each
 * putRequestParams overload turns its value into a String and appends it through put, which
 * creates the list on first use. DataProxy reads the finished object to send the request and to
 * label the callback.
 */
package com.dalmezo.core.webservice;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口的参数
 */
public class ApiParams {
    private HttpRequestType requestType;//接口请求类型
    /**
     * Never read when the request is built; DataProxy only hands it back unchanged to both
     * callback methods. It stays 0 if never set.
     */
    private int requestBuz;//针对业务
    private String requestUrl;//接口地址
    private String requestTag;//接口标记
    /**
     * Like requestObj2, this is never sent to the server and is only echoed to
     * IAPIResponseCallback, so a shared callback can tell calls apart.
     */
    private String requestObj1;
    private String requestObj2;

    /**
     * Null until the first put. DataProxy treats null and empty alike and sends no parameters.
     * Duplicate keys are kept as separate entries in insertion order.
     */
    private List<Params> requestParams;//接口参数
    /**
     * When null or empty, DataProxy tags the request with "app" instead.
     */
    private String okgoTag;

    public HttpRequestType getRequestType() {
        return requestType;
    }

    public int getRequestBuz() {
        return requestBuz;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getRequestTag() {
        return requestTag;
    }

    public String getRequestObj1() {
        return requestObj1;
    }

    public String getRequestObj2() {
        return requestObj2;
    }

    public String getOkgoTag() {
        return okgoTag;
    }

    /**
     * Returns the live list, not a copy, and it may be null.
     */
    public List<Params> getRequestParams() {
        return requestParams;
    }

    public ApiParams setRequestType(HttpRequestType requestType) {
        this.requestType = requestType;
        return this;
    }

    public ApiParams setRequestBuz(int requestBuz) {
        this.requestBuz = requestBuz;
        return this;
    }

    public ApiParams setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public ApiParams setRequestTag(String requestTag) {
        this.requestTag = requestTag;
        return this;
    }

    public ApiParams setRequestObj1(String requestObj1) {
        this.requestObj1 = requestObj1;
        return this;
    }

    public ApiParams setRequestObj2(String requestObj2) {
        this.requestObj2 = requestObj2;
        return this;
    }

    public ApiParams setOkgoTag(String okgoTag) {
        this.okgoTag = okgoTag;
        return this;
    }

    public ApiParams putRequestParams(String key, String value) {
        put(key, value);
        return this;
    }

    public ApiParams putRequestParams(String key, boolean value) {
        put(key, String.valueOf(value));
        return this;
    }

    public ApiParams putRequestParams(String key, int value) {
        put(key, String.valueOf(value));
        return this;
    }

    /**
     * String.valueOf on a double writes 2.0 as "2.0", so whole numbers sent this way keep a
     * trailing ".0". Use the int overload for those.
     */
    public ApiParams putRequestParams(String key, double value) {
        put(key, String.valueOf(value));
        return this;
    }

    public ApiParams putRequestParams(String key, float value) {
        put(key, String.valueOf(value));
        return this;
    }

    /**
     * Appends only and never replaces an entry, so putting "page" twice sends both pairs.
     */
    private void put(String key, String value) {
        if (requestParams == null) {
            requestParams = new ArrayList<>();
        }
        requestParams.add(new Params(key, value));
    }

    /**
     * HTTP连接类型
     */
    public enum HttpRequestType {
        GET, POST
    }

    /**
     * HTTP连接参数
     */
    public class Params {
        private String key;
        private String value;

        public Params(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
