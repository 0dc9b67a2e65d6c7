package timetext;

import android.widget.TextView;

import util.TimeDisplay;

/** Shows a timer's remaining time, rounded up to whole seconds; an expired timer shows how long ago with a minus. */
public class TimeTextBinder {

    private final TextView textView;

    public TimeTextBinder(TextView textView) {
        this.textView = textView;
    }

    public void setTime(long millis) {
        String sign = millis < 0 ? "-" : "";
        long seconds = millis < 0 ? -millis / 1000 : (millis + 999) / 1000;
        textView.setText(sign + TimeDisplay.formatMain(seconds * 1000));
    }
}
