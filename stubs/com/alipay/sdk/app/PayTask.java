// Stand-in for the Alipay SDK's PayTask: no Alipay can be reached here, so every payment ends in a
// network error (resultStatus 6002) and nothing is paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        return networkError();
    }

    /** What Alipay's SDK answers when it can't reach Alipay. */
    static Map<String, String> networkError() {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6002");
        result.put("result", "");
        result.put("memo", "Network error: Alipay cannot be reached");
        return result;
    }
}
