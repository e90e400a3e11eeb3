/*
 * Returns to JavaScript a fixed array of four strings, each built at call time from a char array
 * in getKeys. The bridged method resolves that array, or rejects with code ERROR and the exception
 * message if building it throws.
 */
package hk.gov.zalnomex.wsdapp.nativemodule;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;

public class RNCertHashModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "RNCertHashModule";

    public RNCertHashModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * The resulting String holds its own copy of the characters.
     */
    private static String fromChars(char[] chars) {
        return new String(chars);
    }

    /**
     * A new array is built on every call, in the fixed order of the four pushes below.
     */
    private static WritableArray getKeys() {
        WritableArray array = new WritableNativeArray();
        array.pushString(fromChars(new char[] {
        }));

        array.pushString(fromChars(new char[] {
        }));

        array.pushString(fromChars(new char[] {
        }));

        array.pushString(fromChars(new char[] {
        }));
        return array;
    }

    @ReactMethod
    public void getObfuscationKeys(Promise promise) {
        try {
            WritableArray keys = getKeys();
            promise.resolve(keys);
        } catch (Exception e) {
            promise.reject("ERROR", e.getMessage());
        }
    }
}
