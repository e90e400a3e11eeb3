/*
 * Checks how RNAlipayModule turns Alipay SDK answers into resolved maps and how it rejects bad
 * input. Most tests run against the PayTask and AuthTask under stubs, which always answer
 * resultStatus 6002 with NETWORK_ERROR as memo; mapsAlipaysOtherAnswers instead installs the two
 * shadows below, which return whatever the static answer holds at call time, so each assignment
 * there sets up the next call.
 */
package hk.gov.zalnomex.wsdapp.nativemodule;

import static hk.gov.zalnomex.wsdapp.nativemodule.ReactHostExample.call;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RNAlipayModuleTest {
    /**
     * The memo of the 6002 answer, expected back unchanged.
     */
    private static final String NETWORK_ERROR = "Network error: Alipay cannot be reached";
    private ReactApplicationContext context;
    private NativeModule alipay;

    /** Test-only answers from Alipay, which the stand-in never gives. */
    static Map<String, String> answer;

    @Implements(PayTask.class)
    public static class ShadowPayTask {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
            return answer;
        }
    }

    @Implements(AuthTask.class)
    public static class ShadowAuthTask {
        @Implementation
        protected Map<String, String> authV2(String authInfo, boolean isShowLoading) {
            return answer;
        }
    }

    @Before
    public void setUp() {
        context = ReactHostExample.start(new Intent(Intent.ACTION_MAIN));
        alipay = ReactHostExample.module(context, "RNAlipay");
    }

    /**
     * Only for calls expected to resolve: a rejected call leaves value null, and toHashMap then
     * throws.
     */
    private Map<String, Object> resolved(String method, Object... args) throws Exception {
        return ((WritableMap) call(alipay, method, args).value).toHashMap();
    }

    @Test
    public void startPayEndsInTheNetworkErrorOfTheStandIn() throws Exception {
        // A 6002 answer maps to status fail with resultStatus and memo copied; the empty result is
        // not passed on.
        assertEquals(Map.of("status", "fail", "resultStatus", "6002", "memo", NETWORK_ERROR),
                resolved("startPay", "app_id=1&biz_content=x", "T1"));
    }

    @Test
    public void processAuthResultEndsInTheNetworkErrorOfTheStandIn() throws Exception {
        // The auth map keeps the empty result and adds authCode, empty when the result holds no
        // auth_code.
        assertEquals(Map.of("resultStatus", "6002", "result", "", "memo", NETWORK_ERROR, "authCode", ""),
                resolved("processAuthResult", "apiname=com.alipay.account.auth&app_id=1"));
    }

    @Test
    public void processOrderWithPaymentResultGivesInfo() throws Exception {
        // On Android this method only resolves an info message; the payment result comes back
        // through startPay.
        assertEquals(Map.of("status", "info", "message", "Android handles payment result in startPay callback"),
                resolved("processOrderWithPaymentResult", "alipays://x"));
    }

    @Test
    public void rejectsEmptyInputAndMissingActivity() throws Exception {
        assertEquals("INVALID_ORDER", call(alipay, "startPay", "", "T1").code);
        assertEquals("INVALID_AUTH_INFO", call(alipay, "processAuthResult", "").code);
        // The cast passes one null argument; without it the null would become the whole varargs
        // array and call would fail on its length.
        assertEquals("INVALID_URL", call(alipay, "processOrderWithPaymentResult", (Object) null).code);
        // Clearing the current activity makes both SDK-calling methods reject with NO_ACTIVITY
        // even for valid input.
        context.onHostResume(null);
        assertEquals("NO_ACTIVITY", call(alipay, "startPay", "app_id=1", "T1").code);
        assertEquals("NO_ACTIVITY", call(alipay, "processAuthResult", "app_id=1").code);
    }

    @Test
    @Config(shadows = {ShadowPayTask.class, ShadowAuthTask.class}, instrumentedPackages = "com.alipay.sdk.app")
    public void mapsAlipaysOtherAnswers() throws Exception {
        // 9000 maps to status success, with result and memo copied over.
        answer = new HashMap<>(Map.of("resultStatus", "9000", "result", "{\"trade_no\":\"1\"}", "memo", "ok"));
        assertEquals(Map.of("status", "success", "resultStatus", "9000", "result", "{\"trade_no\":\"1\"}",
                "memo", "ok"), resolved("startPay", "app_id=1", "T1"));
        // 6001 with no memo maps to cancel, and the module supplies the memo User cancelled.
        answer = new HashMap<>(Map.of("resultStatus", "6001"));
        assertEquals(Map.of("status", "cancel", "resultStatus", "6001", "memo", "User cancelled"),
                resolved("startPay", "app_id=1", "T1"));
        answer = new HashMap<>(Map.of("resultStatus", "9000", "result", "success=true&auth_code=AC1&user_id=2"));
        // authCode is taken from the auth_code pair in the result string, here AC1.
        assertEquals("AC1", resolved("processAuthResult", "app_id=1").get("authCode"));
    }
}
