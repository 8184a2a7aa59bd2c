// Stand-in for OkGo's Response (com.lzy.okgo.model), not served: carries the response body, null
// for a failed request.
package com.lzy.okgo.model;

public class Response<T> {

    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
