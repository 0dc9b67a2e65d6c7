package util;

import com.ixleto.stopwatch.SPUtil;

public class PromoCalendar {

    /**
     * True when no install date has been saved yet, or when the given day is the saved install
     * date: a promotion day counts only for a new install.
     */
    public static boolean isInPromo(SPUtil prefs, int year, int month, int day) {
        if (prefs.isNeedSaveInstallDate()) {
            return true;
        }
        return year == prefs.getInstallYear() && month == prefs.getInstallMonth() && day == prefs.getInstallDay();
    }
}
