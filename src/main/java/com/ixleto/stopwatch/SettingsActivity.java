/*
 * Builds the settings screen by setting each switch from its stored value and writing the new
 * value back on every change, so there is no separate save step. Three switches go through SPUtil
 * on the "stopwatch" store. The rest are read through SettingsReader and written as booleans
 * straight to the preferences from App.getPrefs, under SettingsReader's keys.
 */
package com.ixleto.stopwatch;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import data.SettingsReader;

/** One switch for each on/off setting that the stopwatch and timer screens read. */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.settings_back).setOnClickListener(v -> finish());

        SPUtil spUtil = new SPUtil(this, "stopwatch");
        // Language is stored as a number: checked writes 1 and unchecked writes 0. The switch
        // starts checked only when the stored value is exactly 1.
        bind(R.id.switch_english, spUtil.getLanguage() == 1, checked -> spUtil.setLanguage(checked ? 1 : 0));
        bind(R.id.switch_shake_reset, spUtil.getIsShakeReset(), spUtil::setIsShakeReset);
        bind(R.id.switch_blink, spUtil.isBlinkEnabled(), spUtil::setBlinkEnabled);

        SharedPreferences prefs = App.getPrefs(this);
        bind(R.id.switch_keep_screen_on, SettingsReader.isKeepScreenOn(prefs),
                store(prefs, SettingsReader.KEY_KEEP_SCREEN_ON));
        bind(R.id.switch_delete_after_use, SettingsReader.getDeleteAfterUse(prefs),
                store(prefs, SettingsReader.KEY_DELETE_AFTER_USE));
        bind(R.id.switch_indicator, SettingsReader.isIndicatorEnabled(prefs),
                store(prefs, SettingsReader.KEY_INDICATOR));
        bind(R.id.switch_hardware_button_reset, SettingsReader.isHardwareButtonResetEnabled(prefs),
                store(prefs, SettingsReader.KEY_HARDWARE_BUTTON_RESET));
        bind(R.id.switch_screen_event_reset, SettingsReader.isScreenEventResetEnabled(prefs),
                store(prefs, SettingsReader.KEY_SCREEN_EVENT_RESET));
        bind(R.id.switch_transparent_background, SettingsReader.isTransparentBackground(prefs),
                store(prefs, SettingsReader.KEY_TRANSPARENT_BACKGROUND));
    }

    private interface Setter {
        void set(boolean checked);
    }

    private static Setter store(SharedPreferences prefs, String key) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        return checked -> prefs.edit().putBoolean(key, checked).apply();
    }

    private void bind(int id, boolean checked, Setter setter) {
        CompoundButton button = findViewById(id);
        // The checked state is set before the listener is attached, so loading the stored value
        // does not write it back.
        button.setChecked(checked);
        button.setOnCheckedChangeListener((view, isChecked) -> setter.set(isChecked));
    }
}
