/*
 * Starts the ad SDK on the first call to init and ignores later calls through a static flag. get()
 * returns the SDK's ad manager.
 */
package com.ixleto.stopwatch.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/** Starts the TouTiao ad SDK once and hands out its ad manager. */
public class TTAdManagerHolder {

    private static boolean started;

    public static void init(Context context) {
        if (started) {
            return;
        }
        // The SDK is given the application context, so it does not keep a reference to an
        // Activity.
        TTAdSdk.init(context.getApplicationContext(), new TTAdConfig.Builder().appId("YOUR_CSJ_APP_ID").build());
        started = true;
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
