/*
 * Builds the frame list cells. Each String entry names a drawable in the app package, which is
 * looked up by name at bind time and shown in a light grey ImageView. A tap passes the name to the
 * listener set through setFrameAdapterInterface.
 */
package com.selvinex.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The frame list: each String item is a frame drawable's name, shown as a thumbnail.
 */
public class FrameAdapter extends AdapterWithNative {
    public interface FrameAdapterInterface {
        void onClick(String name);
    }

    private FrameAdapterInterface frameAdapterInterface;

    public FrameAdapter(Context context, int itemSize, ArrayList<Object> items, NativeAdSettingsHelper helper) {
        super(context, itemSize, items, helper);
    }

    /**
     * Must be set before the first tap, because onItemClick calls the listener directly.
     */
    public void setFrameAdapterInterface(FrameAdapterInterface frameAdapterInterface) {
        this.frameAdapterInterface = frameAdapterInterface;
    }

    @Override
    protected View createItemView() {
        ImageView view = new ImageView(context);
        view.setBackgroundColor(Color.LTGRAY);
        return view;
    }

    @Override
    protected void bindItem(View view, Object item) {
        ((ImageView) view).setImageResource(context.getResources().getIdentifier((String) item, "drawable", context.getPackageName()));
    }

    @Override
    protected void onItemClick(Object item) {
        // Only String entries reach here; the adapter sends ad and placeholder entries elsewhere.
        frameAdapterInterface.onClick((String) item);
    }
}
