/*
 * Checks that each switch on the settings screen writes the same value its reader later returns,
 * and that the language switch changes the stopwatch's quit prompt. read() gathers every setting
 * into an array from two stores: SPUtil's "stopwatch" file and App.getPrefs through
 * SettingsReader. The array is in the same order as SWITCHES.
 */
package com.ixleto.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import data.SettingsReader;
import timer.StopwatchManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The order must match the array read() builds, since both are indexed by the same i.
     */
    private static final int[] SWITCHES = {
            R.id.switch_english, R.id.switch_shake_reset, R.id.switch_blink, R.id.switch_keep_screen_on,
            R.id.switch_delete_after_use, R.id.switch_indicator, R.id.switch_hardware_button_reset,
            R.id.switch_screen_event_reset, R.id.switch_transparent_background};

    private static boolean[] read(Activity activity) {
        SPUtil sp = new SPUtil(activity, "stopwatch");
        SharedPreferences prefs = App.getPrefs(activity);
        // The language switch counts as on when getLanguage() returns 1.
        return new boolean[] {
                sp.getLanguage() == 1, sp.getIsShakeReset(), sp.isBlinkEnabled(),
                SettingsReader.isKeepScreenOn(prefs), SettingsReader.getDeleteAfterUse(prefs),
                SettingsReader.isIndicatorEnabled(prefs), SettingsReader.isHardwareButtonResetEnabled(prefs),
                SettingsReader.isScreenEventResetEnabled(prefs), SettingsReader.isTransparentBackground(prefs)};
    }

    @Test
    public void eachSwitchWritesWhatItsReaderReads() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        boolean[] before = read(settings);
        for (int i = 0; i < SWITCHES.length; i++) {
            CompoundButton button = settings.findViewById(SWITCHES[i]);
            // Each switch first shows the stored value.
            assertEquals(before[i], button.isChecked());
            button.performClick();
            // One click must flip the value at its own index; the message names the switch that
            // failed.
            assertEquals("switch " + i, !before[i], read(settings)[i]);
        }

        // A second screen has to show the flipped values, read back from storage.
        Activity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (int i = 0; i < SWITCHES.length; i++) {
            assertEquals(!before[i], ((CompoundButton) reopened.findViewById(SWITCHES[i])).isChecked());
        }
        reopened.findViewById(R.id.settings_back).performClick();
        assertTrue(reopened.isFinishing());
    }

    @Test
    public void languageSwitchSetsTheQuitToast() {
        StopwatchManager.getInstance().reset();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CompoundButton english = settings.findViewById(R.id.switch_english);
        // setChecked alone applies the change, so the next stopwatch screen uses the other
        // language.
        english.setChecked(false);
        NewStopWatchActivity chinese = Robolectric.buildActivity(NewStopWatchActivity.class).setup().get();
        chinese.onBackPressed();
        // The first back press only shows the prompt, here in Chinese followed by the app name.
        assertEquals("再按一次退出" + chinese.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());

        english.setChecked(true);
        NewStopWatchActivity stopwatch = Robolectric.buildActivity(NewStopWatchActivity.class).setup().get();
        stopwatch.onBackPressed();
        assertEquals("Press again to quit", ShadowToast.getTextOfLatestToast());
        // A single back press shows the prompt without finishing the screen.
        assertFalse(stopwatch.isFinishing());
    }
}
