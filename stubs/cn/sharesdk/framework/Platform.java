// Plain stand-in for ShareSDK (share service, not rebuilt): share keeps the params and then reports completion on the main thread.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    public ShareParams params;
    private PlatformActionListener listener;

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        this.params = params;
        // the listener is looked up when the answer runs: callers set it after share
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onComplete(this, 9, new HashMap<String, Object>());
        });
    }

    public static class ShareParams extends HashMap<String, Object> {
        public void setText(String s) { put("text", s); }
        public void setTitle(String s) { put("title", s); }
        public void setImageUrl(String s) { put("imageUrl", s); }
        public void setImagePath(String s) { put("imagePath", s); }
        public void setImageData(Bitmap b) { put("imageData", b); }
        public void setShareType(int t) { put("shareType", t); }
        public void setUrl(String s) { put("url", s); }
        public void setComment(String s) { put("comment", s); }
        public void setTitleUrl(String s) { put("titleUrl", s); }
        public void setSite(String s) { put("site", s); }
        public void setSiteUrl(String s) { put("siteUrl", s); }
    }
}
