package util;

import android.widget.TextView;

import java.util.Locale;

/** Shows a stopwatch time: minutes and seconds (hours once there are any) in main, hundredths in sub. */
public class TimeDisplay {

    private final TextView main;
    private final TextView sub;

    public TimeDisplay(TextView main, TextView sub) {
        this.main = main;
        this.sub = sub;
    }

    public void update(long elapsedMillis) {
        main.setText(formatMain(elapsedMillis));
        sub.setText(String.format(Locale.US, "%02d", elapsedMillis % 1000 / 10));
    }

    /** "MM:SS", or "H:MM:SS" from the first hour on. */
    public static String formatMain(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
