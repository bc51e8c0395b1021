// Plain stand-in for the WeChat SDK (sign-in and billing, not rebuilt): the WeChat app's answer.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}
