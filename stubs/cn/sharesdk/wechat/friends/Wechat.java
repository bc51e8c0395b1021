// Plain stand-in for ShareSDK (share service, not rebuilt): the Wechat platform name.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
