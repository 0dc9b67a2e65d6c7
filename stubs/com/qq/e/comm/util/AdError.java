/* Stand-in for the GDT ad SDK (not rebuilt here): only the members the app calls. */
package com.qq.e.comm.util;

public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /** The "no ad" answer that every request of this stand-in gets. */
    public static AdError noAd() {
        return new AdError(5004, "no ad");
    }

    @Override
    public String toString() {
        return errorCode + " " + errorMsg;
    }
}
