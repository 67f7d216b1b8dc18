/*
 * Shows top tracks in a grid that can be refreshed by pulling down. onCreateView hooks this
 * fragment up as the swipe layout's refresh listener and posts the first fetchTopTracks, so the
 * spinner appears and loading begins after the view is attached. A pull gesture triggers the same
 * fetch. Each fetch asks for 50 tracks asynchronously, reads them from the response's data set,
 * and installs a fresh TrackAdapter; the spinner is stopped on success and on failure. The grid
 * uses one column in portrait and two in landscape, recomputed on configuration changes.
 */
package com.zenvador.freemusic.music.fragments.subtrackfragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvador.freemusic.music.R;
import com.zenvador.freemusic.music.adapters.TrackAdapter;
import com.zenvador.freemusic.music.models.Track;
import com.zenvador.freemusic.music.models.responses.TrackResponse;
import com.zenvador.freemusic.music.rest.ApiClient;
import com.zenvador.freemusic.music.rest.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class TopTracksFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public static TopTracksFragment newInstance() {
        return new TopTracksFragment();
    }

    /**
     * These are filled in onCreateView; the fetch callbacks and onConfigurationChanged dereference
     * them, so the view must exist first.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_toptracks_layout, container, false);
        setHasOptionsMenu(true);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posting waits until the swipe layout is attached before starting the load, so
        // setRefreshing(true) is visibly shown.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                fetchTopTracks();
            }
        });
        mRecyclerView = rootView.findViewById(R.id.track_recycler_view);
        // The starting column count depends on the orientation; for example, landscape begins with
        // 2.
        mGridLayoutManager = new GridLayoutManager(getActivity(), getColumnCount(getActivity()));
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        mRecyclerView.stopScroll(); //stops all scrolling animations on recycler view
        // Re-derives the span from the activity's current configuration; for example, moving from
        // landscape to portrait goes from 2 columns to 1.
        mGridLayoutManager.setSpanCount(getColumnCount(getActivity()));
        mGridLayoutManager.requestLayout(); //forces the grid layout manager to re-render
    }

    /** purpose: determines number of columns in recycler view depending
     *           on whether device is portrait or landscape
     */
    private int getColumnCount(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Landscape maps to two columns; every other orientation value maps to one.
        return (config.orientation == Configuration.ORIENTATION_LANDSCAPE) ? 2 : 1;
    }

    @Override
    public void onRefresh() {
        // The pull gesture reuses the same fetch as the first load.
        fetchTopTracks();
    }

    public void fetchTopTracks() {
        // Also set here, so a direct call to this public method shows the spinner without any
        // gesture.
        mSwipeRefreshLayout.setRefreshing(true);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // Requests up to 50 top tracks; enqueue runs the request in the background, and Retrofit
        // on Android calls back on the main thread.
        final Call<TrackResponse> call = apiService.getTopTracks(50);
        call.enqueue(new Callback<TrackResponse>() {
            @Override
            public void onResponse(@NonNull final Call<TrackResponse> call, @NonNull final Response<TrackResponse>
                    response) {
                // A missing body, such as from a non-success status, is passed to onFailure as an
                // HttpException, so both outcomes log and clear the spinner in one place.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Top tracks are read from getDataSet, whereas the recent and featured lists read
                // getATracks from the same response type.
                List<Track> tracks = response.body().getDataSet();
                // The adapter is created only while an activity is attached, since TrackAdapter is
                // given the activity as its context.
                if(getActivity() != null) {
                    mRecyclerView.setAdapter(new TrackAdapter(getActivity(), tracks));
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(@NonNull Call<TrackResponse> call, @NonNull Throwable t) {
                Log.e("TAG", t.toString());
                // Only logs the throwable; the previously displayed list is left in place.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
