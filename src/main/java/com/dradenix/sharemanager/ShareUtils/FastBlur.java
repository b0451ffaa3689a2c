package com.dradenix.sharemanager.ShareUtils;

import android.graphics.Bitmap;

/**
 * Blurs a picture: it is scaled down by scale, then each pixel becomes the mean of the (2r+1) x
 * (2r+1) square around it (r = radius / scale, at least 1), edges repeating the border pixels.
 */
public class FastBlur {

    public static Bitmap blur(Bitmap source, int radius, float scale) {
        int w = Math.max(1, Math.round(source.getWidth() / scale));
        int h = Math.max(1, Math.round(source.getHeight() / scale));
        int r = Math.max(1, Math.round(radius / scale));
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        pixels = boxPass(boxPass(pixels, w, h, r, 1, w), h, w, r, w, 1);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Means along lines of length n (step along, lineStep between lines), lines lines in all. */
    private static int[] boxPass(int[] in, int n, int lines, int r, int along, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < n; i++) {
                long a = 0, red = 0, g = 0, b = 0;
                for (int k = -r; k <= r; k++) {
                    int p = in[base + Math.min(n - 1, Math.max(0, i + k)) * along];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                int d = 2 * r + 1;
                out[base + i * along] = (int) (a / d) << 24 | (int) (red / d) << 16 | (int) (g / d) << 8 | (int) (b / d);
            }
        }
        return out;
    }
}
