/*
 * Robolectric tests of the stopwatch screen, driven by its buttons, accelerometer events, back
 * presses and start or pause intents. Elapsed time is faked by idling the main looper. The shake
 * filter and the back-press window also need real wall-clock time, so those tests sleep.
 * StopwatchManager is a singleton shared by every screen, so it is reset before each test and its
 * state is read directly. Every controller opened is kept in screens and torn down after the test.
 */
package com.ixleto.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import timer.StopwatchManager;

@RunWith(RobolectricTestRunner.class)
public class NewStopWatchActivityTest {

    /**
     * Holds every controller built by open(), so closeScreens can pause, stop and destroy each one
     * in lifecycle order.
     */
    private final List<ActivityController<NewStopWatchActivity>> screens = new ArrayList<>();
    private SPUtil prefs;

    @Before
    public void freshStopwatch() {
        // The singleton keeps its state across tests, so it is set back to idle each time.
        StopwatchManager.getInstance().reset();
        Context context = RuntimeEnvironment.getApplication();
        prefs = new SPUtil(context, "stopwatch");
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without this sensor, getDefaultSensor in shake() would find no accelerometer.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    @After
    public void closeScreens() {
        for (ActivityController<NewStopWatchActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private NewStopWatchActivity open(Intent intent) {
        ActivityController<NewStopWatchActivity> screen = Robolectric.buildActivity(NewStopWatchActivity.class, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Joins the two views with a dot, so "00:01" and "20" read as "00:01.20".
     */
    private static String shown(NewStopWatchActivity activity) {
        return ((TextView) activity.findViewById(R.id.time)).getText() + "."
                + ((TextView) activity.findViewById(R.id.sub_time)).getText();
    }

    private static void click(NewStopWatchActivity activity, int id) {
        activity.findViewById(id).performClick();
        // idle(0) runs whatever the click posted before the caller checks the screen.
        idle(0);
    }

    private void shake(NewStopWatchActivity activity) throws InterruptedException {
        Thread.sleep(70); // the screen drops samples less than 70 ms (wall clock) after the last one
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {20f, 15f, 10f}).build());
        // Gives the screen looper time to act on the shake before the state is read.
        idle(1100);
    }

    @Test
    public void startPauseAndResume() {
        NewStopWatchActivity activity = open(null);
        assertEquals("00:00.00", shown(activity));

        // mBt1 toggles: the first press starts, the next pauses, the third resumes.
        click(activity, R.id.mBt1);
        idle(1500);
        assertEquals("00:01", ((TextView) activity.findViewById(R.id.time)).getText().toString());

        click(activity, R.id.mBt1);
        String held = shown(activity);
        idle(3000);
        // While paused, the reading must not move over 3000 ms.
        assertEquals(held, shown(activity));

        click(activity, R.id.mBt1);
        idle(1000);
        // 1500 ms before the pause plus 1000 ms after the resume give 2500 ms, shown as "00:02";
        // the 3000 ms spent paused do not count.
        assertEquals("00:02", ((TextView) activity.findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void lapsCopyShareAndReset() {
        NewStopWatchActivity activity = open(null);
        click(activity, R.id.mBt1);
        idle(1000);
        click(activity, R.id.mBt2);
        idle(2000);
        click(activity, R.id.mBt2);
        idle(500);

        // Rotation recreates the screen; the laps stay with the stopwatch.
        activity = screens.get(0).recreate().get();
        idle(100);
        RecyclerView laps = activity.findViewById(R.id.laps_recycler);
        LapsAdapter adapter = (LapsAdapter) laps.getAdapter();
        assertEquals(3, laps.getChildCount());
        assertEquals("#3", ((TextView) laps.getChildAt(0).findViewById(R.id.lap_number)).getText().toString());
        assertEquals("#1", ((TextView) laps.getChildAt(2).findViewById(R.id.lap_number)).getText().toString());
        String text = adapter.getLapsText();
        String[] lines = text.split("\n");
        // The copied text holds only the two finished laps, newest first, each with its lap time
        // and then its total: #2 took 2 s and ended at 3 s, #1 took 1 s and ended at 1 s.
        assertEquals(2, lines.length);
        assertTrue(lines[0], lines[0].matches("#2  00:02\\.\\d\\d  00:03\\.\\d\\d"));
        assertTrue(lines[1], lines[1].matches("#1  00:01\\.\\d\\d  00:01\\.\\d\\d"));

        click(activity, R.id.mBt1);
        // Once paused, the lap button stops taking clicks.
        assertFalse(activity.findViewById(R.id.mBt2).isClickable());

        // mBt4 copies the laps text to the clipboard and shows it in a dialog; the dialog's
        // btn_neg opens a share chooser with the same text and closes the dialog.
        click(activity, R.id.mBt4);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(text, ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        dialog.findViewById(R.id.btn_neg).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());

        click(activity, R.id.stop);
        assertEquals("00:00.00", shown(activity));
        // Reset clears the same adapter that held the laps.
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void shakeResetsOnlyAPausedStopwatchWithTheSettingOn() throws InterruptedException {
        NewStopWatchActivity activity = open(null);
        click(activity, R.id.mBt1);
        idle(1000);
        click(activity, R.id.mBt1);

        // The shake setting has not been turned on yet, so the paused stopwatch stays paused.
        shake(activity);
        assertTrue("setting off", StopwatchManager.getInstance().getState().isPaused());

        prefs.setIsShakeReset(true);
        click(activity, R.id.mBt1);
        shake(activity);
        // With the setting on, a shake still leaves a running stopwatch alone.
        assertTrue("running", StopwatchManager.getInstance().getState().isRunning());

        click(activity, R.id.mBt1);
        shake(activity);
        // Only a paused stopwatch with the setting on goes back to idle and shows zero.
        assertTrue(StopwatchManager.getInstance().getState().isIdle());
        assertEquals("00:00.00", shown(activity));
    }

    @Test
    public void pausedTimeBlinksOnlyWithBlinkOn() {
        NewStopWatchActivity activity = open(null);
        click(activity, R.id.mBt1);
        idle(1000);
        click(activity, R.id.mBt1);
        TextView time = activity.findViewById(R.id.time);
        boolean hidden = false;
        boolean visible = false;
        // Eight samples 250 ms apart cover 2 s of the pause and must catch the time both hidden
        // and shown.
        for (int i = 0; i < 8; i++) {
            idle(250);
            hidden |= time.getAlpha() == 0f;
            visible |= time.getAlpha() == 1f;
        }
        assertTrue(hidden && visible);

        prefs.setBlinkEnabled(false);
        // 500 ms lets the screen pick up the changed setting before the time must stay fully
        // shown.
        idle(500);
        for (int i = 0; i < 8; i++) {
            idle(250);
            assertEquals(1f, time.getAlpha(), 0f);
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsQuits() throws InterruptedException {
        NewStopWatchActivity activity = open(null);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The sleep is wall-clock time, so the second press comes more than 2 s after the first
        // and only starts a new window.
        Thread.sleep(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Looper time does not count toward the window, so the third press, which comes at once in
        // wall-clock terms, finishes the screen.
        idle(1000);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startAndPauseIntentActions() {
        // Each intent opens a new screen, and both act on the shared stopwatch.
        open(new Intent("com.ixleto.stopwatch.action.START_STOPWATCH"));
        assertTrue(StopwatchManager.getInstance().getState().isRunning());
        open(new Intent("com.ixleto.stopwatch.action.PAUSE_STOPWATCH"));
        assertTrue(StopwatchManager.getInstance().getState().isPaused());
    }

    @Test
    public void settingsButtonOpensSettings() {
        NewStopWatchActivity activity = open(null);
        click(activity, R.id.settings_button);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
