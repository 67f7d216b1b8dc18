/*
 * Holds one artist record that Gson fills from JSON, each field bound to the key named in its
 * annotation.
 */
package com.zenvador.freemusic.music.models;

import com.google.gson.annotations.SerializedName;

public class Artist {

    @SerializedName("artist_name")
    private String mArtistName;

    @SerializedName("artist_image_file")
    private String mArtistImageFile;

    @SerializedName("artist_id")
    private int mArtistId;

    public Artist(String artistName, String artistImageFile, int artistId) {

        mArtistName = artistName;
        mArtistImageFile = artistImageFile;
        mArtistId = artistId;
    }

    public String getArtistName() {
        return (mArtistName != null) ? mArtistName : "Artist Name";
    }

    /**
     * No fallback here: a missing image key yields null, so a caller loading the image gets null
     * to handle.
     */
    public String getArtistImageFile() {
        return mArtistImageFile;
    }

    public int getArtistId() {
        return (mArtistId != 0) ? mArtistId : 0;
    }
}
