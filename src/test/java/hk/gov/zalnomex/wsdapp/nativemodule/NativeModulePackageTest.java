/*
 * Checks createNativeModules against a bare context with no current activity: it must return
 * exactly six modules whose getName values, in order, match this list.
 */
package hk.gov.zalnomex.wsdapp.nativemodule;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeModulePackageTest {
    @Test
    public void createsTheSixModulesUnderTheirJavaScriptNames() {
        List<String> names = new ArrayList<>();
        for (NativeModule module : new NativeModulePackage().createNativeModules(
                new ReactApplicationContext(RuntimeEnvironment.getApplication()))) {
            names.add(module.getName());
        }
        // RNAlipayModule registers as RNAlipay, so a JavaScript name can differ from its class
        // name; tests look modules up by these names.
        assertEquals(List.of("BadgeModule", "FpsModule", "IntentModule", "PdfRestrictionsModule",
                "RNAlipay", "RNCertHashModule"), names);
    }
}
