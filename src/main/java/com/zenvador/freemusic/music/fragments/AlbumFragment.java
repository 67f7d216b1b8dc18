/*
 * Shows a grid of top albums fetched from the REST API, with pull-to-refresh. onCreateView builds
 * the swipe layout and grid, then posts a first fetchAlbums call; onRefresh reuses the same fetch.
 * Each successful response replaces the RecyclerView adapter with a new AlbumAdapter. The hosting
 * context must implement onAlbumFragmentListener: it is captured in onAttach and told to
 * disableCollapse once the activity is created. The column count follows the screen orientation
 * and is recomputed on configuration changes.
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
import com.zenvador.freemusic.music.adapters.AlbumAdapter;
import com.zenvador.freemusic.music.models.Album;
import com.zenvador.freemusic.music.models.responses.AlbumResponse;
import com.zenvador.freemusic.music.rest.ApiClient;
import com.zenvador.freemusic.music.rest.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class AlbumFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Host callback set in onAttach; onAttach throws instead of leaving it unset, so later
     * lifecycle calls can use it directly.
     */
    private onAlbumFragmentListener mOnAlbumFragmentListener;

    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private GridLayoutManager mGridLayoutManager;

    public AlbumFragment() {
        // Required empty public constructor
    }


    public static AlbumFragment newInstance() {
        return new AlbumFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_topalbums_layout, container, false);

        setHasOptionsMenu(true);

        // Runs each time the view is created, so coming back to this fragment puts the albums
        // title on the host again.
        getActivity().setTitle(getString(R.string.nav_albums));

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Posting queues the first spinner and fetch behind the view's attachment, because
        // setRefreshing(true) on a layout that is not yet attached may not show the indicator.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                fetchAlbums();
            }
        });

        mRecyclerView = rootView.findViewById(R.id.track_recycler_view);
        // Starts with 2 columns in portrait or 3 in landscape, as chosen by getColumnCount.
        mGridLayoutManager = new GridLayoutManager(getActivity(), getColumnCount(getActivity()));
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // No null check is needed, because onAttach always runs before onActivityCreated and
        // throws if the host lacks the interface.
        mOnAlbumFragmentListener.disableCollapse();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement onAlbumFragmentListener; any other context fails fast here with
        // a RuntimeException naming that context.
        if (context instanceof onAlbumFragmentListener) {
            mOnAlbumFragmentListener = (onAlbumFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement onAlbumFragmentListener");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        // Stopping the scroll before changing the span count keeps an in-progress fling from
        // running across the relayout; requestLayout then redraws the items in the new number of
        // columns.
        mRecyclerView.stopScroll();
        mGridLayoutManager.setSpanCount(getColumnCount(getActivity()));
        mGridLayoutManager.requestLayout();
    }

    /**
     * Only ORIENTATION_LANDSCAPE gives 3; portrait, square or undefined orientation all keep the
     * default 2.
     */
    private int getColumnCount(Context context) {
        int columnCount = 2;
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columnCount = 3;
        }
        return columnCount;
    }

    @Override
    public void onRefresh() {
        fetchAlbums();
    }

    public void fetchAlbums() {
        // Turns the spinner on itself so a direct call from outside also shows progress; on
        // pull-to-refresh the layout has already done so.
        mSwipeRefreshLayout.setRefreshing(true);

        // Retrofit's create builds an implementation of ApiInterface from its annotated methods.
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<AlbumResponse> call = apiService.getTopAlbums(50);
        // The request runs asynchronously, and Retrofit reports the outcome through one of the two
        // methods below.
        call.enqueue(new Callback<AlbumResponse>() {
            @Override
            public void onResponse(Call<AlbumResponse> call, Response<AlbumResponse> response) {
                // For an unsuccessful status Retrofit leaves body() null, so that case is wrapped
                // in an HttpException and routed to onFailure, where the error is logged and the
                // spinner stops.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                List<Album> albums = response.body().getDataSet();
                // A new adapter per response means a refresh replaces the whole list rather than
                // appending to it.
                mRecyclerView.setAdapter(new AlbumAdapter(getContext(), albums));

                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<AlbumResponse> call, Throwable t) {
                Log.e("TAG", t.toString());

                // Both outcomes end by hiding the spinner; without this line a failed request
                // would leave it spinning.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Implemented by the host activity so the fragment can ask it to disableCollapse while the
     * album grid is shown.
     */
    public interface onAlbumFragmentListener {
        void disableCollapse();
    }
}
