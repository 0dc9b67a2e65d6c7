/* Stand-in for the SkyDex splash ad SDK (not rebuilt here): only the members the app calls. */
package com.ixleto.stopwatch;

public interface SkyDexSplashListenr {
    void onAdPresent();

    void onAdFailed(String msg);

    void onAdClick();

    void onAdDismissed();
}
