/*
 * Shared base for the app's activities. After creation it waits for the first layout in which the
 * content view has a non-zero width, then detaches its listener and calls onFirstInit exactly
 * once, so subclasses can read measured sizes there. setBanner adds a standard-size banner ad
 * across the given container and starts loading it.
 */
package com.selvinex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Base of the app's activities: the banner, and onFirstInit once the views have their size.
 */
public abstract class MasterActivity extends Activity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        final View content = findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes that run before the view is measured report width 0, so the
                // listener stays attached until a real size arrives.
                if (content.getWidth() == 0) return;
                // Removed before onFirstInit runs, so a relayout caused by that method cannot call
                // it a second time.
                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onFirstInit();
            }
        });
    }

    /** Called once, after the first layout that gives the views their measured size. */
    protected void onFirstInit() {
    }

    public void setBanner(RelativeLayout container, String adUnitId) {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        // The banner takes the container's full width and only the height it needs.
        container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
