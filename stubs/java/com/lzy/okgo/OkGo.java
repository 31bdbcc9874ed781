// Replacement for okgo (not served; README: stubs/): the GET the app makes, handed on to OkHttp.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public final class OkGo {
    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }
}
