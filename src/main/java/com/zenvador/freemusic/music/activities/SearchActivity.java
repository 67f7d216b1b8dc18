/*
 * Runs a standalone track search: the text submitted in the SearchView is sent to the API as an
 * artist name, and the matching tracks fill a list through SearchTrackAdapter. Each submit builds
 * a new asynchronous call; its answer replaces the list's adapter, while typing alone sends
 * nothing. An answer without a body goes to onFailure, which only logs, so the earlier results
 * stay on screen. The interstitial ad is handled the same way as in MainActivity.
 */
package com.zenvador.freemusic.music.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenvador.freemusic.music.R;
import com.zenvador.freemusic.music.adapters.SearchTrackAdapter;
import com.zenvador.freemusic.music.models.responses.TrackResponse;
import com.zenvador.freemusic.music.rest.ApiClient;
import com.zenvador.freemusic.music.rest.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private RecyclerView mRecyclerView;

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        setContentView(R.layout.activity_search);

        SearchView searchView = findViewById(R.id.search_view);
        searchView.setQueryHint(getString(R.string.search_hint));
        // Opens the field at once so the user can type without first tapping the search icon.
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(this);

        mRecyclerView = findViewById(R.id.search_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean onQueryTextSubmit(String artistName) {
        // A service is created on every submit from ApiClient's shared Retrofit instance.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<TrackResponse> call = apiService.searchTracks(artistName);
        // On Android, Retrofit delivers these callbacks on the main thread, so the adapter can be
        // set directly.
        call.enqueue(new Callback<TrackResponse>() {
            @Override
            public void onResponse(Call<TrackResponse> call, Response<TrackResponse> response) {
                // Error answers such as a 404 have no body; HttpException wraps the response so
                // the log line shows its status.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Each answer gets a new adapter that replaces the previous results; an answer
                // with no tracks leaves an empty list.
                mRecyclerView.setAdapter(new SearchTrackAdapter(SearchActivity.this, response.body().getDataSet()));
            }

            @Override
            public void onFailure(Call<TrackResponse> call, Throwable t) {
                // Logs under the tag "TAG" and nothing else; the tests count these lines to know a
                // request has failed.
                Log.e("TAG", t.toString());
            }
        });
        // Returning false leaves SearchView's default submit handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Shows the ad only if one has loaded, then requests the next.
     */
    public void showAdMobInterstitialAd() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
