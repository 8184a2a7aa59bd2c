// Stand-in for OkGo's GET/POST requests (com.lzy.okgo.request), not served: sends through OkHttp,
// GET parameters as a query string, POST parameters as url-encoded form fields, in order. The
// callback runs on the main thread; a request whose tag was cancelled gets none.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;

public class Request<T> {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final String url;
    private final boolean post;
    private Object tag;
    private HttpParams params = new HttpParams();

    public Request(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    public Request<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Request<T> params(HttpParams params) {
        this.params = params;
        return this;
    }

    public void execute(final StringCallback callback) {
        final Call call;
        try {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            FormBody.Builder form = new FormBody.Builder();
            for (String[] param : params.params) {
                if (post) {
                    form.add(param[0], param[1]);
                } else {
                    urlBuilder.addQueryParameter(param[0], param[1]);
                }
            }
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(urlBuilder.build()).tag(tag);
            if (post) {
                builder.post(form.build());
            }
            call = OkGo.getInstance().newCall(builder.build());
        } catch (IllegalArgumentException e) {
            MAIN_HANDLER.post(() -> callback.onError(new Response<String>(null)));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(call, callback, null);
            }

            @Override
            public void onResponse(Call c, okhttp3.Response response) {
                String body = null;
                try {
                    if (response.isSuccessful()) {
                        body = response.body().string();
                    }
                } catch (IOException ignored) {
                } finally {
                    response.close();
                }
                deliver(call, callback, body);
            }
        });
    }

    /**
     * A null body means the request failed. Whether the call was cancelled is checked on the main
     * thread, since a tag may be cancelled after the answer came in.
     */
    private static void deliver(final Call call, final StringCallback callback, final String body) {
        MAIN_HANDLER.post(() -> {
            if (!OkGo.getInstance().finished(call)) {
                return;
            }
            if (body == null) {
                callback.onError(new Response<String>(null));
            } else {
                callback.onSuccess(new Response<>(body));
            }
        });
    }
}
