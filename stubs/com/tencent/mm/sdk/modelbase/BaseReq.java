// Plain stand-in for the WeChat SDK (sign-in and billing, not rebuilt): a request to the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
