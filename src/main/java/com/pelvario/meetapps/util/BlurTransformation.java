/*
 * Blurs a Glide bitmap with a box filter. transform copies the pixels into an int array, runs blur
 * along rows and then columns twice, and writes the result into a pooled or new ARGB_8888 bitmap
 * of the source size; outWidth and outHeight are not used. blur keeps running per-channel sums
 * over 2*radius+1 neighbours, and index clamps positions so border pixels repeat. getId includes
 * the radius, so Glide caches each radius separately.
 */
package com.pelvario.meetapps.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that blurs the picture (two box-blur passes each way, radius in pixels).
 */
public class BlurTransformation extends BitmapTransformation {

    private final int radius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pix = new int[w * h];
        source.getPixels(pix, 0, w, 0, 0, w, h);
        // Repeating the box blur brings the result closer to a Gaussian blur than a single pass
        // would.
        for (int pass = 0; pass < 2; pass++) {
            blur(pix, w, h, true);
            blur(pix, w, h, false);
        }
        // pool.get may hand back a reused bitmap or null; setPixels below overwrites every pixel,
        // so old content in a reused bitmap does not show.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(pix, 0, w, 0, 0, w, h);
        return result;
    }

    private void blur(int[] pix, int w, int h, boolean horizontal) {
        // With horizontal set, each of the h rows is a line of w pixels; otherwise each of the w
        // columns is a line of h pixels, and index maps both cases onto the row-major array.
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        // n is the window size, e.g. radius 2 averages 5 pixels.
        int n = 2 * radius + 1;
        int[] out = new int[len];
        for (int l = 0; l < lines; l++) {
            // Channel sums for one line, in the order alpha, red, green, blue, as add splits them.
            int[] sum = new int[4];
            // Seeds the window for position 0; indices below 0 clamp to the first pixel, so with
            // radius 2 the first pixel counts three times.
            for (int i = -radius; i <= radius; i++) {
                add(sum, pix[index(l, i, len, w, horizontal)], 1);
            }
            for (int i = 0; i < len; i++) {
                // Integer division truncates each average, which keeps every channel within 0..255
                // before it is packed back.
                out[i] = (sum[0] / n) << 24 | (sum[1] / n) << 16 | (sum[2] / n) << 8 | sum[3] / n;
                // Slides the window one step: removes the pixel leaving on the left and adds the
                // one entering on the right, both clamped at the ends.
                add(sum, pix[index(l, i - radius, len, w, horizontal)], -1);
                add(sum, pix[index(l, i + radius + 1, len, w, horizontal)], 1);
            }
            // Results wait in out and are copied back only after the whole line, because the
            // sliding sums must still read this line's original pixels.
            for (int i = 0; i < len; i++) {
                pix[index(l, i, len, w, horizontal)] = out[i];
            }
        }
    }

    private static int index(int line, int k, int len, int w, boolean horizontal) {
        // Clamps k into 0..len-1, e.g. with len 10 both -3 becomes 0 and 12 becomes 9.
        k = Math.max(0, Math.min(len - 1, k));
        return horizontal ? line * w + k : k * w + line;
    }

    private static void add(int[] sum, int p, int sign) {
        // >>> keeps alpha unsigned; with >> a pixel of alpha 255 would add -1 instead of 255.
        sum[0] += sign * (p >>> 24);
        sum[1] += sign * (p >> 16 & 0xff);
        sum[2] += sign * (p >> 8 & 0xff);
        sum[3] += sign * (p & 0xff);
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ")";
    }
}
