package timer;

public interface TipListener {
    /** tip is null when there is no tip to show. */
    void onTipChanged(StopwatchManager.Tip tip);
}
