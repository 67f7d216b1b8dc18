package com.zenvador.freemusic.music.rest;

import com.zenvador.freemusic.music.models.responses.AlbumResponse;
import com.zenvador.freemusic.music.models.responses.ArtistResponse;
import com.zenvador.freemusic.music.models.responses.GenreResponse;
import com.zenvador.freemusic.music.models.responses.TrackResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * Json with list of top Track
     * @param limit
     * @return response
     */
    @GET("api/get/tracks.json")
    Call<TrackResponse> getTopTracks(@Query("limit") int limit);

    /**
     * Featured Json Tracks
     * @param limit
     * @return response
     */
    @GET("featured.json")
    Call<TrackResponse> getFeaturedTracks(@Query("limit") int limit);

    /**
     * Recent created Tracks Json
     * @param limit
     * @return response
     */
    @GET("recent.json")
    Call<TrackResponse> getRecentTracks(@Query("limit") int limit);

    /**
     * Top albums Json
     * @param limit
     * @return response
     */
    @GET("api/get/albums.json")
    Call<AlbumResponse> getTopAlbums(@Query("limit") int limit);

    /**
     * Top artists Json
     * @param limit
     * @return response
     */
    @GET("api/get/artists.json")
    Call<ArtistResponse> getTopArtists(@Query("limit") int limit);

    /**
     * Top genres Json
     * @param limit
     * @return response
     */
    @GET("api/get/genres.json")
    Call<GenreResponse> getTopGenres(@Query("limit") int limit);

    /**
     * Search tracks Json by Artist Name
     * @param userInput
     * @return response
     */
    @GET("api/get/tracks.json")
    Call<TrackResponse> searchTracks(@Query("artist_name") String userInput);

    /**
     * Album tracks Json
     * @param albumId
     * @return response
     */
    @GET("api/get/tracks.json")
    Call<TrackResponse> getAlbumTracks(@Query("album_id") int albumId);

    /**
     * Artist tracks Json
     * @param artistId
     * @return response
     */
    @GET("api/get/tracks.json")
    Call<TrackResponse> getArtistTracks(@Query("artist_id") int artistId);

    /**
     * Genre tracks Json
     * @param genreId
     * @return response
     */
    @GET("api/get/tracks.json")
    Call<TrackResponse> getGenreTracks(@Query("genre_id") int genreId);
}
