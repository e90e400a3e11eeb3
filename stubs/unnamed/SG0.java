// Stand-in for an obfuscated badge helper of the app: hands on to ShortcutBadger.
package unnamed;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

public final class SG0 {
    public static boolean a(Context context, int badgeCount) {
        return ShortcutBadger.applyCount(context, badgeCount);
    }

    public static boolean d(Context context) {
        return ShortcutBadger.isBadgeCounterSupported(context);
    }

    public static boolean e(Context context) {
        return ShortcutBadger.removeCount(context);
    }
}
