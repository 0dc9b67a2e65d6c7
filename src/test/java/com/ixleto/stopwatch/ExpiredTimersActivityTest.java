/*
 * Robolectric tests of the screen that lists timers which have run out. Each test adds timers to
 * the shared TimerRepository singleton and moves the main looper past their end with idle. It then
 * takes the intent the repository started from the application's queue and opens the screen with
 * it. The tests press the buttons on a row, send volume keys or a screen-off broadcast, and check
 * the repository's timer lists and whether the screen is finishing. Settings are written with
 * commit() before the timer they affect rings.
 */
package com.ixleto.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixleto.stopwatch.timer.ExpiredTimersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import data.SettingsReader;
import data.TimerRepository;
import data.TimerState;

@RunWith(RobolectricTestRunner.class)
public class ExpiredTimersActivityTest extends TimerScreensTest {

    /** Runs a timer of the given length until it rings, and opens the screen the repository started. */
    private ExpiredTimersActivity expire(int seconds) {
        // The length goes in as milliseconds, so expire(1) adds a 1000 ms timer named "t1".
        TimerState timer = TimerRepository.getInstance().addTimer(seconds * 1000L, "t" + seconds, "false", false);
        TimerRepository.getInstance().startTimer(timer);
        // The extra 100 ms carries the looper past the end; for expire(1) it idles 1100 ms.
        idle(seconds * 1000L + 100);
        // getNextStartedActivity removes the intent from the queue, so a later call in the same
        // test sees only later starts.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExpiredTimersActivity.class.getName(), started.getComponent().getClassName());
        return open(ExpiredTimersActivity.class, started);
    }

    private static ViewGroup list(Activity activity) {
        return activity.findViewById(R.id.expired_timers_list);
    }

    @Test
    public void aTimerStartedOnTheTimersScreenRingsAndIsReset() throws Exception {
        TimerActivity timers = open(TimerActivity.class, null);
        TimerActivityTest.startTimer(timers, 2);
        idle(1500);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The start came through the application context, not an activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for such starts.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ExpiredTimersActivity expired = open(ExpiredTimersActivity.class, started);

        assertEquals(1, list(expired).getChildCount());
        // Pressing play_pause on the only ringing row resets it; with no expired timer left the
        // screen finishes.
        list(expired).getChildAt(0).findViewById(R.id.play_pause).performClick();
        assertTrue(TimerRepository.getInstance().getTimers().get(0).isReset());
        assertTrue(expired.isFinishing());
    }

    @Test
    public void aTimerMadeWithDeleteAfterUseGoesWhenReset() throws Exception {
        // commit() writes at once, so the setting is in place when the timer is later reset.
        App.getPrefs(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(SettingsReader.KEY_DELETE_AFTER_USE, true).commit();
        TimerActivity timers = open(TimerActivity.class, null);
        TimerActivityTest.startTimer(timers, 1);
        idle(500);
        ExpiredTimersActivity expired = open(ExpiredTimersActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        list(expired).getChildAt(0).findViewById(R.id.play_pause).performClick();
        // With delete-after-use on, the reset removes the timer instead of keeping it in a reset
        // state.
        assertTrue(TimerRepository.getInstance().getTimers().isEmpty());
    }

    @Test
    public void aTimerThatRingsWhileTheScreenShowsJoinsItAndBothResetTogether() throws Exception {
        TimerRepository timers = TimerRepository.getInstance();
        // Timer a runs from 0 to 2000 ms and b, started at 1000 ms, runs to 3000 ms; at 2100 ms
        // only a has rung, so the screen opens with one row.
        timers.startTimer(timers.addTimer(2000L, "a", "false", false));
        idle(1000);
        timers.startTimer(timers.addTimer(2000L, "b", "false", false));
        idle(1100);
        ExpiredTimersActivity expired = open(ExpiredTimersActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(1, list(expired).getChildCount());

        // At 3100 ms b rings too and joins the screen that is already open as a second row.
        idle(1000);
        assertEquals(2, list(expired).getChildCount());
        assertEquals(Gravity.NO_GRAVITY, ((FrameLayout.LayoutParams) list(expired).getLayoutParams()).gravity);
        // The repository starts the screen again; its launch mode brings back the one that shows.
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Single-instance launch mode sends the second start to the screen already showing, which
        // is why the test keeps using expired.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_INSTANCE,
                expired.getPackageManager().getActivityInfo(again.getComponent(), 0).launchMode);

        // One press on b's row leaves no expired timer at all, so a is reset along with it.
        list(expired).getChildAt(1).findViewById(R.id.play_pause).performClick();
        assertTrue(TimerRepository.getInstance().getExpiredTimers().isEmpty());
        assertTrue(expired.isFinishing());
    }

    @Test
    public void addTimeRunsTheTimerAgainForOneMinute() {
        ExpiredTimersActivity expired = expire(1);
        // Add time takes the timer off the list and sets it running again; the bounds on the
        // remaining time leave room for time passed since the click.
        list(expired).getChildAt(0).findViewById(R.id.timer_add_time_button).performClick();
        TimerState timer = TimerRepository.getInstance().getTimers().get(0);
        assertTrue(timer.isRunning());
        assertTrue(timer.getRemainingTime() > 59_000 && timer.getRemainingTime() <= 60_000);
        assertEquals(0, list(expired).getChildCount());
        assertTrue(expired.isFinishing());
    }

    @Test
    public void volumeKeysAndScreenOffResetOnlyWithTheirSetting() {
        // With this setting off, the volume key below must not reset the ringing timer.
        App.getPrefs(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(SettingsReader.KEY_HARDWARE_BUTTON_RESET, false).commit();
        ExpiredTimersActivity expired = expire(1);
        // The key is still consumed, since dispatchKeyEvent returns true even though nothing is
        // reset.
        assertTrue(expired.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertFalse(TimerRepository.getInstance().getExpiredTimers().isEmpty());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // idle(0) runs the broadcast delivery the looper holds, so the receiver has acted before
        // the check.
        idle(0);
        assertFalse(TimerRepository.getInstance().getExpiredTimers().isEmpty());

        // Turning the screen-event setting on while the screen is showing makes the next
        // screen-off broadcast reset the ringing timer.
        App.getPrefs(expired).edit().putBoolean(SettingsReader.KEY_SCREEN_EVENT_RESET, true).commit();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertTrue(TimerRepository.getInstance().getExpiredTimers().isEmpty());

        App.getPrefs(expired).edit().putBoolean(SettingsReader.KEY_HARDWARE_BUTTON_RESET, true).commit();
        // A new ringing timer is needed because the screen-off broadcast already reset the first
        // one.
        ExpiredTimersActivity again = expire(1);
        assertTrue(again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(TimerRepository.getInstance().getExpiredTimers().isEmpty());
    }

    @Test
    public void withNothingExpiredItFinishesAtOnce() {
        // create() alone is enough: with no expired timer the screen is already finishing when
        // onCreate returns.
        ActivityController<ExpiredTimersActivity> screen = Robolectric.buildActivity(ExpiredTimersActivity.class).create();
        assertTrue(screen.get().isFinishing());
        // destroy() ends the activity the controller built.
        screen.destroy();
    }
}
