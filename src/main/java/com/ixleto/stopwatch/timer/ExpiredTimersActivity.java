package com.ixleto.stopwatch.timer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.WindowCompat;

import com.ixleto.stopwatch.App;
import com.ixleto.stopwatch.R;

import com.ixleto.stopwatch.Utils;
import util.VersionHelper;
import util.ThemeHelper;
import util.WindowHelper;

import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

import data.SettingsReader;
import data.TimerChangeListener;
import data.TimerRepository;
import data.TimerState;

/**
 * Shows all expired timers on top of the lock screen.
 */
public class ExpiredTimersActivity extends AppCompatActivity {

    /** The view that contains all expired timers. */
    private ViewGroup scrollView;

    /** The container that is centered in the display. */
    private ViewGroup timerList;

    private final Runnable refreshRunnable = new RefreshRunnable();

    private final TimerChangeListener timerListener = new TimerListener();

    private SharedPreferences preferences;

    /**
     * On a screen event this resets the expired timers only if the setting allows it. The reset is
     * attributed to the hardware button label.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or action is ignored, so equals is never called on null.
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) || intent.getAction().equals(
                        Intent.ACTION_SCREEN_ON)) {
                    if (SettingsReader.isScreenEventResetEnabled(preferences) ) {
                        final TimerRepository timerRepository = TimerRepository.getInstance();
                        timerRepository.resetExpiredTimers(R.string.label_hardware_button);
                    }
                }
            }
        }
    };

    /**
     * This runs for both the down and the up event of a key. Returning true keeps these keys from
     * reaching the default handling, such as the volume change.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                // These hardware keys are always consumed here; they reset the expired timers
                // only when the setting allows it.
                final boolean takeAction = SettingsReader.isHardwareButtonResetEnabled(preferences);
                if (takeAction) {
                    final TimerRepository timerRepository = TimerRepository.getInstance();
                    timerRepository.resetExpiredTimers(R.string.label_hardware_button);
                }
                return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences must be loaded before the receiver is registered, because its callbacks read
        // them.
        preferences = App.getPrefs(this);

        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Newer SDKs require an explicit export flag when registering a receiver at runtime.
        if (VersionHelper.isTiramisuOrLater()) {
            registerReceiver(screenReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(screenReceiver, filter);
        }

        // The receiver is already registered on this early finish path; onDestroy still
        // unregisters it.
        final List<TimerState> expiredTimers = getExpiredTimers();
        if (expiredTimers.isEmpty()) {
            // Without expired timers there is nothing to show.
            Utils.log("No expired timers, skipping display.");
            finish();
            return;
        }

        // Set up this activity to appear atop the keyguard.
        if (VersionHelper.isOreoMr1OrLater()) {
            // Newer SDKs use the activity methods for waking and showing over the lock screen, and
            // older ones use the equivalent window flags.
            setTurnScreenOn(true);
            setShowWhenLocked(true);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Keep the current orientation, ignoring the sensor.
        if (ThemeHelper.shouldLockOrientation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
        // Set up the view to display all expired timers.
        setContentView(R.layout.expired_timers_activity);
        scrollView = findViewById(R.id.expired_timers_scroll);
        timerList = findViewById(R.id.expired_timers_list);


        // The window is laid out edge to edge, so the system bar insets are applied to the scroll
        // view instead.
        WindowHelper.applyInsets(getWindow(), scrollView);

        if (SettingsReader.isTransparentBackground(preferences)) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        for (TimerState timer : expiredTimers) {
            addTimerView(timer);
        }

        // Register a listener that adds and removes timer views as timers change.
        TimerRepository.getInstance().addListener(timerListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(screenReceiver);
        TimerRepository.getInstance().removeListener(timerListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startRefresh();
    }

    private void startRefresh() {
        // Stopping first keeps at most one refresh loop pending when onResume runs again.
        stopRefresh();
        timerList.post(refreshRunnable);
    }

    private void stopRefresh() {
        timerList.removeCallbacks(refreshRunnable);
    }

    /**
     * Adds a view for the given timer to the end of the list.
     *
     * @param timer the timer to show
     */
    private void addTimerView(TimerState timer) {
        TransitionManager.beginDelayedTransition(scrollView, new AutoTransition());

        final int timerId = timer.getId();
        final TimerItem timerView = (TimerItem) getLayoutInflater().inflate(R.layout.timer_item, timerList, false /* attachToRoot */);
        // The view id is the timer id. removeTimerView and RefreshRunnable rely on this to match
        // views to timers.
        timerView.setId(timerId);
        timerView.bindTimer(timer);
        timerList.addView(timerView);

        final TextView label = timerView.findViewById(R.id.timer_label);
        label.setVisibility(TextUtils.isEmpty(timer.getLabel()) ? View.GONE : View.VISIBLE);

        final View addTime = timerView.findViewById(R.id.timer_add_time_button);
        addTime.setOnClickListener(v -> onAddTimeClicked(timerId, v));

        final View delete = timerView.findViewById(R.id.delete_timer);
        final View reset = timerView.findViewById(R.id.reset);
        // Delete and reset are hidden here, so play/pause is the action that dismisses an expired
        // timer.
        delete.setVisibility(View.GONE);
        reset.setVisibility(View.GONE);
        timerView.findViewById(R.id.play_pause).setOnClickListener(v -> onPlayPauseClicked(timerId, v));


        // The count comes from the repository after the view is added. One timer is centered, a
        // second aligns the list to the top, and more timers leave the gravity unchanged.
        final List<TimerState> expiredTimers = getExpiredTimers();
        if (expiredTimers.size() == 1) {
            // The one expired timer is shown now and must be centered.
            centerList();
        } else if (expiredTimers.size() == 2) {
            // With a second timer, the list is aligned to the top.
            alignListTop();
        }
    }

    /**
     * Removes the view of the given timer.
     *
     * @param timer to be removed from the view
     */
    private void removeTimerView(TimerState timer) {
        TransitionManager.beginDelayedTransition(scrollView, new AutoTransition());

        final int timerId = timer.getId();
        final int timerCount = timerList.getChildCount();
        // Only the first view whose id matches is removed.
        for (int i = 0; i < timerCount; i++) {
            final View view = timerList.getChildAt(i);
            if (view.getId() == timerId) {
                timerList.removeView(view);
                break;
            }
        }

        // Finishing depends on the repository count, not on how many views remain.
        final List<TimerState> expiredTimers = getExpiredTimers();
        if (expiredTimers.isEmpty()) {
            // Last timer is gone, no reason for this activity to exist.
            finish();
        } else if (expiredTimers.size() == 1) {
            // A single timer remains and must be centered.
            centerList();
        }
    }

    /**
     * The single timer is shown and must be centered in the display.
     */
    private void centerList() {
        ((FrameLayout.LayoutParams) timerList.getLayoutParams()).gravity = Gravity.CENTER;
        timerList.requestLayout();
    }

    /**
     * Clears the list's gravity so that it sits at the top edge of the screen.
     */
    private void alignListTop() {
        ((FrameLayout.LayoutParams) timerList.getLayoutParams()).gravity = Gravity.NO_GRAVITY;
        timerList.requestLayout();
    }

    /**
     * The clicked view is not used; only the timer looked up by id gets the added time.
     */
    private static void onAddTimeClicked(int timerId, View view) {
        TimerState timer = TimerRepository.getInstance().getTimer(timerId);
        TimerRepository.getInstance().addTime(timer);
    }

    /**
     * Resets the expired timers and removes this timer's view.
     */
    private void onPlayPauseClicked(int timerId, View view) {
        TimerState timer = TimerRepository.getInstance().getTimer(timerId);
        // The reset call takes no timer id. This timer's view is removed here directly rather than
        // waiting for a listener callback.
        TimerRepository.getInstance().resetExpiredTimers(R.string.label_deskclock);
        removeTimerView(timer);
    }

    private List<TimerState> getExpiredTimers() {
        return TimerRepository.getInstance().getExpiredTimers();
    }

    /** Refresh timer views every 500ms while this activity is in the foreground. */
    private class RefreshRunnable implements Runnable {
        @Override
        public void run() {
            final int childCount = timerList.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // The cast holds because addTimerView is the only place that adds children to
                // timerList.
                final TimerItem timerItem = (TimerItem) timerList.getChildAt(i);
                final TimerState timer = TimerRepository.getInstance().getTimer(timerItem.getId());
                // A timer already gone from the repository is skipped, and its view stays until a
                // remove callback arrives.
                if (timer != null) {
                    timerItem.updateBlink(timer);
                }
            }
            // This reschedules itself every 500 ms until stopRefresh removes it in onPause.
            timerList.postDelayed(this, 500);
        }
    }

    /** Adds and removes timer views as timers expire or stop being expired. */
    private class TimerListener implements TimerChangeListener {
        @Override
        public void timerAdded(TimerState ts) {
            if (ts.isExpired()) {
                addTimerView(ts);
            }
        }

        @Override
        public void timerUpdated(TimerState oldTs, TimerState newTs) {

            final boolean oldExpired = oldTs.isExpired();
            final boolean newExpired = newTs.isExpired();
            // Only a change in the expired state adds or removes a view. A timer that stays
            // expired keeps its view and is refreshed by RefreshRunnable.
            if (!oldExpired && newExpired) {
                addTimerView(newTs);
            } else if (oldExpired && !newExpired) {
                removeTimerView(oldTs);
            }
        }

        @Override
        public void timerRemoved(TimerState ts) {
            if (ts.isExpired()) {
                removeTimerView(ts);
            }
        }
    }
}
