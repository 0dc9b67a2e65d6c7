package com.ixleto.stopwatch;

import android.content.Context;

import java.util.Locale;

public class LanguageUtils {

    /** True when the device language is Chinese. */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return "zh".equals(locale.getLanguage());
    }
}
