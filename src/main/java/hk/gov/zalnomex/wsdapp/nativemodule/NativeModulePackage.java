/*
 * Gives React Native the app's native modules: each createNativeModules call builds six new
 * modules on the given context, in a fixed order, and ReactHostExample.module relies on this list
 * to find one by its JavaScript name.
 */
package hk.gov.zalnomex.wsdapp.nativemodule;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

public class NativeModulePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new BadgeModule(reactContext));
        modules.add(new FpsModule(reactContext));
        modules.add(new IntentModule(reactContext));
        modules.add(new PdfRestrictionsModule(reactContext));
        modules.add(new RNAlipayModule(reactContext));
        modules.add(new RNCertHashModule(reactContext));
        return modules;
    }
}
