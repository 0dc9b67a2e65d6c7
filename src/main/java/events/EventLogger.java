package events;

import android.content.Context;

import com.ixleto.stopwatch.App;
import com.ixleto.stopwatch.Utils;

/** Writes a log line for each user action on timers. */
public class EventLogger {

    public static void logEvent(int actionRes, int labelRes) {
        Context context = App.getInstance();
        Utils.log("event: " + context.getString(actionRes) + " / " + context.getString(labelRes));
    }
}
