/*
 * Holds a duration as separate hours, minutes and seconds and converts it to milliseconds.
 */
package model;

/** A duration picked as hours, minutes and seconds. */
public class TimeValue {

    public final int hours;
    public final int minutes;
    public final int seconds;

    public TimeValue(int hours, int minutes, int seconds) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    public long toMillis() {
        // Long arithmetic keeps large values from overflowing int; 1 h 2 min 3 s gives 3723000 ms.
        return ((hours * 60L + minutes) * 60L + seconds) * 1000L;
    }
}
