// Stand-in for OkGo's HttpParams (com.lzy.okgo.model), not served: request parameters kept in the
// order they are put.
package com.lzy.okgo.model;

import java.util.ArrayList;
import java.util.List;

public class HttpParams {

    public final List<String[]> params = new ArrayList<>();

    public void put(String key, String value) {
        params.add(new String[]{key, value});
    }
}
