/* Stand-in for the GDT ad SDK (not rebuilt here): only the members the app calls. */
package com.qq.e.comm.managers.setting;

import java.util.Map;

public class GlobalSetting {

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
    }
}
