package model;

import com.ixleto.stopwatch.TimerActivity;

/** What the timer list needs of the timers screen. */
public class TimerHost {

    private final TimerActivity activity;

    public TimerHost(TimerActivity activity) {
        this.activity = activity;
    }

    /** A row started a timer: the screen keeps the rows ticking while timers are active. */
    public void refreshTimerList() {
        activity.refreshTimerList();
    }
}
