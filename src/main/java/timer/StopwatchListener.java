/*
 * Told of each start, pause or reset through StopwatchManager.
 */
package timer;

public interface StopwatchListener {
    void onStateChanged(StopwatchState state);
}
