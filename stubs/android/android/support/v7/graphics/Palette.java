/*
 * Stand-in for the support library's Palette (palette-v7 is in no version on Maven Central),
 * with only what ArtistAdapter calls. The swatches come from the bitmap's pixels: the vibrant
 * swatch is the average of the saturated pixels of middle lightness, the muted swatch that of
 * the unsaturated ones; either is null when no pixel fits it.
 */
package android.support.v7.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class Palette {

    public interface PaletteAsyncListener {
        void onGenerated(Palette palette);
    }

    public static final class Builder {
        private final Bitmap mBitmap;

        public Builder(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        public void generate(PaletteAsyncListener listener) {
            listener.onGenerated(new Palette(mBitmap));
        }
    }

    public static final class Swatch {
        private final int mRgb;

        Swatch(int rgb) {
            mRgb = rgb;
        }

        public int getRgb() {
            return mRgb;
        }
    }

    private final Swatch mVibrantSwatch;
    private final Swatch mMutedSwatch;

    private Palette(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        long[] vibrant = new long[4];
        long[] muted = new long[4];
        for (int pixel : pixels) {
            float max = Math.max(Color.red(pixel), Math.max(Color.green(pixel), Color.blue(pixel))) / 255f;
            float min = Math.min(Color.red(pixel), Math.min(Color.green(pixel), Color.blue(pixel))) / 255f;
            float lightness = (max + min) / 2;
            float saturation = (max == min) ? 0 : (max - min) / (1 - Math.abs(2 * lightness - 1));
            if (Color.alpha(pixel) < 128 || lightness < 0.3f || lightness > 0.7f) {
                continue;
            }
            long[] sums = (saturation >= 0.35f) ? vibrant : muted;
            sums[0] += Color.red(pixel);
            sums[1] += Color.green(pixel);
            sums[2] += Color.blue(pixel);
            sums[3]++;
        }
        mVibrantSwatch = average(vibrant);
        mMutedSwatch = average(muted);
    }

    private static Swatch average(long[] sums) {
        return (sums[3] == 0) ? null
                : new Swatch(Color.rgb((int) (sums[0] / sums[3]), (int) (sums[1] / sums[3]), (int) (sums[2] / sums[3])));
    }

    public Swatch getVibrantSwatch() {
        return mVibrantSwatch;
    }

    public Swatch getMutedSwatch() {
        return mMutedSwatch;
    }
}
