/*
 * Gson maps an album reply's dataset array into this list; getDataSet returns null if the key was
 * absent.
 */
package com.zenvador.freemusic.music.models.responses;

import com.zenvador.freemusic.music.models.Album;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumResponse {

    @SerializedName("dataset")
    private List<Album> dataSet;

    public List<Album> getDataSet() {
        return dataSet;
    }
}
