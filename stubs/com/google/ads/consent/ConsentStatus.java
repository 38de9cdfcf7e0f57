// Stand-in for the ad-consent SDK, which is not served here and is not rebuilt.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
