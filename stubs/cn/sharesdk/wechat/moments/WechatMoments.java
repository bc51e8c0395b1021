// Plain stand-in for ShareSDK (share service, not rebuilt): the WechatMoments platform name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
