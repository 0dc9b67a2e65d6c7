/*
 * Keeps a local copy of the repository's timers for a RecyclerView, one TimerItem row per
 * TimerState. reloadTimers replaces the whole copy, while the TimerChangeListener callbacks patch
 * it one timer at a time, matching timers with equals. Row buttons look up their timer by the
 * holder's current position and pass it to TimerRepository. A main-thread Handler loop, run
 * between startTimeUpdates and stopTimeUpdates, refreshes the blink state of each tracked row
 * every 100 ms.
 */
package com.ixleto.stopwatch.timer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixleto.stopwatch.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import data.TimerChangeListener;
import data.TimerRepository;
import data.TimerState;
import model.TimerHost;

/** The timers screen's list: one TimerItem row per timer, kept up to date from the repository. */
public class TimerListAdapter extends RecyclerView.Adapter<TimerListAdapter.TimerHolder> implements TimerChangeListener {

    static class TimerHolder extends RecyclerView.ViewHolder {
        final TimerItem item;

        TimerHolder(TimerItem item) {
            super(item);
            this.item = item;
        }
    }

    /** Lets the user drag a timer to another place in the list. */
    public static class TouchCallback extends ItemTouchHelper.SimpleCallback {
        private final TimerListAdapter adapter;

        public TouchCallback(TimerListAdapter adapter, RecyclerView recyclerView) {
            // Drags are allowed in all four directions. Swipes are disabled by passing 0 as the
            // swipe flags, so the empty onSwiped has nothing to handle.
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            this.adapter = adapter;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from,
                              @NonNull RecyclerView.ViewHolder to) {
            // Each step of a drag swaps the two rows in the local list only; the new order is not
            // written to the repository here.
            Collections.swap(adapter.timers, from.getBindingAdapterPosition(), to.getBindingAdapterPosition());
            adapter.notifyItemMoved(from.getBindingAdapterPosition(), to.getBindingAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }

    /**
     * Milliseconds between blink refreshes, which is ten refreshes per second.
     */
    private static final long UPDATE_INTERVAL = 100L;

    private final Activity activity;
    private final TimerHost host;
    private final List<TimerState> timers = new ArrayList<>();
    /**
     * Every holder created in onCreateViewHolder is tracked here, so the blink loop can reach
     * visible rows without rebinding them.
     */
    private final List<TimerHolder> holders = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeUpdate = new Runnable() {
        @Override
        public void run() {
            for (TimerHolder holder : holders) {
                int position = holder.getBindingAdapterPosition();
                // A holder with no adapter position, for example one being removed, reports
                // NO_POSITION and is skipped.
                if (position != RecyclerView.NO_POSITION) {
                    holder.item.updateBlink(timers.get(position));
                }
            }
            // The runnable reposts itself, so the loop keeps running until stopTimeUpdates removes
            // it.
            handler.postDelayed(this, UPDATE_INTERVAL);
        }
    };

    public TimerListAdapter(Activity activity, SharedPreferences prefs, TimerHost host) {
        this.activity = activity;
        this.host = host;
    }

    public void reloadTimers() {
        timers.clear();
        timers.addAll(TimerRepository.getInstance().getTimers());
        notifyDataSetChanged();
    }

    public List<TimerState> getTimers() {
        return timers;
    }

    @Override
    public int getItemCount() {
        return timers.size();
    }

    public void startTimeUpdates() {
        // Removing any pending run first means that calling start twice does not run two loops
        // side by side.
        stopTimeUpdates();
        handler.post(timeUpdate);
    }

    public void stopTimeUpdates() {
        handler.removeCallbacks(timeUpdate);
    }

    @NonNull
    @Override
    public TimerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TimerItem item = (TimerItem) activity.getLayoutInflater().inflate(R.layout.timer_item, parent, false);
        TimerHolder holder = new TimerHolder(item);
        // Listeners are attached once per holder rather than on each bind, and they find their
        // timer at click time. A recycled row therefore acts on the timer it currently shows.
        holders.add(holder);
        TimerRepository repository = TimerRepository.getInstance();
        item.findViewById(R.id.play_pause).setOnClickListener(v -> withTimer(holder, this::onPlayPause));
        item.findViewById(R.id.reset).setOnClickListener(v -> withTimer(holder, repository::resetTimer));
        item.findViewById(R.id.delete_timer).setOnClickListener(v -> withTimer(holder, repository::removeTimer));
        item.findViewById(R.id.timer_add_time_button).setOnClickListener(v -> withTimer(holder, repository::addTime));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TimerHolder holder, int position) {
        holder.item.bindTimer(timers.get(position));
    }

    /** Runs the row button's action on the row's timer, unless the row is leaving the list. */
    private void withTimer(TimerHolder holder, Consumer<TimerState> action) {
        int position = holder.getBindingAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            // The timer is read from the local list, which matches the rows only while every
            // change to the list is followed by its notify call.
            action.accept(timers.get(position));
        }
    }

    private void onPlayPause(TimerState timer) {
        TimerRepository repository = TimerRepository.getInstance();
        // Play/pause has three outcomes: a running timer pauses, and an expired or missed one is
        // reset rather than restarted. Otherwise the timer starts and the host is asked to refresh
        // its list.
        if (timer.isRunning()) {
            repository.pauseTimer(timer);
        } else if (timer.isExpired() || timer.isMissed()) {
            repository.resetTimer(timer);
        } else {
            repository.startTimer(timer);
            host.refreshTimerList();
        }
    }

    @Override
    public void timerAdded(TimerState timer) {
        timers.add(timer);
        // New timers are added at the end of the list, so only the last row is inserted.
        notifyItemInserted(timers.size() - 1);
    }

    @Override
    public void timerUpdated(TimerState oldTimer, TimerState newTimer) {
        // The timer is found by equals against the old state. An update for a timer that is not in
        // the list is ignored, and the same holds for removals below.
        int position = timers.indexOf(oldTimer);
        if (position >= 0) {
            timers.set(position, newTimer);
            notifyItemChanged(position);
        }
    }

    @Override
    public void timerRemoved(TimerState timer) {
        int position = timers.indexOf(timer);
        if (position >= 0) {
            timers.remove(position);
            notifyItemRemoved(position);
        }
    }
}
