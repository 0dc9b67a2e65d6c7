/* Stand-in for the TouTiao (CSJ) ad SDK (not rebuilt here): only the members the app calls. */
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
}
