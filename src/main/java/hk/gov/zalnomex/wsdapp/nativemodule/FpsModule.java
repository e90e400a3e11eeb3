/*
 * Hands an FPS payment request to an external app and, when that app returns, opens a callback URL
 * that carries the outcome. fpsPayment keeps the callback in a field and launches a chooser with
 * request code 9001. The constructor registers the module as an activity event listener, so
 * onActivityResult receives the return. It matches that code, builds the final URI with
 * handleCallbackUri, opens it with ACTION_VIEW and clears the field. The listener is removed when
 * the bridge instance is destroyed.
 */
package hk.gov.zalnomex.wsdapp.nativemodule;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class FpsModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    private static final int REQUEST_CODE_FPS = 9001;
    private String callback = null;

    public FpsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        getReactApplicationContext().addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "FpsModule";
    }

    /**
     * Declared as a blocking synchronous method, so it runs on the JavaScript thread and returns
     * nothing; when no activity is current, nothing is launched.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void fpsPayment(String data, String callback) {
        Intent intent = new Intent("");

        // 添加数据
        intent.putExtra("url", data);

        // 存储回调URL
        if (callback != null) {
            intent.putExtra("callback", callback);
            this.callback = callback;
        }

        // 创建选择器
        Intent chooser = Intent.createChooser(intent, "");

        // 启动活动
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.startActivityForResult(chooser, REQUEST_CODE_FPS);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // Each stored callback is opened at most once, because the field is cleared right after
        // use.
        if (requestCode == REQUEST_CODE_FPS && callback != null) {
            // 处理回调URI
            Uri uri = handleCallbackUri(callback, resultCode);

            // 打开回调URL
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                currentActivity.startActivity(browserIntent);
            }

            // 清除回调
            callback = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        getReactApplicationContext().removeActivityEventListener(this);
    }

    /**
     * Only the two known paths get is_successful, "1" for RESULT_OK and "0" otherwise, e.g. a
     * callback ending in /flapp/payment/fps/app2app?ref=7 becomes ...?ref=7&is_successful=0 after
     * a cancel; any other callback opens unchanged.
     */
    private Uri handleCallbackUri(String callback, int resultCode) {
        if (callback.contains("/flapp/payment/fps/app2app")) {
            return Uri.parse(callback)
                    .buildUpon()
                    .appendQueryParameter("is_successful",
                            resultCode == Activity.RESULT_OK ? "1" : "0")
                    .build();
        } else if (callback.contains("/water-billing/bill-summary/paynow/success")) {
            return Uri.parse(callback)
                    .buildUpon()
                    .appendQueryParameter("is_successful",
                            resultCode == Activity.RESULT_OK ? "1" : "0")
                    .build();
        } else {
            return Uri.parse(callback);
        }
    }
}
