// Replacement for ansen HTTPCaller (com.ansen.http.net, not served): a GET through okhttp3, body to the callback.
package com.ansen.http.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HTTPCaller {
    private static final HTTPCaller INSTANCE = new HTTPCaller();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static HTTPCaller getInstance() {
        return INSTANCE;
    }

    /**
     * GETs url (with header, if not null); a 2xx body, cast to clazz (only String is supported), goes to
     * callback.dataCallback on the main thread. On failure the callback is not called.
     */
    public <T> void get(final Class<T> clazz, String url, Headers header, final RequestDataCallback<T> callback) {
        Request.Builder request = new Request.Builder().url(url);
        if (header != null) {
            request.headers(header);
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        final T result = clazz.cast(r.body().string());
                        main.post(() -> callback.dataCallback(result));
                    }
                }
            }
        });
    }
}
