// Stand-in for the Pangle ad SDK's MediationSplashManager (not served by any registry): releases a splash ad's mediation resources.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationSplashManager {
    void destroy();
}
