/*
 * Drives BadgeModule through ReactHostExample under Robolectric and checks both what each React
 * method resolves and what ShortcutBadger broadcasts to the launcher that start registers. Each
 * test begins from cleared ShortcutBadger statics and a freshly started MainActivity, then reads
 * the badge_count extra off the recorded broadcasts.
 */
package hk.gov.zalnomex.wsdapp.nativemodule;

import static hk.gov.zalnomex.wsdapp.nativemodule.ReactHostExample.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BadgeModuleTest {
    private ReactApplicationContext context;
    private NativeModule badge;

    /** ShortcutBadger caches its badger, component and answer in statics that outlive a test. */
    private static void resetShortcutBadger() throws Exception {
        // Nulling all three makes the next ShortcutBadger call work out its answer again from the
        // current package manager, so each test sees the launcher set up by its own start.
        for (String name : new String[] {"sShortcutBadger", "sComponentName", "sIsBadgeCounterSupported"}) {
            Field field = ShortcutBadger.class.getDeclaredField(name);
            field.setAccessible(true);
            // A null receiver object works because these fields are static.
            field.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Reset before start, since a value cached by an earlier test would skip the launcher
        // registered there.
        resetShortcutBadger();
        context = ReactHostExample.start(new Intent(Intent.ACTION_MAIN));
        badge = ReactHostExample.module(context, "BadgeModule");
    }

    private List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    private int lastBadgeSent() {
        // Takes the last broadcast, so at least one must have been sent; a broadcast without the
        // extra reads as -1, which no assertion expects.
        return broadcasts().get(broadcasts().size() - 1).getIntExtra("badge_count", -1);
    }

    @Test
    public void setBadgeCountSendsTheCountAndGetBadgeCountReadsItBack() throws Exception {
        // call converts the boxed 5 to the int parameter and returns once the promise settles; the
        // module resolves with the count it applied.
        assertEquals(5, call(badge, "setBadgeCount", 5).value);
        Intent sent = broadcasts().get(0);
        assertEquals(5, sent.getIntExtra("badge_count", -1));
        // The broadcast names the app's package and MainActivity as the component whose badge
        // changes.
        assertEquals("hk.gov.zalnomex.wsdapp", sent.getStringExtra("badge_count_package_name"));
        assertEquals("hk.gov.zalnomex.wsdapp.MainActivity", sent.getStringExtra("badge_count_class_name"));
        assertEquals(5, call(badge, "getBadgeCount").value);
        // Setting a badge also leaves a notification channel with id badge_channel behind.
        assertNotNull(((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("badge_channel"));
    }

    @Test
    public void negativeCountBecomesZero() throws Exception {
        // -3 is clamped: both the promise and the broadcast carry 0.
        assertEquals(0, call(badge, "setBadgeCount", -3).value);
        assertEquals(0, lastBadgeSent());
    }

    @Test
    public void samsungOrBlankManufacturerClearsTheBadge() throws Exception {
        // Robolectric resets Build for each test, so these manufacturer values last only through
        // this loop; for both, the promise still echoes 4 while the broadcast and getBadgeCount
        // give 0.
        for (String manufacturer : new String[] {"Samsung", ""}) {
            ShadowBuild.setManufacturer(manufacturer);
            assertEquals(4, call(badge, "setBadgeCount", 4).value);
            assertEquals(0, lastBadgeSent());
            assertEquals(0, call(badge, "getBadgeCount").value);
        }
    }

    @Test
    public void removeBadgeClearsTheBadge() throws Exception {
        call(badge, "setBadgeCount", 2);
        // removeBadge resolves true and broadcasts a count of 0, after which the stored count
        // reads 0.
        assertEquals(true, call(badge, "removeBadge").value);
        assertEquals(0, lastBadgeSent());
        assertEquals(0, call(badge, "getBadgeCount").value);
    }

    @Test
    public void badgeIsSupportedOnlyWithALauncherThatTakesIt() throws Exception {
        assertEquals(true, call(badge, "isBadgeSupported").value);
        // Clearing the cache first matters: the earlier true would otherwise be returned without
        // looking at the removed receiver.
        resetShortcutBadger();
        // Drops the launcher's receiver for the badge action added in start, leaving the home
        // entry in place.
        shadowOf(context.getPackageManager()).removeResolveInfosForIntent(
                new Intent(ReactHostExample.BADGE_ACTION), ReactHostExample.LAUNCHER);
        assertEquals(false, call(badge, "isBadgeSupported").value);
    }
}
