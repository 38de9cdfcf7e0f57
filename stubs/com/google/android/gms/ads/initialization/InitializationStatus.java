// Stand-in for the Mobile Ads SDK, which is not served here and is not rebuilt.
package com.google.android.gms.ads.initialization;

/** What MobileAds.initialize passes to its listener; the stand-in has no adapters to report. */
public class InitializationStatus {
}
