/*
 * Test host shared by every module test: start sets up the device and a context, module looks a
 * module up by its JavaScript name, and call invokes one React method and waits for its promise.
 * They must run in that order, since module needs the context and call needs the module; run
 * chains the same three from system properties and prints what followed. Broadcasts, started
 * activities and package manager entries live in Robolectric's per-test environment, so they don't
 * reach the next test.
 */
package hk.gov.zalnomex.wsdapp.nativemodule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import hk.gov.zalnomex.wsdapp.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;

/**
 * Plays React Native's part, which can't run here: starts MainActivity under Robolectric with a launcher
 * that takes badge broadcasts, creates the modules through the package, calls one by module and method name
 * and prints what the promise got, what was started and what was broadcast.
 * mvn -q test -Dtest=ReactHostExample -Dmodule=M -Dmethod=F [-Dargs='[...]'] [-Dintent=intent:...] [-Dresult=N]
 */
@RunWith(RobolectricTestRunner.class)
public class ReactHostExample {
    /**
     * Package of both the home activity and the badge receiver; BadgeModuleTest removes resolve
     * infos under this name.
     */
    static final String LAUNCHER = "com.example.launcher";
    /**
     * Action registered for the launcher in start; BadgeModuleTest shows badge support hinges on a
     * receiver for it.
     */
    static final String BADGE_ACTION = "me.leolin.shortcutbadger.BADGE_COUNT_UPDATE";

    /** The promise handed to a call: what it was resolved or rejected with. */
    static class Answer implements Promise {
        /**
         * Volatile because the module may settle from another thread while call polls; written
         * last, it makes value, code and message visible to the polling thread.
         */
        volatile boolean settled;
        Object value;
        String code;
        String message;

        @Override
        public void resolve(Object value) {
            this.value = value;
            settled = true;
        }

        @Override
        public void reject(String code, String message) {
            this.code = code;
            this.message = message;
            settled = true;
        }

        @Override
        public void reject(String code, String message, Throwable throwable) {
            // The throwable is dropped; only code and message are kept.
            reject(code, message);
        }

        @Override
        public String toString() {
            // A settled answer with a null code counts as resolved.
            return !settled ? "no answer" : code == null ? "resolve " + value : "reject " + code + ": " + message;
        }
    }

    /** Puts a launcher on the device, starts MainActivity and makes it current in a new context. */
    static ReactApplicationContext start(Intent launch) {
        Application application = RuntimeEnvironment.getApplication();
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = LAUNCHER;
        home.activityInfo.name = LAUNCHER + ".Home";
        ResolveInfo receiver = new ResolveInfo();
        // The receiver shares the home's ActivityInfo, so both entries point at the same launcher
        // package.
        receiver.activityInfo = home.activityInfo;
        receiver.resolvePackageName = LAUNCHER;
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(BADGE_ACTION), receiver);
        // setup runs the activity through create and resume, so MainActivity.onCreate has set its
        // static before any module is made.
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Wraps the application, not the activity; the activity is reachable only through
        // onHostResume below.
        ReactApplicationContext context = new ReactApplicationContext(application);
        context.onHostResume(activity);
        return context;
    }

    static NativeModule module(ReactApplicationContext context, String name) {
        // A new package, and so six new module instances, for every lookup: two lookups never
        // share module state.
        for (NativeModule module : new NativeModulePackage().createNativeModules(context)) {
            if (module.getName().equals(name)) {
                return module;
            }
        }
        // Unknown names, including null when -Dmodule is missing, end here.
        throw new IllegalArgumentException("No module " + name);
    }

    /** Calls a @ReactMethod with JavaScript's arguments and a promise, and waits (bounded) for its answer. */
    static Answer call(NativeModule module, String name, Object... args) throws Exception {
        // getMethods includes inherited public methods; the first with the name and @ReactMethod
        // is used, so overloads are not told apart.
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(name) || !method.isAnnotationPresent(ReactMethod.class)) {
                continue;
            }
            Answer answer = new Answer();
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Missing trailing arguments and JSONObject.NULL both become null.
                Object arg = i < args.length && args[i] != JSONObject.NULL ? args[i] : null;
                // Promise parameters get this call's Answer; int parameters take any Number
                // through intValue, so a JSON 5 or 5.0 both pass as 5; other values go through
                // unchanged, and a null for an int parameter is rejected by invoke.
                values[i] = types[i] == Promise.class ? answer
                        : types[i] == int.class && arg != null ? ((Number) arg).intValue() : arg;
            }
            method.invoke(module, values);
            long end = System.currentTimeMillis() + 10000;
            // The main looper is idled at least once, so work the method posted to the main thread
            // runs even when nothing is awaited; polling continues only while a Promise is the
            // last parameter, the answer is unsettled and the 10 second deadline has not passed,
            // with sleep pausing 10 ms per round.
            do {
                shadowOf(Looper.getMainLooper()).idle();
            } while (!answer.settled && types[types.length - 1] == Promise.class
                    && System.currentTimeMillis() < end && sleep());
            // An answer still unsettled at the deadline is returned anyway and prints as no
            // answer.
            return answer;
        }
        throw new IllegalArgumentException("No @ReactMethod " + name);
    }

    private static boolean sleep() throws InterruptedException {
        Thread.sleep(10);
        // Always true, so it can sit as the last condition of the loop.
        return true;
    }

    /**
     * Example: a chooser prints its action, then EXTRA_INTENT=[...] holding the wrapped intent
     * described the same way; extras follow the Bundle's key order.
     */
    static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            text.append(' ').append(intent.getData());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                text.append(' ').append(key).append('=')
                        .append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
            }
        }
        return text.toString();
    }

    private static void printStarted(ShadowActivity activity) {
        // Drains the queue, so a second call prints only what was started since.
        for (Intent intent; (intent = activity.getNextStartedActivity()) != null; ) {
            System.out.println("started: " + describe(intent));
        }
    }

    @Test
    public void run() throws Exception {
        String uri = System.getProperty("intent");
        // -Dintent takes an intent: URI; without it the launch intent is a bare ACTION_MAIN.
        ReactApplicationContext context = start(uri == null ? new Intent(Intent.ACTION_MAIN)
                : Intent.parseUri(uri, Intent.URI_INTENT_SCHEME));
        // JSON values reach call as Integer, Long, Double, String, Boolean or JSONObject.NULL, the
        // last turned into null there.
        JSONArray json = new JSONArray(System.getProperty("args", "[]"));
        Object[] args = new Object[json.length()];
        for (int i = 0; i < args.length; i++) {
            args[i] = json.get(i);
        }
        Answer answer = call(module(context, System.getProperty("module")), System.getProperty("method"), args);
        System.out.println(answer);
        ShadowActivity activity = shadowOf(context.getCurrentActivity());
        // Taken before printStarted drains the started queue; the chooser still prints as started
        // because Robolectric records a for-result start in both queues.
        ShadowActivity.IntentForResult forResult = activity.getNextStartedActivityForResult();
        printStarted(activity);
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            System.out.println("broadcast: " + describe(broadcast));
        }
        String result = System.getProperty("result");
        // Only when -Dresult is set and something was started for result: the code, parsed as an
        // int, goes back under the recorded request code with null data, and whatever that opens
        // is printed.
        if (result != null && forResult != null) {
            System.out.println("result " + result + " for request " + forResult.requestCode);
            context.onActivityResult(context.getCurrentActivity(), forResult.requestCode, Integer.parseInt(result), null);
            printStarted(activity);
        }
    }
}
