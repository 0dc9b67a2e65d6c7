/* Stand-in for the GDT ad SDK (not rebuilt here): only the members the app calls. */
package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;

/** Posts an ad request's failure callback on the main looper, as the SDK answers asynchronously. */
public final class NoAd {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable failure) {
        MAIN.post(failure);
    }
}
