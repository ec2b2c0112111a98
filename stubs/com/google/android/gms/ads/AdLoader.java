// Stand-in for the Google Mobile Ads SDK, with no network: loadAds delivers its native ads on the
// main looper after AdRequest.LOAD_MILLIS, one message each, and isLoading() stays true until the last one is delivered.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final String adUnitId;
    private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
    private AdListener adListener = new AdListener() {};
    private int pending;

    private AdLoader(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isLoading() {
        return pending > 0;
    }

    public void loadAds(AdRequest request, int count) {
        Handler main = new Handler(Looper.getMainLooper());
        if (adUnitId == null || adUnitId.isEmpty()) {
            main.postDelayed(() -> adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST), AdRequest.LOAD_MILLIS);
            return;
        }
        pending += count;
        // Ads here are built locally and numbered 1 to count; the SDK fetches them over the
        // network.
        for (int i = 1; i <= count; i++) {
            UnifiedNativeAd ad = new UnifiedNativeAd(adUnitId, i);
            main.postDelayed(() -> {
                pending--;
                nativeAdListener.onUnifiedNativeAdLoaded(ad);
            }, AdRequest.LOAD_MILLIS);
        }
    }

    public static class Builder {
        private final AdLoader loader;

        public Builder(Context context, String adUnitId) {
            loader = new AdLoader(adUnitId);
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            loader.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            loader.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            // The options are ignored here, unlike the SDK, which applies them to the ads it
            // loads.
            return this;
        }

        public AdLoader build() {
            return loader;
        }
    }
}
