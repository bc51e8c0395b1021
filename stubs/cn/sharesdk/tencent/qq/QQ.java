// Plain stand-in for ShareSDK (share service, not rebuilt): the QQ platform name.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
