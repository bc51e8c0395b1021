// Plain stand-in for ShareSDK (share service, not rebuilt): one Platform per name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<>();

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return platforms.computeIfAbsent(name, n -> new Platform());
    }
}
