package data;

import android.os.SystemClock;

import java.util.Locale;

/**
 * One countdown timer at one moment. A change makes a new state with the same id; the repository
 * hands listeners the old and the new one.
 */
public class TimerState {

    public enum TimerStatus {RESET, RUNNING, PAUSED, EXPIRED, MISSED}

    private final int id;
    private final String label;
    private final long totalLength;
    private final TimerStatus status;
    /** Remaining time when the timer was last started or stopped. */
    private final long remainingTime;
    /** SystemClock.elapsedRealtime() when the timer last started. */
    private final long lastStartTime;
    private final boolean deleteAfterUse;

    TimerState(int id, String label, long totalLength, TimerStatus status, long remainingTime,
               long lastStartTime, boolean deleteAfterUse) {
        this.id = id;
        this.label = label;
        this.totalLength = totalLength;
        this.status = status;
        this.remainingTime = remainingTime;
        this.lastStartTime = lastStartTime;
        this.deleteAfterUse = deleteAfterUse;
    }

    TimerState with(TimerStatus newStatus, long newTotal, long newRemaining) {
        return new TimerState(id, label, newTotal, newStatus, newRemaining, SystemClock.elapsedRealtime(), deleteAfterUse);
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public long getTotalLength() {
        return totalLength;
    }

    /** Counts down while the timer runs or rings; negative once it has run out. */
    public long getRemainingTime() {
        if (status == TimerStatus.RUNNING || status == TimerStatus.EXPIRED) {
            return remainingTime - (SystemClock.elapsedRealtime() - lastStartTime);
        }
        return remainingTime;
    }

    boolean isDeleteAfterUse() {
        return deleteAfterUse;
    }

    public TimerStatus getStatus() {
        return status;
    }

    public boolean isRunning() {
        return status == TimerStatus.RUNNING;
    }

    public boolean isPaused() {
        return status == TimerStatus.PAUSED;
    }

    public boolean isReset() {
        return status == TimerStatus.RESET;
    }

    public boolean isExpired() {
        return status == TimerStatus.EXPIRED;
    }

    public boolean isMissed() {
        return status == TimerStatus.MISSED;
    }

    /** The length as H:MM:SS. */
    public String getTotalDurationText() {
        long seconds = totalLength / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** The length in whole seconds, as a decimal string. */
    public String getDurationSeconds() {
        return String.valueOf(totalLength / 1000);
    }

    /** Two states of the same timer are equal. */
    @Override
    public boolean equals(Object other) {
        return other instanceof TimerState && ((TimerState) other).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
