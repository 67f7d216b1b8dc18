/*
 * Holds one track record that Gson fills from JSON, covering its title, artist, artwork, audio
 * file, duration, web pages and license. Getters never pass on a null for text that is shown or
 * used as a link, except the two image file fields, which are returned as stored.
 */
package com.zenvador.freemusic.music.models;

import com.google.gson.annotations.SerializedName;

public class Track {

    @SerializedName("artist_name")
    private String mTrackArtist;

    @SerializedName("track_title")
    private String mTrackName;

    @SerializedName("track_image_file")
    private String mAlbumArt;

    /**
     * Key track_file holds the audio file address that getDownloadUrl hands out.
     */
    @SerializedName("track_file")
    private String mDownloadUrl;

    @SerializedName("track_url")
    private String mTrackWebUrl;

    @SerializedName("album_url")
    private String mAlbumWebUrl;

    @SerializedName("artist_url")
    private String mArtistWebUrl;

    @SerializedName("license_url")
    private String mLicenseWebUrl;

    @SerializedName("license_image_file")
    private String mLicenseImageFile;

    @SerializedName("track_duration")
    private String mTrackDuration;

    public Track(String trackArtist, String trackName, String albumArt,
                 String downloadUrl, String trackWebUrl, String albumWebUrl,
                 String artistWebUrl, String licenseWebUrl,
                 String licenseImageFile,String trackDuration) {

        mTrackArtist = trackArtist;
        mTrackName = trackName;
        mAlbumArt = albumArt;
        mDownloadUrl = downloadUrl;
        mTrackWebUrl = trackWebUrl;
        mAlbumWebUrl = albumWebUrl;
        mArtistWebUrl = artistWebUrl;
        mLicenseWebUrl = licenseWebUrl;
        mLicenseImageFile = licenseImageFile;
        mTrackDuration = trackDuration;
    }

    public String getTrackArtist() {
        return (mTrackArtist != null) ? mTrackArtist : "Artist Name";
    }

    public String getTrackName() {
        return (mTrackName != null) ? mTrackName : "Track Name";
    }

    /**
     * May return null; no placeholder is applied.
     */
    public String getAlbumArt() {
        return mAlbumArt;
    }

    public String getDownloadUrl() {
        // A missing value comes back as the four-letter text "null", not a null reference, so a
        // null check on the result never matches; the same holds for the four web URL getters
        // below.
        return (mDownloadUrl != null) ? mDownloadUrl : "null";
    }

    public String getTrackWebUrl() {
        return (mTrackWebUrl != null) ? mTrackWebUrl : "null";
    }

    public String getAlbumWebUrl() {
        return (mAlbumWebUrl != null) ? mAlbumWebUrl : "null";
    }

    public String getArtistWebUrl() {
        return (mArtistWebUrl != null) ? mArtistWebUrl : "null";
    }

    public String getLicenseWebUrl() {
        return (mLicenseWebUrl != null) ? mLicenseWebUrl : "null";
    }

    public String getLicenseImageFile() {
        return mLicenseImageFile;
    }

    public String getTrackDuration() {
        // Duration is kept as text; when absent, it reads as zero minutes and seconds.
        return (mTrackDuration != null) ? mTrackDuration : "00:00";
    }
}
