/*
 * Bridges the Alipay SDK's authorization and payment calls to JavaScript. processAuthResult and
 * startPay each check their input and the current activity, then run the blocking SDK call on a
 * new thread. They post the outcome back to the main looper, where the promise is settled with a
 * map whose missing fields are filled with defaults. processOrderWithPaymentResult only validates
 * its argument and returns a fixed map. Input and activity problems reject at once, while SDK
 * exceptions reject from the main thread.
 */
package hk.gov.zalnomex.wsdapp.nativemodule;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

public class RNAlipayModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "RNAlipay";
    private static final String TAG = "RNAlipay";

    public RNAlipayModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Process AuthV2 Info Result
     * @param authInfo Authentication info string
     * @param promise JS promise to resolve/reject
     */
    @ReactMethod
    public void processAuthResult(final String authInfo, final Promise promise) {
        // Both null and empty strings fail this check, so the SDK is never started without auth
        // info.
        if (TextUtils.isEmpty(authInfo)) {
            promise.reject("INVALID_AUTH_INFO", "Auth info string cannot be empty");
            return;
        }

        // Captured before the thread starts; the SDK task uses this activity even if another one
        // becomes current in the meantime.
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("NO_ACTIVITY", "Cannot find current activity");
            return;
        }

        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    AuthTask authTask = new AuthTask(activity);
                    // authV2 returns only after the authorization flow ends, which is why this
                    // body runs on its own thread.
                    Map<String, String> result = authTask.authV2(authInfo, true);

                    String resultStatus = result.get("resultStatus");
                    String resultResult = result.get("result");
                    String memo = result.get("memo");

                    // Extract auth_code from result
                    String authCode = "";
                    // Takes the first &-separated part that starts with "auth_code=" and drops
                    // those 10 characters, e.g. "success=true&auth_code=A1B2&user_id=9" yields
                    // "A1B2"; when no part matches, nothing is extracted.
                    if (!TextUtils.isEmpty(resultResult)) {
                        String[] resultValues = resultResult.split("&");
                        for (String value : resultValues) {
                            if (value.startsWith("auth_code=")) {
                                authCode = value.substring(10);
                                break;
                            }
                        }
                    }

                    final String finalAuthCode = authCode; // Make it final for inner class

                    // Resolve promise on main thread
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            WritableMap resultMap = Arguments.createMap();
                            resultMap.putString("resultStatus", resultStatus != null ? resultStatus : "");
                            resultMap.putString("result", resultResult != null ? resultResult : "");
                            resultMap.putString("memo", memo != null ? memo : "");
                            resultMap.putString("authCode", finalAuthCode);
                            promise.resolve(resultMap);
                        }
                    });

                } catch (Exception e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            promise.reject("AUTH_ERROR", e.getMessage());
                        }
                    });
                }
            }
        };

        // Start authentication in background thread
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * Process Order URL result
     * In Android, payment result is handled in startPay callback,
     * so this method only returns info
     * @param orderUrl Order URL string
     * @param promise JS promise to resolve/reject
     */
    @ReactMethod
    public void processOrderWithPaymentResult(String orderUrl, Promise promise) {
        // Only emptiness is checked; the contents of orderUrl are never read.
        if (TextUtils.isEmpty(orderUrl)) {
            promise.reject("INVALID_URL", "URL string cannot be empty");
            return;
        }

        // In Android, we handle the result in startPay, so just resolve with info
        WritableMap resultMap = Arguments.createMap();
        resultMap.putString("status", "info");
        resultMap.putString("message", "Android handles payment result in startPay callback");
        promise.resolve(resultMap);
    }

    /**
     * Start payment
     * @param orderString Order string
     * @param outOrderNo The order number of the merchant order (unused)
     * @param promise JS promise to resolve/reject
     */
    @ReactMethod
    public void startPay(final String orderString, String outOrderNo, final Promise promise) {
        if (TextUtils.isEmpty(orderString)) {
            promise.reject("INVALID_ORDER", "Order string cannot be empty");
            return;
        }

        final Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("NO_ACTIVITY", "Cannot find current activity");
            return;
        }

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask(activity);
                    // payV2 blocks until the payment flow ends, which is why this whole body runs
                    // on payThread.
                    Map<String, String> result = alipay.payV2(orderString, true);

                    String resultStatus = result.get("resultStatus");
                    String resultResult = result.get("result");
                    String memo = result.get("memo");

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            WritableMap resultMap = Arguments.createMap();
                            
                            // Map resultStatus to status
                            // 9000: Success
                            // 6001: User cancelled
                            // Others: Failed
                            if (TextUtils.equals(resultStatus, "9000")) {
                                resultMap.putString("status", "success");
                                resultMap.putString("resultStatus", resultStatus);
                                resultMap.putString("result", resultResult != null ? resultResult : "");
                                resultMap.putString("memo", memo != null ? memo : "");
                                promise.resolve(resultMap);
                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                resultMap.putString("status", "cancel");
                                resultMap.putString("resultStatus", resultStatus);
                                resultMap.putString("memo", memo != null ? memo : "User cancelled");
                                promise.resolve(resultMap);
                            } else {
                                resultMap.putString("status", "fail");
                                resultMap.putString("resultStatus", resultStatus != null ? resultStatus : "");
                                resultMap.putString("memo", memo != null ? memo : "Payment failed");
                                promise.resolve(resultMap);
                            }
                        }
                    });

                } catch (Exception e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            promise.reject("PAYMENT_ERROR", e.getMessage());
                        }
                    });
                }
            }
        };

        // Start payment in background thread
        Thread payThread = new Thread(payRunnable);
        // A fresh thread is started per call, and the promise is its only link back to the caller.
        payThread.start();
    }
}
