/*
 * Gson maps a genre reply's dataset array into this list; getDataSet returns null if the key was
 * absent.
 */
package com.zenvador.freemusic.music.models.responses;

import com.zenvador.freemusic.music.models.Genre;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GenreResponse {

    @SerializedName("dataset")
    private List<Genre> dataSet;

    public List<Genre> getDataSet() {
        return dataSet;
    }
}
