/* Stand-in for com.zhy:okhttputils: the common part of the request builders. */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, String> headers = new LinkedHashMap<>();

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T addParams(String key, String val) {
        params.put(key, val);
        return (T) this;
    }

    /**
     * Merges the map into the params already added, and a null map leaves them as they are,
     * whereas okhttputils replaces the params with the given map.
     */
    public T params(Map<String, String> map) {
        if (map != null) params.putAll(map);
        return (T) this;
    }

    public T addHeader(String key, String val) {
        headers.put(key, val);
        return (T) this;
    }

    protected abstract Request request();

    public RequestCall build() {
        Request.Builder b = request().newBuilder();
        for (Map.Entry<String, String> h : headers.entrySet()) {
            if (h.getValue() != null) b.header(h.getKey(), h.getValue());
        }
        return new RequestCall(b.build());
    }
}
