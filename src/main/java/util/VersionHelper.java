package util;

import android.os.Build;

/** The SDK-level checks. */
public class VersionHelper {

    /** API 33: receivers are registered with an export flag. */
    public static boolean isTiramisuOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /** API 27: an activity can show itself over the lock screen. */
    public static boolean isOreoMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    }
}
