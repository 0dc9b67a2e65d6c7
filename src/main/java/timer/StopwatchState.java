/*
 * Tracks elapsed stopwatch time against SystemClock.elapsedRealtime, which keeps counting while
 * the device sleeps. Time from earlier runs is summed in accumulated, and the current run is
 * measured from startedAt. Only StopwatchManager, in the same package, can start or pause the
 * stopwatch; reset is public.
 */
package timer;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/** The one stopwatch: idle, running or paused, and its laps; running time is counted on SystemClock. */
public class StopwatchState {

    private boolean running;
    private boolean paused;
    /**
     * elapsedRealtime when the current run began; only meaningful while running.
     */
    private long startedAt;
    /**
     * Time of all finished runs, folded in at each pause.
     */
    private long accumulated;
    private final List<LapEntry> laps = new ArrayList<>();

    public boolean isRunning() {
        return running;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isIdle() {
        return !running && !paused;
    }

    /** The recorded laps, newest first. */
    public List<LapEntry> getLaps() {
        return laps;
    }

    public long getElapsedMillis() {
        // Example: 5000 accumulated, started at 100000, read at 103000 gives 8000.
        return running ? accumulated + SystemClock.elapsedRealtime() - startedAt : accumulated;
    }

    void start() {
        // A second start while running would move startedAt and lose the time since the first.
        if (!running) {
            startedAt = SystemClock.elapsedRealtime();
            running = true;
            paused = false;
        }
    }

    void pause() {
        if (running) {
            // Adds this run's length before clearing running, so getElapsedMillis keeps returning
            // the same total while paused.
            accumulated += SystemClock.elapsedRealtime() - startedAt;
            running = false;
            paused = true;
        }
    }

    /**
     * Clears both flags to idle, drops the time and the laps; a later start counts from zero.
     */
    public void reset() {
        running = false;
        paused = false;
        accumulated = 0;
        laps.clear();
    }
}
