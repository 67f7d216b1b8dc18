/*
 * Gson maps an artist reply's dataset array into this list; getDataSet returns null if the key was
 * absent.
 */
package com.zenvador.freemusic.music.models.responses;

import com.zenvador.freemusic.music.models.Artist;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArtistResponse {

    @SerializedName("dataset")
    private List<Artist> dataSet;

    public List<Artist> getDataSet() {
        return dataSet;
    }
}
