package com.zenvador.freemusic.music.utils;

import android.graphics.Color;

public class FMAUtils {

    /**
     * @return black on a light colour, white on a dark one
     */
    public static int getBlackOrWhiteColor(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255;
        return (luminance > 0.5) ? Color.BLACK : Color.WHITE;
    }

    /**
     * @param color a colour such as "#RRGGBB"
     * @return the same colour, a fifth darker
     */
    public static int doDarkerColor(String color) {
        int parsedColor = Color.parseColor(color);
        return Color.argb(Color.alpha(parsedColor), Color.red(parsedColor) * 4 / 5,
                Color.green(parsedColor) * 4 / 5, Color.blue(parsedColor) * 4 / 5);
    }
}
