// Replacement for okhttputils (com.zhy:okhttputils, not served): POST form builder (no params are added by the app).
package com.zhy.http.okhttp.builder;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    @Override
    protected RequestBody body() {
        return new FormBody.Builder().build();
    }
}
