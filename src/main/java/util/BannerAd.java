/*
 * Puts a GDT UnifiedBannerView into a container and loads an ad, with this object as the banner's
 * listener. Call load to fill the container and destroy to take the banner out and release it. If
 * no ad comes, the container is emptied.
 */
package util;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

/** A GDT banner in the given container; with no ad the container is left empty. */
public class BannerAd implements UnifiedBannerADListener {

    private final ViewGroup container;
    private final UnifiedBannerView bannerView;

    public BannerAd(Activity activity, String posId, ViewGroup container) {
        this.container = container;
        this.bannerView = new UnifiedBannerView(activity, posId, this);
    }

    public void load() {
        // Anything already in the container is removed, so it holds only this banner.
        container.removeAllViews();
        container.addView(bannerView);
        bannerView.loadAD();
    }

    public void destroy() {
        container.removeView(bannerView);
        bannerView.destroy();
    }

    @Override
    public void onNoAD(AdError error) {
        // Removes every child, the banner included, so nothing is left showing.
        container.removeAllViews();
    }

    @Override
    public void onADReceive() {
    }
}
