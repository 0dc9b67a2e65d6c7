/*
 * Adapts the stopwatch's lap list to a RecyclerView and adds one extra row on top for the lap in
 * progress once any lap exists. Position 0 is the running lap and position n shows laps.get(n -
 * 1). recordLap adds a recorded lap using the time from StopwatchState. updateRunningLap rebinds
 * only the top row as time advances, and getLapsText renders the recorded laps as plain text.
 */
package com.ixleto.stopwatch;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import timer.LapEntry;
import timer.StopwatchManager;
import timer.StopwatchState;
import util.TimeDisplay;

/**
 * The laps of the stopwatch, kept in its StopwatchState, newest first. Once a lap is taken the top
 * row is the running lap, whose time follows the stopwatch; the recorded laps stand below it.
 */
public class LapsAdapter extends RecyclerView.Adapter<LapsAdapter.LapHolder> {

    static class LapHolder extends RecyclerView.ViewHolder {
        final TextView number;
        final TextView lapTime;
        final TextView total;

        LapHolder(View view) {
            super(view);
            number = view.findViewById(R.id.lap_number);
            lapTime = view.findViewById(R.id.lap_time);
            total = view.findViewById(R.id.lap_total);
        }
    }

    private final Activity activity;
    private final List<LapEntry> laps = StopwatchManager.getInstance().getState().getLaps();
    /**
     * This is the last stopwatch time the adapter was given. The running row is drawn from this
     * value, not read live.
     */
    private long elapsed = StopwatchManager.getInstance().getState().getElapsedMillis();

    public LapsAdapter(Activity activity) {
        this.activity = activity;
    }

    /** Records a lap at the stopwatch's current time; null while the stopwatch is not running. */
    public LapEntry recordLap() {
        StopwatchState state = StopwatchManager.getInstance().getState();
        if (!state.isRunning()) {
            return null;
        }
        elapsed = state.getElapsedMillis();
        // The lap number is the count plus one, and the lap time is the gap since the newest
        // recorded total. For example, a previous total of 12,340 ms and an elapsed time of 20,000
        // ms give a 7,660 ms lap. The first lap is measured from 0.
        LapEntry lap = new LapEntry(laps.size() + 1, elapsed, elapsed - lastLapTotal());
        // Inserting at index 0 keeps the list newest first. lastLapTotal() was read before this
        // insert, so it still referred to the previous lap.
        laps.add(0, lap);
        // The first lap takes the list from zero rows to two (the running row and the new lap), so
        // both are inserted. Later laps add one row under the running row and redraw the running
        // row, whose number and lap time have just reset.
        if (laps.size() == 1) {
            notifyItemRangeInserted(0, 2);
        } else {
            notifyItemInserted(1);
            notifyItemChanged(0);
        }
        return lap;
    }

    /** Refreshes the running lap on the top row to the given stopwatch time; adds no entry. */
    public void updateRunningLap(RecyclerView recyclerView, long elapsed) {
        this.elapsed = elapsed;
        RecyclerView.ViewHolder top = recyclerView.findViewHolderForAdapterPosition(0);
        // Only a top row that is on screen and bound is rebound here. An off-screen row picks up
        // the new elapsed value on its next bind, and with no laps there is no running row.
        if (top != null && !laps.isEmpty()) {
            onBindViewHolder((LapHolder) top, 0);
        }
    }

    public void clearLaps() {
        laps.clear();
        notifyDataSetChanged();
    }

    /** The recorded laps as text, newest first: number, lap time, total time. */
    public String getLapsText() {
        StringBuilder text = new StringBuilder();
        for (LapEntry lap : laps) {
            text.append(line(lap.getNumber(), lap.getLapMillis(), lap.getTotalMillis())).append('\n');
        }
        return text.toString();
    }

    @Override
    public int getItemCount() {
        // There is no running row until a lap is recorded, so an empty lap list shows no rows at
        // all.
        return laps.isEmpty() ? 0 : laps.size() + 1;
    }

    @NonNull
    @Override
    public LapHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LapHolder(LayoutInflater.from(activity).inflate(R.layout.lap_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LapHolder holder, int position) {
        if (position == 0) {
            // The running lap is numbered one past the newest recorded lap, and its lap time is
            // elapsed minus that lap's total.
            bind(holder, laps.size() + 1, elapsed - lastLapTotal(), elapsed);
        } else {
            LapEntry lap = laps.get(position - 1);
            bind(holder, lap.getNumber(), lap.getLapMillis(), lap.getTotalMillis());
        }
    }

    private long lastLapTotal() {
        return laps.isEmpty() ? 0 : laps.get(0).getTotalMillis();
    }

    private static void bind(LapHolder holder, int number, long lapMillis, long totalMillis) {
        holder.number.setText(String.format(Locale.US, "#%d", number));
        holder.lapTime.setText(time(lapMillis));
        holder.total.setText(time(totalMillis));
    }

    private static String line(int number, long lapMillis, long totalMillis) {
        return String.format(Locale.US, "#%d  %s  %s", number, time(lapMillis), time(totalMillis));
    }

    private static String time(long millis) {
        // Hundredths are added after the main format, e.g. for 83,456 ms, 83,456 % 1000 = 456 and
        // 456 / 10 = 45, giving ".45".
        return TimeDisplay.formatMain(millis) + String.format(Locale.US, ".%02d", millis % 1000 / 10);
    }
}
