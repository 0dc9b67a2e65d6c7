/* Stand-in for the GDT ad SDK (not rebuilt here): only the members the app calls. */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.NoAd;

/** An empty banner view; every load answers onNoAD. */
public class UnifiedBannerView extends FrameLayout {

    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        NoAd.post(() -> listener.onNoAD(AdError.noAd()));
    }

    public void destroy() {
    }
}
