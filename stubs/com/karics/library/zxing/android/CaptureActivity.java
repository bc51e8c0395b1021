// Plain stand-in for the zxing CaptureActivity (camera scanner, a device, not rebuilt): closes at once with RESULT_CANCELED.
package com.karics.library.zxing.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
