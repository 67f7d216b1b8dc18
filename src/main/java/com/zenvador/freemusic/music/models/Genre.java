/*
 * Holds one genre record that Gson fills from JSON; the getters swap in defaults for absent title
 * and color keys.
 */
package com.zenvador.freemusic.music.models;

import com.zenvador.freemusic.music.R;
import com.google.gson.annotations.SerializedName;

public class Genre {

    @SerializedName("genre_title")
    private String mGenreTitle;

    @SerializedName("genre_id")
    private int mGenreId;

    @SerializedName("genre_color")
    private String mGenreColor;

    public Genre(String genreTitle, int genreId, String genreColor) {

        mGenreTitle = genreTitle;
        mGenreId = genreId;
        mGenreColor = genreColor;
    }

    public String getGenreTitle() {
        return (mGenreTitle != null) ? mGenreTitle : "Genre Title";
    }

    public int getGenreId() {
        return (mGenreId != 0) ? mGenreId : 0;
    }

    public String getGenreColor() {
        // The fallback is the colorPrimary resource id written as decimal text, not a color value
        // such as a hex code.
        return (mGenreColor != null) ? mGenreColor : String.valueOf(R.color.colorPrimary);
    }
}
