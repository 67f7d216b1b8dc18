/*
 * Shows a grid of top artists from the REST API with pull-to-refresh. onCreateView sets up the
 * swipe layout and grid, then posts the first fetchArtists call; later pulls go through onRefresh
 * into the same method. Every successful reply installs a new ArtistAdapter on the RecyclerView.
 * The host must implement onArtistFragmentListener, which is stored in onAttach and asked to
 * disableCollapse when the activity is created. Columns follow orientation and are recalculated on
 * configuration changes.
 */
package com.zenvador.freemusic.music.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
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
import com.zenvador.freemusic.music.adapters.ArtistAdapter;
import com.zenvador.freemusic.music.models.Artist;
import com.zenvador.freemusic.music.models.responses.ArtistResponse;
import com.zenvador.freemusic.music.rest.ApiClient;
import com.zenvador.freemusic.music.rest.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ArtistFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set once in onAttach, which throws when the host does not implement the interface, so it is
     * non-null for the rest of the lifecycle.
     */
    private onArtistFragmentListener mOnArtistFragmentListener;

    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private GridLayoutManager mGridLayoutManager;

    public ArtistFragment() {
        // Required empty public constructor
    }

    public static ArtistFragment newInstance() {
        return new ArtistFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_topartists_layout, container, false);

        setHasOptionsMenu(true);

        // Runs on every view creation, so the host shows the artists title whenever this
        // fragment's view is rebuilt.
        getActivity().setTitle(getString(R.string.nav_artists));

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Deferring through post lets the layout attach before the spinner is shown and the first
        // fetch starts; setting refreshing on a layout that is not yet attached may not display
        // the indicator.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                fetchArtists();
            }
        });

        mRecyclerView = rootView.findViewById(R.id.track_recycler_view);
        // Initial span count is 2 for portrait or 3 for landscape, taken from getColumnCount.
        mGridLayoutManager = new GridLayoutManager(getActivity(), getColumnCount(getActivity()));
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on onAttach having run first; onAttach precedes onActivityCreated in the fragment
        // lifecycle and guarantees the listener is set.
        mOnArtistFragmentListener.disableCollapse();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host context that lacks onArtistFragmentListener makes attachment fail immediately
        // with a RuntimeException.
        if (context instanceof onArtistFragmentListener) {
            mOnArtistFragmentListener = (onArtistFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement onArtistFragmentListener");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        // The scroll is stopped first so a running fling does not continue through the span
        // change; requestLayout then lays the grid out again with the recomputed column count.
        mRecyclerView.stopScroll();
        mGridLayoutManager.setSpanCount(getColumnCount(getActivity()));
        mGridLayoutManager.requestLayout();
    }

    private int getColumnCount(Context context) {
        // Landscape returns 3; any other orientation value, including portrait and undefined,
        // returns the default 2.
        int columnCount = 2;
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columnCount = 3;
        }
        return columnCount;
    }

    @Override
    public void onRefresh() {
        fetchArtists();
    }

    public void fetchArtists() {
        // Shows the spinner even when called directly rather than through a swipe, which already
        // shows it.
        mSwipeRefreshLayout.setRefreshing(true);

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<ArtistResponse> call = apiService.getTopArtists(50);
        // enqueue runs the request off the calling thread and later reports back through
        // onResponse or onFailure.
        call.enqueue(new Callback<ArtistResponse>() {
            @Override
            public void onResponse(Call<ArtistResponse> call, Response<ArtistResponse> response) {
                // Retrofit gives a null body for non-success statuses, so that reply becomes an
                // HttpException passed to onFailure, keeping error logging and spinner reset in
                // one path.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                List<Artist> artists = response.body().getDataSet();
                // A fresh ArtistAdapter replaces the previous one, so each refresh shows only the
                // newest result set.
                mRecyclerView.setAdapter(new ArtistAdapter(getContext(), artists));

                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<ArtistResponse> call, Throwable t) {
                Log.e("TAG", t.toString());

                // Clears the spinner on every failure, including the null-body case forwarded from
                // onResponse.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Implemented by the hosting activity so this fragment can ask it to disableCollapse while the
     * artist grid is visible.
     */
    public interface onArtistFragmentListener {
        void disableCollapse();
    }
}
