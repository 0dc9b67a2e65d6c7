/*
 * Drives the timer screen the way a user would, through its pickers, FAB, list rows, preset grid
 * and header buttons. It checks each result both on screen and in the TimerRepository singleton.
 * Small helpers find a row's view holder, read its time text and fetch a timer by index. Time
 * passes only through idle, which advances the main looper frame by frame so running timers tick.
 * TimerScreensTest empties the repository around each test, so index 0 is the first timer that
 * test started.
 */
package com.ixleto.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.ixleto.stopwatch.grid.GridViewPager;
import com.kongzue.dialogx.dialogs.BottomMenu;
import com.kongzue.dialogx.interfaces.BaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import data.TimerRepository;
import data.TimerState;

/**
 * Inherits open, idle and the per-test clearing of timers and closing of screens from
 * TimerScreensTest.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest extends TimerScreensTest {

    /**
     * Each lookup is scoped to timer_spinner_setup, so it finds the picker inside that view rather
     * than the first view with the id anywhere in the activity.
     */
    static void setPickers(Activity activity, int hours, int minutes, int seconds) throws Exception {
        AddTimeActivityTest.movePicker(activity.findViewById(R.id.timer_spinner_setup).findViewById(R.id.hour), hours);
        AddTimeActivityTest.movePicker(activity.findViewById(R.id.timer_spinner_setup).findViewById(R.id.minute), minutes);
        AddTimeActivityTest.movePicker(activity.findViewById(R.id.timer_spinner_setup).findViewById(R.id.second), seconds);
    }

    /** Sets the pickers and taps the FAB, as a user starts a timer. */
    static void startTimer(Activity activity, int seconds) throws Exception {
        setPickers(activity, 0, 0, seconds);
        activity.findViewById(R.id.fab).performClick();
        // A second of frames lets the screen switch from the setup view to the timer list before
        // callers assert on it.
        idle(1000);
    }

    /** A finger's down and up on the middle of the view, sent to its window as the screen sends them. */
    private static void tap(View view) {
        int[] at = new int[2];
        // Window coordinates are used because the events go to the root view, which routes them by
        // position to the view under the point.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event keeps the down time and comes 50 ms after it, so the pair reads as a short
        // tap, not a long press.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Half a second lets the click, which the view posts after the up event, and anything it
        // opens run.
        idle(500);
    }

    private static View row(Activity activity, int position) {
        // Idling first lets the RecyclerView lay out current data.
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, and the
        // next line would then throw NullPointerException.
        idle(100);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowTime(Activity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.timer_time_text)).getText().toString();
    }

    private static TimerState timer(int index) {
        // Reads the model list rather than the screen, so checks see the state behind the rows.
        return TimerRepository.getInstance().getTimers().get(index);
    }

    @Test
    public void startAndRunATimer() throws Exception {
        TimerActivity activity = open(TimerActivity.class, null);
        View fab = activity.findViewById(R.id.fab);
        View setup = activity.findViewById(R.id.total_create_view);
        // Before any timer exists the setup view shows, and the FAB is disabled and dimmed to 40%
        // alpha until a duration is chosen.
        assertEquals(View.VISIBLE, setup.getVisibility());
        assertFalse(fab.isEnabled());
        assertEquals(0.4f, fab.getAlpha(), 0.01f);

        startTimer(activity, 5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.timer_view).getVisibility());
        // With the default language setting the label is the English "timer";
        // twoTimersRunIndependently sets language 0 and gets the Chinese one.
        assertEquals("timer", timer(0).getLabel());
        assertTrue(timer(0).isRunning());
        idle(2000);
        // startTimer idles 1000 ms and this test idles 2000 more, so 3 s pass: 5 − 3 = 2 gives
        // "00:02".
        assertEquals("00:02", rowTime(activity, 0));
        // no tint is laid over the button's icon, so the word on it shows
        assertNull(((MaterialButton) row(activity, 0).findViewById(R.id.play_pause)).getIconTint());

        row(activity, 0).findViewById(R.id.play_pause).performClick();
        assertTrue(timer(0).isPaused());
        // While paused, three more seconds of frames leave the text at 00:02.
        idle(3000);
        assertEquals("00:02", rowTime(activity, 0));
        row(activity, 0).findViewById(R.id.play_pause).performClick();
        assertTrue(timer(0).isRunning());
        row(activity, 0).findViewById(R.id.reset).performClick();
        assertTrue(timer(0).isReset());
        // Reset brings the row back to the full 5 seconds even though the timer was running.
        assertEquals("00:05", rowTime(activity, 0));
        // started and paused again, the timer can be reset again
        row(activity, 0).findViewById(R.id.play_pause).performClick();
        row(activity, 0).findViewById(R.id.play_pause).performClick();
        assertTrue(timer(0).isPaused());
        View reset = row(activity, 0).findViewById(R.id.reset);
        assertEquals(View.VISIBLE, reset.getVisibility());
        assertEquals(activity.getString(R.string.reset), reset.getContentDescription());

        // With a timer present, the FAB shows the setup view again and left_button returns to the
        // list.
        activity.findViewById(R.id.fab).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, setup.getVisibility());
        activity.findViewById(R.id.left_button).performClick();
        idle(1000);
        assertEquals(View.GONE, setup.getVisibility());

        // Deleting the only timer empties the repository and goes back to setup, where left_button
        // is invisible.
        row(activity, 0).findViewById(R.id.delete_timer).performClick();
        idle(1000);
        assertTrue(TimerRepository.getInstance().getTimers().isEmpty());
        assertEquals(View.VISIBLE, setup.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.left_button).getVisibility());
    }

    @Test
    public void twoTimersRunIndependently() throws Exception {
        // Language 0 is written to the "stopwatch" preferences before the screen opens, so the
        // default label comes out as 计时.
        new SPUtil(RuntimeEnvironment.getApplication(), "stopwatch").setLanguage(0);
        TimerActivity activity = open(TimerActivity.class, null);
        startTimer(activity, 10);
        // After the first timer starts, the FAB brings back the setup view for the second.
        activity.findViewById(R.id.fab).performClick();
        idle(1000);
        startTimer(activity, 20);
        assertEquals(2, TimerRepository.getInstance().getTimers().size());
        assertEquals("计时", timer(1).getLabel());

        row(activity, 0).findViewById(R.id.play_pause).performClick();
        // Both texts are read before idling. After 3 s the paused row is unchanged and the running
        // one has moved on.
        String paused = rowTime(activity, 0);
        String running = rowTime(activity, 1);
        idle(3000);
        assertTrue(timer(0).isPaused());
        assertTrue(timer(1).isRunning());
        assertEquals(paused, rowTime(activity, 0));
        assertNotEquals(running, rowTime(activity, 1));
    }

    /** Landscape rows of several timers: a paused timer hides its total duration, a reset one shows it. */
    @Test
    @Config(qualifiers = "w640dp-h400dp-land")
    public void wideRowsWithSeveralTimers() throws Exception {
        // The Config qualifiers give this test alone a 640 by 400 dp landscape screen, so
        // landscape resources are used.
        TimerActivity activity = open(TimerActivity.class, null);
        startTimer(activity, 10);
        activity.findViewById(R.id.fab).performClick();
        idle(1000);
        startTimer(activity, 20);
        row(activity, 0).findViewById(R.id.play_pause).performClick();
        assertTrue(timer(0).isPaused());
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.timer_total_duration).getVisibility());
        row(activity, 0).findViewById(R.id.reset).performClick();
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.timer_total_duration).getVisibility());
    }

    @Test
    public void backOnTheListKeepsTheTimersAndLeaves() throws Exception {
        TimerActivity activity = open(TimerActivity.class, null);
        startTimer(activity, 10);
        activity.onBackPressed();
        assertTrue(timer(0).isRunning());
        // the first press only warns; a second one within two seconds leaves
        assertFalse(activity.isFinishing());
        // No idle comes between the two presses, so the second falls well within the two-second
        // window.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void presetsSelectAddAndDelete() throws Exception {
        // Presets are stored under my_data as records joined by "><", each a name then hours,
        // minutes and seconds joined by ",,". Tea is 0 h 3 min 0 s and Run is 0 h 30 min 0 s.
        // commit writes before the screen opens.
        App.getPrefs(RuntimeEnvironment.getApplication()).edit()
                .putString("my_data", "Tea,,0,,3,,0><Run,,0,,30,,0").commit();
        TimerActivity activity = open(TimerActivity.class, null);
        GridViewPager grid = activity.findViewById(R.id.gridviewpager);
        ViewGroup page = (ViewGroup) grid.getChildAt(0);
        // Two presets give three cells; the cell after the last preset starts AddTimeActivity, as
        // checked further down.
        assertEquals(3, page.getChildCount());
        // In each cell, child 1 is the name and child 2 the duration as HH:MM:SS.
        assertEquals("Tea", ((TextView) ((ViewGroup) page.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals("00:03:00", ((TextView) ((ViewGroup) page.getChildAt(0)).getChildAt(2)).getText().toString());
        assertEquals("00:30:00", ((TextView) ((ViewGroup) page.getChildAt(1)).getChildAt(2)).getText().toString());

        // Clicking Run marks position 1 as chosen, puts 30 in the minute picker and enables the
        // FAB.
        page.getChildAt(1).performClick();
        assertEquals(1, grid.getClickedPos());
        assertEquals(30, ((NumberPicker) activity.findViewById(R.id.minute)).getValue());
        assertTrue(activity.findViewById(R.id.fab).isEnabled());
        // Moving a picker by hand clears the choice, so getClickedPos goes back to -1.
        AddTimeActivityTest.movePicker(activity.findViewById(R.id.second), 10);
        assertEquals(-1, grid.getClickedPos());
        ((ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick();
        // Run was clicked again after the seconds were set to 10, so the new timer takes its name
        // and exactly 30 × 60,000 = 1,800,000 ms.
        activity.findViewById(R.id.fab).performClick();
        idle(1000);
        assertEquals("Run", timer(0).getLabel());
        assertEquals(30 * 60_000L, timer(0).getTotalLength());

        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performLongClick();
        // Long-pressing Tea opens a DialogX BottomMenu whose first item is 删除. tap sends touch
        // events to that item's view rather than calling performClick.
        idle(500);
        BottomMenu menu = (BottomMenu) BaseDialog.getRunningDialogList().get(0);
        assertEquals("删除", menu.getMenuList().get(0).toString());
        tap(((ViewGroup) menu.getDialogImpl().boxList.getChildAt(0)).getChildAt(0));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming deletes Tea: the grid keeps Run and the add cell, and my_data keeps only
        // Run's record.
        confirm.findViewById(R.id.btn_pos).performClick();
        assertEquals(2, ((ViewGroup) grid.getChildAt(0)).getChildCount());
        assertEquals("Run,,0,,30,,0", App.getPrefs(activity).getString("my_data", ""));

        ((ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick();
        // With one preset left, child 1 is the add cell. It starts AddTimeActivity for a result,
        // with the extra key "0,30,0", matching Run's 0 h 30 min 0 s.
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddTimeActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("0,30,0", add.getStringExtra("key"));
        // An OK result carrying a new record appends Egg after Run, both in the grid and in
        // my_data, joined by "><".
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("result", "Egg,,0,,6,,0"));
        assertEquals(3, ((ViewGroup) grid.getChildAt(0)).getChildCount());
        assertEquals("Run,,0,,30,,0><Egg,,0,,6,,0", App.getPrefs(activity).getString("my_data", ""));
    }

    @Test
    public void headerButtons() {
        TimerActivity activity = open(TimerActivity.class, null);
        // tip_button opens a dialog; only that it shows and has a message view is checked, not its
        // text.
        activity.findViewById(R.id.tip_button).performClick();
        Dialog battery = ShadowDialog.getLatestDialog();
        assertTrue(battery.isShowing());
        assertNotEquals(null, battery.findViewById(android.R.id.message));

        // getNextStartedActivity takes the started intents off in order, so each assert sees the
        // screen its own button started.
        activity.findViewById(R.id.to_miaobiao).performClick();
        assertEquals(NewStopWatchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.settings_timer).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
