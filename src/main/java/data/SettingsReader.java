/*
 * Reads the timer settings from the app's SharedPreferences, one static getter per setting, each
 * returning its default when the key is absent. The caller supplies the preferences object. The
 * on/off keys are public constants, so code that writes a setting can use the same key the getter
 * reads. The three state colours use literal keys and ARGB int defaults.
 */
package data;

import android.content.SharedPreferences;

/** Reads the timer settings from the "stopwatch" preferences, each with its default. */
public class SettingsReader {

    /**
     * Public so that code writing these settings uses the same strings the getters read; a
     * different spelling would leave the getter on its default.
     */
    public static final String KEY_KEEP_SCREEN_ON = "keep_screen_on";
    public static final String KEY_DELETE_AFTER_USE = "delete_after_use";
    public static final String KEY_INDICATOR = "timer_indicator";
    public static final String KEY_HARDWARE_BUTTON_RESET = "hardware_button_reset";
    public static final String KEY_SCREEN_EVENT_RESET = "screen_event_reset";
    public static final String KEY_TRANSPARENT_BACKGROUND = "transparent_background";

    public static boolean isKeepScreenOn(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_KEEP_SCREEN_ON, false);
    }

    public static boolean getDeleteAfterUse(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_DELETE_AFTER_USE, false);
    }

    /**
     * Two of the switches, the state indicator and the hardware-button reset, are on until turned
     * off; every other boolean here defaults to off.
     */
    public static boolean isIndicatorEnabled(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_INDICATOR, true);
    }

    /**
     * The colour keys are literals rather than constants. SharedPreferences.getInt throws
     * ClassCastException if the key holds a non-int value.
     */
    public static int getPausedColor(SharedPreferences prefs) {
        return prefs.getInt("paused_color", 0xFFFF9800);
    }

    public static int getRunningColor(SharedPreferences prefs) {
        return prefs.getInt("running_color", 0xFF4CAF50);
    }

    public static int getExpiredColor(SharedPreferences prefs) {
        return prefs.getInt("expired_color", 0xFFF44336);
    }

    public static boolean isHardwareButtonResetEnabled(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_HARDWARE_BUTTON_RESET, true);
    }

    public static boolean isScreenEventResetEnabled(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_SCREEN_EVENT_RESET, false);
    }

    public static boolean isTransparentBackground(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_TRANSPARENT_BACKGROUND, false);
    }
}
