/*
 * Exposes launcher badge control to JavaScript through ShortcutBadger. Construction registers a
 * silent notification channel with badges enabled. setBadgeCount clamps the count, stores it in a
 * static field that every instance shares, then applies or clears the badge depending on the
 * manufacturer. getBadgeCount only reads that stored value, which starts at 0 in each new process.
 * Each bridged method rejects with BADGE_ERROR if an exception is thrown.
 */
package hk.gov.zalnomex.wsdapp.nativemodule;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeModule extends ReactContextBaseJavaModule {
    private static final String TAG = "BadgeModule";
    private static final String CHANNEL_ID = "badge_channel";
    private static final int NOTIFICATION_ID = 999;
    private static int currentBadgeCount = 0;

    public BadgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Runs on every module construction; creating a channel whose ID already exists does not
        // add a duplicate.
        createNotificationChannel();
    }

    @Override
    public String getName() {
        return "BadgeModule";
    }

    private void createNotificationChannel() {
        NotificationManager notificationManager =
            (NotificationManager) getReactApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Low importance, badge display on, and sound, vibration and lights off, so notifications
        // posted here can raise a badge quietly.
        NotificationChannel channel = new NotificationChannel(
            CHANNEL_ID,
            "Badge Notifications",
            NotificationManager.IMPORTANCE_LOW
        );
        channel.setDescription("Silent notifications for app badge count");
        channel.setShowBadge(true);
        channel.setSound(null, null);
        channel.enableVibration(false);
        channel.enableLights(false);

        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    @ReactMethod
    public void setBadgeCount(int count, Promise promise) {
        try {
            // Negative counts are clamped, e.g. -3 becomes 0 while 7 stays 7.
            int badgeCount = Math.max(0, count);
            currentBadgeCount = badgeCount;

            Context context = getReactApplicationContext();
            boolean isSamsung = Build.MANUFACTURER.equalsIgnoreCase("Samsung");
            boolean genericManufacturer = Build.MANUFACTURER.equalsIgnoreCase("");
            
            // On these devices the badge is always cleared and the shared count reset to 0, yet
            // the promise still resolves with the requested count: setBadgeCount(5) resolves 5
            // while getBadgeCount afterwards returns 0.
            if (isSamsung || genericManufacturer) {
                currentBadgeCount = 0;
                ShortcutBadger.removeCount(context);
            } else {
                ShortcutBadger.applyCount(context, badgeCount);
            }
            
            promise.resolve(badgeCount);
        } catch (Exception e) {
            promise.reject("BADGE_ERROR", "Failed to set badge count: " + e.getMessage(), e);
        }
    }

    @ReactMethod
    public void getBadgeCount(Promise promise) {
        try {
            promise.resolve(currentBadgeCount);
        } catch (Exception e) {
            promise.reject("BADGE_ERROR", "Failed to get badge count: " + e.getMessage(), e);
        }
    }

    @ReactMethod
    public void removeBadge(Promise promise) {
        try {
            currentBadgeCount = 0;
            Context context = getReactApplicationContext();
            // Resolves whatever ShortcutBadger reports, so false can come back even though the
            // stored count was already reset.
            boolean success = ShortcutBadger.removeCount(context);
            promise.resolve(success);
        } catch (Exception e) {
            promise.reject("BADGE_ERROR", "Failed to remove badge: " + e.getMessage(), e);
        }
    }

    @ReactMethod
    public void isBadgeSupported(Promise promise) {
        try {
            Context context = getReactApplicationContext();
            boolean isSupported = ShortcutBadger.isBadgeCounterSupported(context);
            promise.resolve(isSupported);
        } catch (Exception e) {
            promise.reject("BADGE_ERROR", "Failed to check badge support: " + e.getMessage(), e);
        }
    }
}
