// Plain stand-in for the WeChat SDK (sign-in and billing, not rebuilt): a shared web page.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
