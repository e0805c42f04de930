// Stand-in for the Pangle ad SDK's MediationPrivacyConfig (not served by any registry): privacy switches an app may override.
package com.bytedance.sdk.openadsdk.mediation.init;

public class MediationPrivacyConfig {

    public boolean isLimitPersonalAds() {
        return false;
    }

    public boolean isProgrammaticRecommend() {
        return false;
    }
}
