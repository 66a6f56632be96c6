// Plain stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), a billing service that is not rebuilt:
// nothing is ever paid; payV2 answers resultStatus "6001" (user cancelled) unless a test sets another status.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }

    /** For tests only (the app never calls it): the status every later payV2 answers. */
    public static void setResultStatusForTest(String status) {
        resultStatus = status;
    }
}
