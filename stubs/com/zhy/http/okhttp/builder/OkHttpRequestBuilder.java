// Replacement for okhttputils (com.zhy:okhttputils, not served): base of the request builders.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected Object tag;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    /** The request body, or null for a GET. */
    protected abstract RequestBody body();

    public RequestCall build() {
        RequestBody body = body();
        return new RequestCall(new Request.Builder().url(url).tag(tag)
                .method(body == null ? "GET" : "POST", body).build());
    }
}
