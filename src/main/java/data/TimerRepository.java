/*
 * Keeps the countdown timers in a process-wide singleton on the main thread and tells listeners of
 * each addition, replacement and removal. Timer states are immutable: each change builds a new
 * TimerState and swaps it in at the same list position, so listeners receive both versions. After
 * every change or removal, one pending Runnable is re-posted for the moment the soonest running
 * timer reaches zero. When it fires, each due timer becomes EXPIRED and ExpiredTimersActivity is
 * launched once.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ixleto.stopwatch.App;
import com.ixleto.stopwatch.R;
import com.ixleto.stopwatch.timer.ExpiredTimersActivity;

import java.util.ArrayList;
import java.util.List;

import events.EventLogger;

/**
 * The app's countdown timers, in memory. Running timers count down on SystemClock; when one runs
 * out it turns EXPIRED, listeners hear of it, and ExpiredTimersActivity is started.
 */
public class TimerRepository {

    /**
     * 60_000 ms; addTime's step, and the length given to a timer that has run out.
     */
    private static final long ONE_MINUTE = 60_000L;
    private static final TimerRepository INSTANCE = new TimerRepository();

    private final List<TimerState> timers = new ArrayList<>();
    private final List<TimerChangeListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance, so removeCallbacks in scheduleExpiryCheck can cancel the earlier
     * posting before a new one is made.
     */
    private final Runnable expiryCheck = this::expireDueTimers;
    /**
     * Ids start at 1, rise by one per added timer and are never reused, since removal does not
     * lower the counter.
     */
    private int nextId = 1;

    public static TimerRepository getInstance() {
        return INSTANCE;
    }

    public List<TimerState> getTimers() {
        // A copy, so callers can loop over it while timers are added or removed.
        return new ArrayList<>(timers);
    }

    public TimerState getTimer(int id) {
        for (TimerState timer : timers) {
            if (timer.getId() == id) {
                return timer;
            }
        }
        // Null when no timer has this id, for example after it was removed; each public action
        // checks for this and then does nothing.
        return null;
    }

    /** True while any timer is running, paused or ringing. */
    public boolean hasActiveTimers() {
        for (TimerState timer : timers) {
            if (!timer.isReset()) {
                return true;
            }
        }
        return false;
    }

    public List<TimerState> getExpiredTimers() {
        List<TimerState> expired = new ArrayList<>();
        for (TimerState timer : timers) {
            if (timer.isExpired()) {
                expired.add(timer);
            }
        }
        return expired;
    }

    public void addListener(TimerChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TimerChangeListener listener) {
        listeners.remove(listener);
    }

    /** A new timer, reset to its full length; deleteAfterUse "true" removes it when reset after it ran out. */
    public TimerState addTimer(long lengthMillis, String label, String deleteAfterUse, boolean silent) {
        // Parsed with Boolean.parseBoolean, so only "true" in any case turns it on; null or any
        // other text gives false. The new state is RESET with its full length remaining.
        TimerState timer = new TimerState(nextId++, label, lengthMillis, TimerState.TimerStatus.RESET,
                lengthMillis, SystemClock.elapsedRealtime(), Boolean.parseBoolean(deleteAfterUse));
        timers.add(timer);
        // Listeners are called on a copy, so one that adds or removes listeners during the
        // callback does not break the loop.
        for (TimerChangeListener listener : new ArrayList<>(listeners)) {
            listener.timerAdded(timer);
        }
        return timer;
    }

    public void startTimer(TimerState timer) {
        TimerState current = getTimer(timer.getId());
        // RESET, PAUSED and MISSED timers start with the remaining time they hold; with() stamps
        // the start time. A running or ringing timer is left as it is.
        if (current != null && !current.isRunning() && !current.isExpired()) {
            update(current, current.with(TimerState.TimerStatus.RUNNING, current.getTotalLength(), current.getRemainingTime()));
        }
    }

    public void pauseTimer(TimerState timer) {
        TimerState current = getTimer(timer.getId());
        if (current != null && current.isRunning()) {
            // getRemainingTime of a running timer is computed live, so this freezes it: 60000 ms
            // started at 1000 and paused at 21000 stores 40000.
            update(current, current.with(TimerState.TimerStatus.PAUSED, current.getTotalLength(), current.getRemainingTime()));
        }
    }

    public void resetTimer(TimerState timer) {
        TimerState current = getTimer(timer.getId());
        if (current == null) {
            return;
        }
        // A delete-after-use timer that has run out is removed rather than reset. An already reset
        // timer triggers no update and no listener call.
        if (current.isDeleteAfterUse() && (current.isExpired() || current.isMissed())) {
            removeTimer(current);
        } else if (!current.isReset()) {
            update(current, current.with(TimerState.TimerStatus.RESET, current.getTotalLength(), current.getTotalLength()));
        }
    }

    /** One more minute; a timer that has run out runs again with one minute. */
    public void addTime(TimerState timer) {
        TimerState current = getTimer(timer.getId());
        if (current == null) {
            return;
        }
        if (current.isExpired() || current.isMissed()) {
            // Total length is raised to at least one minute, so the remaining time never exceeds
            // it.
            update(current, current.with(TimerState.TimerStatus.RUNNING, Math.max(current.getTotalLength(), ONE_MINUTE), ONE_MINUTE));
        } else {
            long remaining = current.getRemainingTime() + ONE_MINUTE;
            // Status is kept, so even a RESET timer grows: a reset 30000 ms timer becomes 90000
            // remaining and 90000 total. A running one restarts its clock at now with the live
            // remaining time plus a minute.
            update(current, current.with(current.getStatus(), Math.max(current.getTotalLength(), remaining), remaining));
        }
    }

    public void removeTimer(TimerState timer) {
        TimerState current = getTimer(timer.getId());
        if (current == null) {
            return;
        }
        timers.remove(current);
        for (TimerChangeListener listener : new ArrayList<>(listeners)) {
            listener.timerRemoved(current);
        }
        // Re-schedules so a removed running timer no longer decides when the next check fires.
        scheduleExpiryCheck();
    }

    /** Resets every timer that has run out; eventLabel names what asked for it. */
    public void resetExpiredTimers(int eventLabel) {
        // Loops over a separate list, because resetTimer can remove timers from the main one. The
        // event is logged even when nothing had run out.
        for (TimerState timer : getExpiredTimers()) {
            resetTimer(timer);
        }
        EventLogger.logEvent(R.string.reset, eventLabel);
    }

    private void update(TimerState oldTimer, TimerState newTimer) {
        // indexOf matches by id through TimerState.equals, so the new state takes the old one's
        // place. oldTimer must be in the list, or indexOf gives -1 and set throws.
        timers.set(timers.indexOf(oldTimer), newTimer);
        for (TimerChangeListener listener : new ArrayList<>(listeners)) {
            listener.timerUpdated(oldTimer, newTimer);
        }
        scheduleExpiryCheck();
    }

    /** Wakes up when the next running timer runs out. */
    private void scheduleExpiryCheck() {
        // Keeps at most one check pending; without this each update would add another posting.
        handler.removeCallbacks(expiryCheck);
        long next = Long.MAX_VALUE;
        for (TimerState timer : timers) {
            if (timer.isRunning()) {
                next = Math.min(next, timer.getRemainingTime());
            }
        }
        if (next != Long.MAX_VALUE) {
            // Waits for the smallest remaining time of the running timers; an overdue one
            // (negative) is checked at once. With no running timer, nothing is posted.
            handler.postDelayed(expiryCheck, Math.max(0L, next));
        }
    }

    private void expireDueTimers() {
        boolean expired = false;
        // Loops over a copy, so listeners that change the timer list in timerUpdated do not
        // disturb the loop.
        for (TimerState timer : getTimers()) {
            if (timer.isRunning() && timer.getRemainingTime() <= 0) {
                // The ringing timer keeps counting from the moment it ran out.
                TimerState ringing = new TimerState(timer.getId(), timer.getLabel(), timer.getTotalLength(),
                        TimerState.TimerStatus.EXPIRED, 0, SystemClock.elapsedRealtime() + timer.getRemainingTime(),
                        timer.isDeleteAfterUse());
                update(timer, ringing);
                expired = true;
            }
        }
        // Update already re-schedules, but this call also covers a check that expired nothing.
        scheduleExpiryCheck();
        if (expired) {
            Context context = App.getInstance();
            // The context is the App instance rather than an activity, so the activity needs
            // FLAG_ACTIVITY_NEW_TASK. It is started once, however many timers ran out together.
            context.startActivity(new Intent(context, ExpiredTimersActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
