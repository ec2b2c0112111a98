/*
 * Base adapter for lists that mix the list's own entries with native ad slots in one
 * ArrayList<Object>. Each position's view type comes from its object's class. A UnifiedNativeAd
 * gets an ad cell built in code, an EmptyItem gets a blank placeholder, and anything else gets the
 * subclass's createItemView cell, filled by bindItem and tapped through onItemClick. Every cell is
 * a square of itemSize pixels. The list is held by reference, so changes the caller makes appear
 * only after the adapter is notified.
 */
package com.selvinex.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

/**
 * A list whose items mix the list's own entries with native ad slots: an EmptyItem waits for its
 * ad, a UnifiedNativeAd is drawn as an ad cell styled by NativeAdSettingsHelper.
 */
public abstract class AdapterWithNative extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Marks a slot with no content yet. Its cell is a plain View that is never bound and has no
     * click listener.
     */
    public static class EmptyItem {
    }

    /**
     * createAdView reads these values when it builds each ad cell, so later changes do not restyle
     * cells already created. Unset colours stay 0, which is fully transparent.
     */
    public static class NativeAdSettingsHelper {
        int bgdColor, titleColor, ctaTextColor, ctaBgdColor, ctaStrokeColor;
        boolean radius, stroke;

        public void setBgdColor(int bgdColor) {
            this.bgdColor = bgdColor;
        }

        public void setTitleColor(int titleColor) {
            this.titleColor = titleColor;
        }

        public void setCtaTextColor(int ctaTextColor) {
            this.ctaTextColor = ctaTextColor;
        }

        public void setCtaBgdColor(int ctaBgdColor) {
            this.ctaBgdColor = ctaBgdColor;
        }

        public void setCtaStrokeColor(int ctaStrokeColor) {
            this.ctaStrokeColor = ctaStrokeColor;
        }

        public void setRadius(boolean radius) {
            this.radius = radius;
        }

        public void setStroke(boolean stroke) {
            this.stroke = stroke;
        }
    }

    private static final int TYPE_ITEM = 0, TYPE_EMPTY = 1, TYPE_AD = 2;

    protected final Context context;
    private final int itemSize;
    /**
     * Shared with the caller rather than copied; positions index straight into it.
     */
    private final ArrayList<Object> items;
    private final NativeAdSettingsHelper helper;

    AdapterWithNative(Context context, int itemSize, ArrayList<Object> items, NativeAdSettingsHelper helper) {
        this.context = context;
        this.itemSize = itemSize;
        this.items = items;
        this.helper = helper;
    }

    /** A new cell for one of the list's own entries. */
    protected abstract View createItemView();

    protected abstract void bindItem(View view, Object item);

    protected abstract void onItemClick(Object item);

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // A UnifiedNativeAd is checked first, then the EmptyItem marker; any other object is one
        // of the list's own entries.
        return item instanceof UnifiedNativeAd ? TYPE_AD : item instanceof EmptyItem ? TYPE_EMPTY : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type decides which builder runs; an EmptyItem gets a bare View with nothing
        // drawn.
        View view = viewType == TYPE_ITEM ? createItemView() : viewType == TYPE_AD ? createAdView() : new View(context);
        // Every type, ads included, gets the same square. For example, an itemSize of 200 gives
        // 200 by 200 pixel cells.
        view.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        // An anonymous subclass is needed because ViewHolder is abstract. The adapter keeps no
        // state per holder.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof UnifiedNativeAd) {
            UnifiedNativeAd ad = (UnifiedNativeAd) item;
            ((TextView) ((ViewGroup) holder.itemView).getChildAt(0)).setText(ad.getHeadline());
            ((TextView) ((ViewGroup) holder.itemView).getChildAt(1)).setText(ad.getCallToAction());
        } else if (!(item instanceof EmptyItem)) {
            bindItem(holder.itemView, item);
            // Set again on every bind because holders are recycled; the lambda captures this
            // position's item.
            holder.itemView.setOnClickListener(v -> onItemClick(item));
        }
    }

    /** A headline over a call to action, in the helper's colours. */
    private View createAdView() {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        cell.setBackgroundColor(helper.bgdColor);
        TextView headline = new TextView(context);
        headline.setTextColor(helper.titleColor);
        headline.setMaxLines(3);
        cell.addView(headline);
        TextView callToAction = new TextView(context);
        callToAction.setTextColor(helper.ctaTextColor);
        GradientDrawable background = new GradientDrawable();
        background.setColor(helper.ctaBgdColor);
        // 12 dp converted to pixels, for example 24 px at density 2.
        if (helper.radius) background.setCornerRadius(12 * context.getResources().getDisplayMetrics().density);
        // The stroke width of 2 is in raw pixels and is not scaled by density.
        if (helper.stroke) background.setStroke(2, helper.ctaStrokeColor);
        callToAction.setBackground(background);
        // The padding is in raw pixels as well.
        callToAction.setPadding(8, 4, 8, 4);
        cell.addView(callToAction);
        return cell;
    }
}
