/* Stand-in for the SkyDex splash ad SDK (not rebuilt here): only the members the app calls. */
package com.ixleto.stopwatch;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/** Creating the splash requests an ad; the answer is always onAdFailed, posted on the main looper. */
public class SkyDexSplash {

    public SkyDexSplash(Activity activity, ViewGroup container, SkyDexSplashListenr listener,
                        String appId, String posId, boolean canClick) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed("no ad"));
    }
}
