/*
 * Callback for changes to the timers that TimerRepository keeps.
 */
package data;

public interface TimerChangeListener {
    void timerAdded(TimerState timer);

    void timerUpdated(TimerState oldTimer, TimerState newTimer);

    void timerRemoved(TimerState timer);
}
