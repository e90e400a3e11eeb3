/*
 * Checks that RNCertHashModule's key-listing React method resolves a WritableArray of exactly four
 * entries; only the count is checked, and nothing beyond a started context is needed.
 */
package hk.gov.zalnomex.wsdapp.nativemodule;

import static hk.gov.zalnomex.wsdapp.nativemodule.ReactHostExample.call;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.facebook.react.bridge.WritableArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RNCertHashModuleTest {
    @Test
    public void givesTheFourKeysCompiledIn() throws Exception {
        Object keys = call(ReactHostExample.module(ReactHostExample.start(new Intent(Intent.ACTION_MAIN)),
                "RNCertHashModule"), "getObfuscationKeys").value;
        assertEquals(4, ((WritableArray) keys).toArrayList().size());
    }
}
