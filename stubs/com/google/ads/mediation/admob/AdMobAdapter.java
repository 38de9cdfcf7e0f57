// Stand-in for the AdMob mediation adapter, which is not served here and is not rebuilt: the app
// only names its class, as the key of its network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
