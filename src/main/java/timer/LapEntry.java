package timer;

/** One lap: its number (1 for the first) and the stopwatch time at which it was taken. */
public class LapEntry {

    private final int number;
    private final long totalMillis;
    private final long lapMillis;

    public LapEntry(int number, long totalMillis, long lapMillis) {
        this.number = number;
        this.totalMillis = totalMillis;
        this.lapMillis = lapMillis;
    }

    public int getNumber() {
        return number;
    }

    public long getTotalMillis() {
        return totalMillis;
    }

    public long getLapMillis() {
        return lapMillis;
    }
}
