/* Stand-in for the GDT ad SDK (not rebuilt here): only the members the app calls. */
package com.qq.e.comm.util;

public class AdError {

    /** The "no ad" answer that every request of this stand-in gets. */
    public static AdError noAd() {
        return new AdError();
    }
}
