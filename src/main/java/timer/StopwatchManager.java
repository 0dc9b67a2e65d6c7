/*
 * A process-wide singleton that owns the one StopwatchState. Its start, pause and reset calls
 * change that state and then notify the state listeners, each time with the same state object. It
 * also holds the current tip and hands it to tip listeners as they register, and it stores a
 * foreground flag that callers set and read.
 */
package timer;

import android.content.Context;
import android.view.View;

import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

/** Runs the one stopwatch of the app and tells its listeners of every change. */
public class StopwatchManager {

    /** A hint shown under the stopwatch, with an optional action. */
    public static class Tip {
        @StringRes
        private final int messageRes;
        private final CharSequence actionText;
        private final View.OnClickListener actionListener;

        public Tip(@StringRes int messageRes, CharSequence actionText, View.OnClickListener actionListener) {
            this.messageRes = messageRes;
            this.actionText = actionText;
            this.actionListener = actionListener;
        }

        @StringRes
        public int getMessageRes() {
            return messageRes;
        }

        /**
         * True only when both the action text and its listener are set.
         */
        public boolean hasAction(Context context) {
            return actionText != null && actionListener != null;
        }

        public CharSequence getActionText() {
            return actionText;
        }

        public View.OnClickListener getActionListener() {
            return actionListener;
        }
    }

    /**
     * Created eagerly, so every caller of getInstance shares one stopwatch and one set of
     * listeners.
     */
    private static final StopwatchManager INSTANCE = new StopwatchManager();

    private final StopwatchState state = new StopwatchState();
    private final List<StopwatchListener> stateListeners = new ArrayList<>();
    private final List<TipListener> tipListeners = new ArrayList<>();
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean foreground;
    /**
     * Null means no tip; this is what a newly added tip listener receives while nothing is set.
     */
    private Tip tip;

    public static StopwatchManager getInstance() {
        return INSTANCE;
    }

    public StopwatchState getState() {
        return state;
    }

    public void start() {
        // StopwatchState ignores a start while already running, but listeners are notified either
        // way.
        state.start();
        notifyStateChanged();
    }

    public void pause() {
        state.pause();
        notifyStateChanged();
    }

    public void reset() {
        state.reset();
        notifyStateChanged();
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void addStateListener(StopwatchListener listener) {
        stateListeners.add(listener);
    }

    public void removeStateListener(StopwatchListener listener) {
        stateListeners.remove(listener);
    }

    /** The new listener is handed the current tip at once. */
    public void addTipListener(TipListener listener) {
        tipListeners.add(listener);
        listener.onTipChanged(tip);
    }

    public void removeTipListener(TipListener listener) {
        tipListeners.remove(listener);
    }

    /**
     * A copy, so a listener may remove itself while being notified.
     */
    private void notifyStateChanged() {
        for (StopwatchListener listener : new ArrayList<>(stateListeners)) {
            listener.onStateChanged(state);
        }
    }
}
