/*
 * Checks that getInitialIntent turns MainActivity's launch intent into one map of action, data
 * string and every extra, converting extra types on the way.
 */
package hk.gov.zalnomex.wsdapp.nativemodule;

import static hk.gov.zalnomex.wsdapp.nativemodule.ReactHostExample.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.WritableMap;

import hk.gov.zalnomex.wsdapp.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IntentModuleTest {
    @Test
    public void givesTheLaunchIntentWithTypedExtras() throws Exception {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("wsd://bill?id=7"))
                .putExtra("ref", "A1").putExtra("count", 3).putExtra("paid", true).putExtra("amount", 1.5)
                .putExtra("big", 7L).putExtra("rate", 0.5f).putExtra("letter", 'x');
        NativeModule intents = ReactHostExample.module(ReactHostExample.start(launch), "IntentModule");
        // Map equality uses each value's equals, so an Integer 7 would not match 7.0; this pins
        // the conversions: int, boolean, double and String stay as they are, long 7 and float 0.5
        // become the doubles 7.0 and 0.5, and char x becomes a String.
        assertEquals(Map.of("action", Intent.ACTION_VIEW, "data", "wsd://bill?id=7", "ref", "A1", "count", 3,
                "paid", true, "amount", 1.5, "big", 7.0, "rate", 0.5, "letter", "x"),
                ((WritableMap) call(intents, "getInitialIntent").value).toHashMap());
        // The context's current activity is still set here, so the null answer shows the module
        // reads the intent through the static MainActivity field.
        MainActivity.mainActivity = null;
        assertNull(call(intents, "getInitialIntent").value);
    }
}
