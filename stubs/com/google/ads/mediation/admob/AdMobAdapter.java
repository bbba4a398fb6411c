// Stand-in for Google Mobile Ads' AdMobAdapter: only names the adapter whose extras a request carries.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
