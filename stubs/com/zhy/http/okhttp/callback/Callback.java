// Replacement for okhttputils (com.zhy:okhttputils, not served): request callback (2.4/2.5 signatures).
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {
    /** On the main thread, before the request is sent. */
    public void onBefore(Request request) {
    }

    /** On the main thread, after onResponse or onError. */
    public void onAfter() {
    }

    /** On the network thread, for a 2xx response. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
