// Stand-in for the Pangle ad SDK's LocationProvider (not served by any registry): a location handed to the SDK.
package com.bytedance.sdk.openadsdk;

public interface LocationProvider {
    double getLatitude();

    double getLongitude();
}
