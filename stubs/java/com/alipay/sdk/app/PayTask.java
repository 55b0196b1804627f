// Stands for the Alipay payment SDK. No payment can be made from this build: payV2 answers "6001" (not paid,
// cancelled). Only a test may set another answer, through setTestAnswer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile Map<String, String> testAnswer;

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer payV2 gives from now on; null restores the unpaid answer. */
    public static void setTestAnswer(Map<String, String> answer) {
        testAnswer = answer;
    }

    /**
     * Ignores orderInfo and showPayLoading, which the SDK uses to pay and show a loader.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        if (testAnswer != null) {
            return new HashMap<>(testAnswer);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "Alipay is not available in this build; nothing was paid");
        return result;
    }
}
