// Replacement for okgo, which no registry serves (README: stubs/).
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public final class OkGo {
    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }
}
