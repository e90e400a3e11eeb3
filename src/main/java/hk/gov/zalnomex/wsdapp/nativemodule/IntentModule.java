/*
 * Gives JavaScript a plain map of the Intent that started the app, taken from the activity held in
 * MainActivity.mainActivity. getInitialIntent fetches that intent and passes it to
 * convertIntentToWritableMap, which copies the action, the data URI string and each extra into a
 * WritableMap. The promise resolves null when the activity or its intent is absent, and rejects
 * with INTENT_ERROR on an exception.
 */
package hk.gov.zalnomex.wsdapp.nativemodule;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import hk.gov.zalnomex.wsdapp.MainActivity;

public class IntentModule extends ReactContextBaseJavaModule {
    private static final String TAG = "WSD_IntentModule";

    public IntentModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "IntentModule";
    }

    /**
     * Extras are written after action and data, so an extra keyed "action" or "data" replaces
     * those entries.
     */
    private WritableMap convertIntentToWritableMap(Intent intent) {
        WritableMap map = Arguments.createMap();

        // 处理Action
        if (intent.getAction() != null) {
            map.putString("action", intent.getAction());
        }

        // 处理Data
        if (intent.getDataString() != null) {
            map.putString("data", intent.getDataString());
        }

        // 处理Extras
        BaseBundle extras = intent.getExtras();
        if (extras != null) {
            // Long and Float become doubles because the map has no long type, e.g. a Long 42
            // arrives as the number 42, while longs beyond 2^53 lose precision. Other non-null
            // types fall back to toString, and null extras are skipped.
            for (String key : extras.keySet()) {
                Object value = extras.get(key);

                if (value instanceof String) {
                    map.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    map.putInt(key, (Integer) value);
                } else if (value instanceof Boolean) {
                    map.putBoolean(key, (Boolean) value);
                } else if (value instanceof Double) {
                    map.putDouble(key, (Double) value);
                } else if (value instanceof Long) {
                    map.putDouble(key, ((Long) value).doubleValue());
                } else if (value instanceof Float) {
                    map.putDouble(key, ((Float) value).doubleValue());
                } else if (value != null) {
                    // 尝试转换为字符串
                    map.putString(key, value.toString());
                }
            }
        }

        return map;
    }

    @ReactMethod
    public void getInitialIntent(Promise promise) {
        try {
            Activity activity = MainActivity.mainActivity;

            if (activity != null) {
                Intent intent = activity.getIntent();
                if (intent != null) {
                    WritableMap result = convertIntentToWritableMap(intent);
                    promise.resolve(result);
                } else {
                    promise.resolve(null);
                }
            } else {
                promise.resolve(null);
            }
        } catch (Exception e) {
            promise.reject("INTENT_ERROR", "Failed to get initial intent", e);
        }
    }
}
