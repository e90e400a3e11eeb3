/*
 * Checks FpsModule's payment round trip: fpsPayment opens a chooser for result, and the result,
 * delivered through the context's activity listeners, opens the callback URL with an is_successful
 * flag. pay and opened split the two halves so each test can vary the callback and the result
 * code, and every test works on the shadow of the one MainActivity that start made current.
 */
package hk.gov.zalnomex.wsdapp.nativemodule;

import static hk.gov.zalnomex.wsdapp.nativemodule.ReactHostExample.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FpsModuleTest {
    /**
     * Already has a query, so flags are appended with &.
     */
    private static final String APP2APP = "https://app.example/flapp/payment/fps/app2app?ref=9";
    private ReactApplicationContext context;
    private NativeModule fps;
    private ShadowActivity activity;

    @Before
    public void setUp() {
        context = ReactHostExample.start(new Intent(Intent.ACTION_MAIN));
        fps = ReactHostExample.module(context, "FpsModule");
        activity = shadowOf(context.getCurrentActivity());
    }

    /** Starts a payment and gives the intent the chooser offers. */
    private Intent pay(String callback) throws Exception {
        call(fps, "fpsPayment", "https://pay.example/qr?id=1", callback);
        ShadowActivity.IntentForResult chooser = activity.getNextStartedActivityForResult();
        // opened hands results back under this same request code.
        assertEquals(9001, chooser.requestCode);
        // The for-result start is also queued as a plain started activity; taking it here drains
        // it, so opened sees only what the result opens.
        assertEquals(Intent.ACTION_CHOOSER, activity.getNextStartedActivity().getAction());
        // The payment intent travels inside the chooser as EXTRA_INTENT, carrying the url and
        // callback extras.
        return chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    /** Hands a result for the payment back through the context, and gives what that opened. */
    private Intent opened(int resultCode) {
        // Data is null, so only the result code can decide what opens.
        context.onActivityResult(context.getCurrentActivity(), 9001, resultCode, null);
        // Null when the result opened nothing.
        return activity.getNextStartedActivity();
    }

    @Test
    public void paysThroughAChooserAndOpensTheCallbackOnSuccess() throws Exception {
        Intent payment = pay(APP2APP);
        assertEquals("https://pay.example/qr?id=1", payment.getStringExtra("url"));
        assertEquals(APP2APP, payment.getStringExtra("callback"));
        Intent view = opened(Activity.RESULT_OK);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // RESULT_OK on this callback appends is_successful=1 to its existing query.
        assertEquals(APP2APP + "&is_successful=1", view.getDataString());
        // A second result opens nothing, so the callback is not opened again.
        assertNull(opened(Activity.RESULT_OK));
    }

    @Test
    public void marksSuccessOnlyOnTheTwoPaymentCallbacks() throws Exception {
        pay("https://app.example/water-billing/bill-summary/paynow/success");
        // Without a query the flag starts with ?.
        assertEquals("https://app.example/water-billing/bill-summary/paynow/success?is_successful=1",
                opened(Activity.RESULT_OK).getDataString());
        pay("https://app.example/bills?id=3");
        // Other callbacks open unchanged, with no flag.
        assertEquals("https://app.example/bills?id=3", opened(Activity.RESULT_OK).getDataString());
    }

    @Test
    public void marksACancelFailedAndOpensNothingWithoutCallbackOrAfterDestroy() throws Exception {
        pay(APP2APP);
        // RESULT_CANCELED marks the callback is_successful=0.
        assertEquals(APP2APP + "&is_successful=0", opened(Activity.RESULT_CANCELED).getDataString());
        assertNull(opened(Activity.RESULT_OK));
        // A null callback leaves the extra out, and the result that follows opens nothing.
        assertFalse(pay(null).hasExtra("callback"));
        assertNull(opened(Activity.RESULT_OK));
        pay(APP2APP);
        // After destroy the pending callback is no longer opened.
        fps.onCatalystInstanceDestroy();
        assertNull(opened(Activity.RESULT_OK));
    }
}
