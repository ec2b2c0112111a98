// Stand-in for the Google Mobile Ads SDK: a banner that shows a plain label once loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setAdSize(AdSize adSize) {
        setMinHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // Here a fixed label appears after LOAD_MILLIS; the SDK fetches a real ad instead.
        if (adUnitId != null && !adUnitId.isEmpty()) postDelayed(() -> setText("Test ad"), AdRequest.LOAD_MILLIS);
    }
}
