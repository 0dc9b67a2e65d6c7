/*
 * Converts density-independent pixels to pixels for the given display metrics.
 */
package units;

import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DpUtil {

    public static float dpToPx(float dp, DisplayMetrics metrics) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }
}
