// Stand-in for the Google Mobile Ads SDK: a native ad whose texts are made from its unit id and
// its number in the batch.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    private final String adUnitId;
    private final int number;

    public UnifiedNativeAd(String adUnitId, int number) {
        this.adUnitId = adUnitId;
        this.number = number;
    }

    public String getHeadline() {
        return "Test ad " + number + " (" + adUnitId + ")";
    }

    public String getCallToAction() {
        return "Open " + number;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
