package util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.WindowManager;

import units.DpUtil;

/** Screen size and orientation checks, and the look of the timer rows. */
public class ThemeHelper {

    private static Configuration configuration() {
        return Resources.getSystem().getConfiguration();
    }

    public static boolean isLargeScreen() {
        return configuration().smallestScreenWidthDp >= 600;
    }

    public static boolean isMediumScreen() {
        return configuration().smallestScreenWidthDp >= 400;
    }

    /** A small screen: the timer rows leave out their secondary parts. */
    public static boolean isCompactLayout() {
        return configuration().smallestScreenWidthDp < 360;
    }

    public static boolean isLandscape() {
        return configuration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Wide rows, side by side: in landscape. */
    public static boolean isWideLayout() {
        return isLandscape();
    }

    /** Phones keep the orientation of the screen that shows expired timers. */
    public static boolean shouldLockOrientation() {
        return !isLargeScreen();
    }

    public static void keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void clearKeepScreenOn(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static Drawable getItemBackground(Context context) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DpUtil.dpToPx(12, context.getResources().getDisplayMetrics()));
        return background;
    }

    /** The dot that shows a timer's state; its colour is set per state. */
    public static Drawable createIndicatorDrawable() {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        return dot;
    }

    /** How far a ring of the given stroke thickness is inset from its view's edge. */
    public static float calculateInset(float thickness, float outerMargin, float extra) {
        return thickness / 2f + outerMargin + extra;
    }
}
