// Stand-in for the BitmapFilter library (no registry serves it), written from its callers: only
// the two styles that the editor uses are computed; any other style gives an unchanged copy.
package cn.Ragnarok;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

public class BitmapFilter {
    public static final int TV_STYLE = 7;
    public static final int SKETCH_STYLE = 17;

    public static Bitmap changeStyle(Bitmap bitmap, int style) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] in = new int[width * height];
        bitmap.getPixels(in, 0, width, 0, 0, width, height);
        int[] out = in.clone();
        if (style == TV_STYLE) {
            // Old television: grey with noise, every other line darker.
            Random random = new Random();
            for (int i = 0; i < in.length; i++) {
                int grey = gray(in[i]) + random.nextInt(61) - 30;
                if ((i / width) % 2 == 1) grey = grey * 6 / 10;
                grey = Math.max(0, Math.min(255, grey));
                out[i] = Color.argb(Color.alpha(in[i]), grey, grey, grey);
            }
        } else if (style == SKETCH_STYLE) {
            // Pencil sketch: dark lines where the grey changes, white elsewhere.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int i = y * width + x;
                    int right = x + 1 < width ? in[i + 1] : in[i];
                    int below = y + 1 < height ? in[i + width] : in[i];
                    int edge = Math.abs(gray(right) - gray(in[i])) + Math.abs(gray(below) - gray(in[i]));
                    int grey = 255 - Math.min(255, edge * 3);
                    out[i] = Color.argb(Color.alpha(in[i]), grey, grey, grey);
                }
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int gray(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }
}
