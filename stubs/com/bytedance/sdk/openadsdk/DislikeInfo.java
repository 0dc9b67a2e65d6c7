/* Stand-in for the TouTiao (CSJ) ad SDK (not rebuilt here): only the members the app calls. */
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface DislikeInfo {

    List<FilterWord> getFilterWords();

    PersonalizationPrompt getPersonalizationPrompt();
}
