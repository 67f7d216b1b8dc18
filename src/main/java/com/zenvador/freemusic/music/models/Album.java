/*
 * Holds one album record that Gson fills from JSON, each field bound to the key named in its
 * annotation.
 */
package com.zenvador.freemusic.music.models;

import com.google.gson.annotations.SerializedName;

public class Album {

    @SerializedName("album_title")
    private String mAlbumTitle;

    @SerializedName("artist_name")
    private String mArtistName;

    @SerializedName("album_image_file")
    private String mAlbumImageFile;

    @SerializedName("album_id")
    private int mAlbumId;

    public Album(String albumTitle, String artistName,
                 String albumImageFile, int albumId) {

        mAlbumTitle = albumTitle;
        mArtistName = artistName;
        mAlbumImageFile = albumImageFile;
        mAlbumId = albumId;
    }

    public String getAlbumTitle() {
        // A missing title key leaves the field null, so this getter shows the fixed placeholder
        // text instead.
        return (mAlbumTitle != null) ? mAlbumTitle : "Album Title";
    }

    public String getArtistName() {
        return (mArtistName != null) ? mArtistName : "Artist Name";
    }

    /**
     * Unlike the text getters, this one has no fallback and can return null.
     */
    public String getAlbumImageFile() {
        return mAlbumImageFile;
    }

    public int getAlbumId() {
        return (mAlbumId != 0) ? mAlbumId : 0;
    }
}
