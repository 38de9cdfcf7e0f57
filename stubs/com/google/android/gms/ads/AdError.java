// Stand-in for the Mobile Ads SDK, which is not served here and is not rebuilt.
package com.google.android.gms.ads;

public class AdError {
}
