// Plain stand-in for ShareSDK (share service, not rebuilt): the QZone platform name.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
