// Replacement for okhttputils (com.zhy:okhttputils, not served): runs a request, callbacks on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /** Call from the main thread: onBefore runs at once, the rest is posted to the main thread. */
    public <T> void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        // A null callback throws NullPointerException here in this stub, unlike okhttputils, which
        // skips onBefore and uses a do-nothing default callback.
        callback.onBefore(request);
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    callback.onError(call, e);
                    callback.onAfter();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response code is: " + response.code());
                    }
                    T result = callback.parseNetworkResponse(response);
                    main.post(() -> {
                        callback.onResponse(result);
                        callback.onAfter();
                    });
                } catch (Exception e) {
                    main.post(() -> {
                        callback.onError(call, e);
                        callback.onAfter();
                    });
                } finally {
                    response.close();
                }
            }
        });
    }
}
