package timetext;

import android.widget.TextView;

import java.util.Locale;

/** Shows a timer's remaining time, rounded up to whole seconds; an expired timer shows how long ago with a minus. */
public class TimeTextBinder {

    private final TextView textView;

    public TimeTextBinder(TextView textView) {
        this.textView = textView;
    }

    public void setTime(long millis) {
        String sign = millis < 0 ? "-" : "";
        long seconds = millis < 0 ? -millis / 1000 : (millis + 999) / 1000;
        long hours = seconds / 3600;
        String text = hours > 0
                ? String.format(Locale.US, "%s%d:%02d:%02d", sign, hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%s%02d:%02d", sign, seconds / 60, seconds % 60);
        textView.setText(text);
    }
}
