/*
 * Builds the filter list cells. Each Integer entry appears as centred text on light grey. A tap
 * passes the entry's own number to onClickFilter, not its position in the adapter.
 */
package com.selvinex.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The filter list: each Integer item is a filter number, shown as its word.
 */
public class FilterAdapter extends AdapterWithNative {
    public interface FilterAdapterInterface {
        void onClickFilter(int position);
    }

    private FilterAdapterInterface filterAdapterInterface;

    public FilterAdapter(Context context, int itemSize, ArrayList<Object> items, NativeAdSettingsHelper helper) {
        super(context, itemSize, items, helper);
    }

    /**
     * Must be set before the first tap, because onItemClick calls the listener directly.
     */
    public void setFiterInterface(FilterAdapterInterface filterAdapterInterface) {
        this.filterAdapterInterface = filterAdapterInterface;
    }

    @Override
    protected View createItemView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        return view;
    }

    @Override
    protected void bindItem(View view, Object item) {
        ((TextView) view).setText(String.valueOf(item));
    }

    @Override
    protected void onItemClick(Object item) {
        // The cast unboxes the entry, so only Integer entries may reach this method.
        filterAdapterInterface.onClickFilter((Integer) item);
    }
}
