// Stand-in for the Alipay SDK's AuthTask: no Alipay can be reached here, so every sign-in ends in a
// network error (resultStatus 6002) and nobody is signed in.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        return PayTask.networkError();
    }
}
