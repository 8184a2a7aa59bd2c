// Stand-in for OkGo (com.lzy.okgo), which is not served: only the members this project calls, with
// the work done by OkHttp 3.14.9. Works without an init call.
package com.lzy.okgo;

import com.lzy.okgo.request.Request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private final OkHttpClient okHttpClient = new OkHttpClient();
    private final List<Call> calls = new ArrayList<>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> Request<T> get(String url) {
        return new Request<>(url, false);
    }

    public static <T> Request<T> post(String url) {
        return new Request<>(url, true);
    }

    /**
     * A new call, kept until its answer has been handed over, so a cancel reaches it until then.
     */
    public synchronized Call newCall(okhttp3.Request request) {
        Call call = okHttpClient.newCall(request);
        calls.add(call);
        return call;
    }

    /**
     * False when the call was cancelled, so its answer must not be handed over.
     */
    public synchronized boolean finished(Call call) {
        return calls.remove(call);
    }

    /**
     * Cancels the requests with this tag whose answer has not been handed over; they get no callback.
     */
    public synchronized void cancelTag(Object tag) {
        for (Iterator<Call> it = calls.iterator(); it.hasNext(); ) {
            Call call = it.next();
            if (tag.equals(call.request().tag())) {
                call.cancel();
                it.remove();
            }
        }
    }

    public synchronized void cancelAll() {
        for (Call call : calls) {
            call.cancel();
        }
        calls.clear();
    }
}
