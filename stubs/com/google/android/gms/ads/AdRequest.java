// Stand-in for the Mobile Ads SDK, which is not served here and is not rebuilt.
package com.google.android.gms.ads;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    /** Extras per ad network adapter, such as "npa" = "1" for non-personalized ads. */
    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Map<Class<?>, Bundle> networkExtras) {
        this.networkExtras = networkExtras;
    }

    /** Whether an adapter's extras hold "npa" = "1"; the banner shows such an ad as non-personalized. */
    boolean isNonPersonalized() {
        for (Bundle extras : networkExtras.values()) {
            if ("1".equals(extras.getString("npa"))) {
                return true;
            }
        }
        return false;
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            this.networkExtras.put(adapterClass, networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new HashMap<>(networkExtras));
        }
    }
}
