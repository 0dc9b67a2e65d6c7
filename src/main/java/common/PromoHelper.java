package common;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;

public class PromoHelper {

    /** True when battery optimisation is already off for the app, so the battery tip is not needed. */
    public static boolean isTipHidden(Activity activity) {
        PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        return power.isIgnoringBatteryOptimizations(activity.getPackageName());
    }
}
