/*
 * Holds the picture filters, built on two helpers. map reads all pixels into an int array,
 * rewrites each one through a rule and builds a new ARGB_8888 bitmap. mapChannels applies one rule
 * to the red, green and blue channels and keeps alpha. Every channel result passes through clamp,
 * so values out of range stop at 0 or 255. The two blurs read one array and write a separate one,
 * so neighbours are read before any of them change.
 */
package com.selvinex.helpers.filters;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;
import java.util.function.IntUnaryOperator;

/**
 * The editor's picture filters. Each one computes a new bitmap from the input's pixels and leaves
 * the input as it is.
 */
public class ImageFilters {

    /** A channel's new value from its old one; channel 0 is red, 1 green, 2 blue. */
    private interface ChannelRule {
        double apply(int value, int channel);
    }

    private static int[] pixelsOf(Bitmap src) {
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        // The stride equals the width, so the array is row-major: pixel (x, y) sits at y * width +
        // x.
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return pixels;
    }

    private static Bitmap map(Bitmap src, IntUnaryOperator rule) {
        int[] pixels = pixelsOf(src);
        for (int i = 0; i < pixels.length; i++) pixels[i] = rule.applyAsInt(pixels[i]);
        return Bitmap.createBitmap(pixels, src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
    }

    private static Bitmap mapChannels(Bitmap src, ChannelRule rule) {
        return map(src, c -> argb(Color.alpha(c), rule.apply(Color.red(c), 0), rule.apply(Color.green(c), 1), rule.apply(Color.blue(c), 2)));
    }

    private static int clamp(double value) {
        // Clamps, then truncates toward zero. For example, 300.7 gives 255, -4 gives 0 and 127.9
        // gives 127.
        return (int) Math.max(0, Math.min(255, value));
    }

    private static int argb(int alpha, double red, double green, double blue) {
        return Color.argb(alpha, clamp(red), clamp(green), clamp(blue));
    }

    private static int luminance(int c) {
        // These luma weights sum to 1, so white stays 255; pure red gives 0.299 * 255, which is
        // 76.
        return clamp(0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c));
    }

    public static Bitmap changeToGray(Bitmap src) {
        return map(src, c -> {
            int grey = luminance(c);
            return argb(Color.alpha(c), grey, grey, grey);
        });
    }

    /** Spreads the channels from middle grey by ((100 + value) / 100)^2; 0 leaves them as they are. */
    public static Bitmap createContrast(Bitmap src, double value) {
        // Value 50 gives 2.25, so a channel of 191, about 0.25 above the middle, moves to about
        // 0.56 above it and clamps to 255. Value -100 gives 0, which flattens every channel to
        // 127.
        double contrast = Math.pow((100 + value) / 100, 2);
        return mapChannels(src, (v, channel) -> ((v / 255.0 - 0.5) * contrast + 0.5) * 255);
    }

    /** A 3x3 smoothing convolution, weights 1 2 1 / 2 4 2 / 1 2 1. */
    public static Bitmap blurWithFilter(Bitmap src) {
        int width = src.getWidth(), height = src.getHeight();
        int[] in = pixelsOf(src), out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double r = 0, g = 0, b = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        // Coordinates are clamped to the picture, so border pixels reuse their
                        // nearest row or column instead of reading outside the array.
                        int c = in[Math.min(height - 1, Math.max(0, y + dy)) * width + Math.min(width - 1, Math.max(0, x + dx))];
                        // The weights are 4 at the centre, 2 on the four sides and 1 at the
                        // corners, 16 in all, hence the division by 16 below.
                        int weight = (2 - Math.abs(dx)) * (2 - Math.abs(dy));
                        r += weight * Color.red(c);
                        g += weight * Color.green(c);
                        b += weight * Color.blue(c);
                    }
                }
                // Alpha comes from the centre pixel alone and is not blurred.
                out[y * width + x] = argb(Color.alpha(in[y * width + x]), r / 16, g / 16, b / 16);
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }

    /** An old photo's brown tone. */
    public static Bitmap changeToOld(Bitmap src) {
        return map(src, c -> {
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            // The red and green rows sum to 1.351 and 1.203, so bright pixels clip to 255 in those
            // channels. The blue row sums to 0.937.
            return argb(Color.alpha(c), 0.393 * r + 0.769 * g + 0.189 * b, 0.349 * r + 0.686 * g + 0.168 * b, 0.272 * r + 0.534 * g + 0.131 * b);
        });
    }

    public static Bitmap doColorFilter(Bitmap src, double red, double green, double blue) {
        double[] factors = {red, green, blue};
        // Each factor multiplies its channel; for example, a red factor of 1.2 turns red 100 into
        // 120.
        return mapChannels(src, (v, channel) -> v * factors[channel]);
    }

    public static Bitmap doGamma(Bitmap src, double red, double green, double blue) {
        double[] gammas = {red, green, blue};
        // A gamma above 1 brightens, because v / 255 lies between 0 and 1 and a power below 1
        // raises it. For example, gamma 2 turns 64 into about 127.
        return mapChannels(src, (v, channel) -> 255 * Math.pow(v / 255.0, 1 / gammas[channel]));
    }

    /** A box blur of the given radius, across the rows and then down the columns. */
    public static Bitmap fastblur(Bitmap src, int radius) {
        int width = src.getWidth(), height = src.getHeight();
        // The first pass runs along rows, with step 1 between pixels and line stride width.
        int[] pixels = boxBlur(pixelsOf(src), width, height, radius, 1, width);
        // Swapping length and lines lets the same method blur down the columns, with step width
        // and line stride 1.
        pixels = boxBlur(pixels, height, width, radius, width, 1);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** Averages each pixel with its neighbours within radius along lines of the given length. */
    private static int[] boxBlur(int[] in, int length, int lines, int radius, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                double r = 0, g = 0, b = 0;
                // The window is cut short at the ends rather than padded, so edge pixels average
                // fewer values. With radius 2 at i = 0 it covers 0 to 2, so n is 3. Radius 0
                // copies each pixel unchanged.
                int from = Math.max(0, i - radius), to = Math.min(length - 1, i + radius);
                for (int k = from; k <= to; k++) {
                    int c = in[line * lineStep + k * step];
                    r += Color.red(c);
                    g += Color.green(c);
                    b += Color.blue(c);
                }
                int n = to - from + 1, index = line * lineStep + i * step;
                out[index] = argb(Color.alpha(in[index]), r / n, g / n, b / n);
            }
        }
        return out;
    }

    public static Bitmap applyShadingFilter(Bitmap src, int shadingColor) {
        int[] shade = {Color.red(shadingColor), Color.green(shadingColor), Color.blue(shadingColor)};
        // Scales each channel by the shading colour's channel over 255. White leaves the image
        // unchanged, and a red of 128 roughly halves red.
        return mapChannels(src, (v, channel) -> v * shade[channel] / 255.0);
    }

    /** Raises one channel, 1 red, 2 green or 3 blue, by percent (0.5 adds half). */
    public static Bitmap boost(Bitmap src, int type, float percent) {
        // Type 1 to 3 maps to channel 0 to 2, and any other type matches no channel and copies the
        // colours. A percent of 0.5 turns 100 into 150.
        return mapChannels(src, (v, channel) -> channel == type - 1 ? v * (1 + percent) : v);
    }

    /** Turns the hue by degree degrees. */
    public static Bitmap tintImage(Bitmap src, int degree) {
        // Degree 0 gives cos 1 and sin 0, which reduces the matrix below to nearly the identity.
        double cos = Math.cos(Math.toRadians(degree)), sin = Math.sin(Math.toRadians(degree));
        return map(src, c -> {
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            return argb(Color.alpha(c),
                    (.299 + .701 * cos + .168 * sin) * r + (.587 - .587 * cos + .330 * sin) * g + (.114 - .114 * cos - .497 * sin) * b,
                    (.299 - .299 * cos - .328 * sin) * r + (.587 + .413 * cos + .035 * sin) * g + (.114 - .114 * cos + .292 * sin) * b,
                    (.299 - .300 * cos + 1.25 * sin) * r + (.587 - .588 * cos - 1.05 * sin) * g + (.114 + .886 * cos - .203 * sin) * b);
        });
    }

    /** Grey toned by the channel weights in percent, at depth (0 plain grey, 1 full tone). */
    public static Bitmap createSepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) {
        double[] weights = {red, green, blue};
        // The input is greyed first, so all three channels start from the same value.
        return map(changeToGray(src), c -> argb(Color.alpha(c),
                tone(Color.red(c), depth, weights[0]), tone(Color.green(c), depth, weights[1]), tone(Color.blue(c), depth, weights[2])));
    }

    private static double tone(int grey, int depth, double weight) {
        // Mixes linearly between 100 percent (plain grey) and the weight. Depth 0 gives the grey,
        // and depth 1 gives grey * weight / 100, so grey 200 with weight 110 gives 220.
        return grey * (100 + depth * (weight - 100)) / 100;
    }

    /** White snow on the pixels whose channels all pass a random threshold. */
    public static Bitmap applySnowEffect(Bitmap src) {
        Random random = new Random();
        return map(src, c -> {
            // Each pixel draws a new threshold, so brighter pixels turn white more often and the
            // output differs from run to run.
            int threshold = random.nextInt(256);
            return Color.red(c) > threshold && Color.green(c) > threshold && Color.blue(c) > threshold ? Color.argb(Color.alpha(c), 255, 255, 255) : c;
        });
    }

    /** Black specks on the pixels darker than a random threshold. */
    public static Bitmap applyBlackFilter(Bitmap src) {
        Random random = new Random();
        // Uses the integer average of the channels. A pixel averaging 64 turns black when the draw
        // is above 64, about three times in four.
        return map(src, c -> (Color.red(c) + Color.green(c) + Color.blue(c)) / 3 < random.nextInt(256) ? Color.argb(Color.alpha(c), 0, 0, 0) : c);
    }
}
