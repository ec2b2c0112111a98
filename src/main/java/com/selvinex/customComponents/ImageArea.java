/*
 * Custom view that holds an ordered stack of pictures and draws them from bottom to top. addImage
 * decodes a content URI into a mutable bitmap and pushes it onto the stack, and the remove methods
 * pop one picture or clear them all. Each change invalidates the view so onDraw repaints. Drawing
 * uses areaWidth and areaHeight set by the caller rather than the view's own size, so both must be
 * set before the first draw.
 */
package com.selvinex.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Draws a stack of pictures, each fitted into the area and centred with its aspect kept.
 */
public class ImageArea extends View {
    public static class Img {
        /** The pixels shown. */
        public Bitmap b;
        /** The unfiltered pixels, kept from the first filter on. */
        public Bitmap nativeBitmap;
        /** What is drawn: b, as a drawable. */
        public Drawable drawable;
    }

    private final ArrayList<Img> images = new ArrayList<>();
    private int areaWidth, areaHeight;

    public ImageArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWidth(int width) {
        areaWidth = width;
    }

    public void setHeight(int height) {
        areaHeight = height;
    }

    /** Decodes the picture behind uri, scaled down by sampleSize, and puts it on top. */
    public void addImage(Uri uri, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 decodes at a quarter of the width and height. Values of 1 or less
        // decode at full size.
        options.inSampleSize = sampleSize;
        options.inMutable = true;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            Img img = new Img();
            img.b = BitmapFactory.decodeStream(in, null, options);
            img.drawable = new BitmapDrawable(getResources(), img.b);
            // Added last, so it is drawn over every picture already in the stack.
            images.add(img);
            invalidate();
        } catch (IOException e) {
            Log.e("ImageArea", "Cannot read " + uri, e);
        }
    }

    public void removeLastImage() {
        // Leaves an empty stack as it is, but still asks for a redraw.
        if (!images.isEmpty()) images.remove(images.size() - 1);
        invalidate();
    }

    public void removeAllImages() {
        images.clear();
        invalidate();
    }

    public Img getLastImage() {
        // The stack must not be empty, because an empty list throws IndexOutOfBoundsException
        // here.
        return images.get(images.size() - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Img img : images) {
            // The smaller ratio fits the whole picture inside the area. For example, a 1000x800
            // area and a 2000x1000 bitmap give ratios 0.5 and 0.8, so the scale is 0.5 and the
            // picture is drawn at 1000x500.
            float scale = Math.min((float) areaWidth / img.b.getWidth(), (float) areaHeight / img.b.getHeight());
            int width = (int) (img.b.getWidth() * scale), height = (int) (img.b.getHeight() * scale);
            // Centres the fitted picture. In the example above, left is 0 and top is (800 - 500) /
            // 2 = 150.
            int left = (areaWidth - width) / 2, top = (areaHeight - height) / 2;
            img.drawable.setBounds(left, top, left + width, top + height);
            img.drawable.draw(canvas);
        }
    }
}
