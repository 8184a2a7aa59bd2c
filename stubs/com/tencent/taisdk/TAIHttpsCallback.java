package com.tencent.taisdk;

/**
 * Stand-in for the Tencent SOE SDK's TAIHttpsCallback (SDK not served here): the answer of a
 * TAIHttps request, on its background thread.
 */
public interface TAIHttpsCallback {

    void onSuccess(String response);

    void onError(int errcode, String errmsg);
}
