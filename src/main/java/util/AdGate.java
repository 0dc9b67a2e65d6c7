package util;

/** Which ad network serves, and whether each SDK has been started (once per process). */
public class AdGate {

    /** Counts ad launches against maxAdCount. */
    public static boolean adEnabled = true;
    /** Launches served by TouTiao before GDT takes over. */
    public static int maxAdCount = 5;
    /** The timers screen requests a GDT interstitial. */
    public static boolean interstitialEnabled = true;

    private static boolean gdtStarted;
    private static boolean touTiaoStarted;

    /** TouTiao serves until the ad launch limit is reached; GDT serves after that. */
    public static boolean useTouTiao(boolean limitReached) {
        return adEnabled && !limitReached;
    }

    public static boolean isGdtReady() {
        return gdtStarted;
    }

    public static void setGdtStarted(boolean started) {
        gdtStarted = started;
    }

    public static boolean isTouTiaoReady() {
        return touTiaoStarted;
    }

    public static void setTouTiaoStarted(boolean started) {
        touTiaoStarted = started;
    }
}
