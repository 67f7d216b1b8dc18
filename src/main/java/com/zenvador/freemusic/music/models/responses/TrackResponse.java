/*
 * Gson maps a track reply into two lists, one from the dataset key and one from aTracks; either is
 * null when its key is absent.
 */
package com.zenvador.freemusic.music.models.responses;

import com.zenvador.freemusic.music.models.Track;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrackResponse {

    @SerializedName("dataset")
    private List<Track> dataSet;

    @SerializedName("aTracks")
    private List<Track> aTracks;

    public List<Track> getDataSet() {
        return dataSet;
    }

    public List<Track> getATracks() {
        return aTracks;
    }
}
