// Plain stand-in for the Alipay SDK (billing, not rebuilt): every payment answers unpaid (6001) unless test code changes resultStatusForTests.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static String resultStatusForTests = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatusForTests);
        result.put("result", "");
        return result;
    }
}
