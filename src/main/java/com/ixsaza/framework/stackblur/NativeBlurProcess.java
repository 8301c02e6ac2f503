package com.ixsaza.framework.stackblur;

import android.graphics.Bitmap;

/**
 * Stack blur in plain Java (the native library is not loaded here). Each pixel becomes the
 * average of its neighbours within the radius, across and down, weighted by a triangle: weight
 * radius + 1 at the pixel falling to 1 at the edge. The triangle is made of two box sums, one
 * looking back and one looking ahead, each kept as a running sum. Edges repeat the border pixel.
 */
public class NativeBlurProcess {

    private NativeBlurProcess() {
    }

    /**
     * Returns a blurred ARGB_8888 copy of the bitmap; the bitmap given is left as it is.
     */
    public static Bitmap blur(Bitmap original, float radius) {
        Bitmap result = original.copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.round(radius);
        int w = result.getWidth();
        int h = result.getHeight();
        if (r < 1 || w == 0 || h == 0) {
            return result;
        }
        int[] pixels = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        int[][] channels = new int[4][w * h];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            channels[0][i] = (p >>> 24) & 0xff;
            channels[1][i] = (p >> 16) & 0xff;
            channels[2][i] = (p >> 8) & 0xff;
            channels[3][i] = p & 0xff;
        }
        int divisor = (r + 1) * (r + 1);
        int[] line = new int[Math.max(w, h)];
        int[] back = new int[Math.max(w, h)];
        for (int[] channel : channels) {
            for (int y = 0; y < h; y++) {
                blurLine(channel, y * w, 1, w, r, divisor, line, back);
            }
            for (int x = 0; x < w; x++) {
                blurLine(channel, x, w, h, r, divisor, line, back);
            }
        }
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (channels[0][i] << 24) | (channels[1][i] << 16) | (channels[2][i] << 8) | channels[3][i];
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Blurs the n values at data[start], data[start + step]... in place.
     */
    private static void blurLine(int[] data, int start, int step, int n, int r, int divisor, int[] line, int[] back) {
        for (int i = 0; i < n; i++) {
            line[i] = data[start + i * step];
        }
        // back[i] = sum of line[i - r .. i]
        int sum = line[0] * (r + 1);
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                sum += line[i] - line[Math.max(i - r - 1, 0)];
            }
            back[i] = sum;
        }
        // result[i] = sum of back[i .. i + r]
        sum = 0;
        for (int k = 0; k <= r; k++) {
            sum += back[Math.min(k, n - 1)];
        }
        for (int i = 0; i < n; i++) {
            data[start + i * step] = sum / divisor;
            sum += back[Math.min(i + r + 1, n - 1)] - back[i];
        }
    }
}
