/*
 * Lists the tracks belonging to one genre, album or artist in a grid inside a collapsing-toolbar
 * screen of MainActivity. newInstance packs the id, title, art and type into arguments; onCreate
 * unpacks them, and onCreateView uses the type to pick a backdrop style and, after the view is
 * attached, one of the three fetch methods. The same type dispatch runs again on pull-to-refresh.
 * Each fetch sends mId to the API and installs a new TrackAdapter. The host must implement
 * OnDataScrollingFragmentListener, asked in onActivityCreated to enableCollapse, and must be a
 * MainActivity, since several calls cast the activity to it.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenvador.freemusic.music.R;
import com.zenvador.freemusic.music.activities.MainActivity;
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

/**
 * This fragment represents data related to Genres, Albums, and Artists
 */
public class DataScrollingFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private OnDataScrollingFragmentListener mOnDataScrollingFragmentListener;

    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private GridLayoutManager mGridLayoutManager;

    /**
     * Id of the genre, album or artist whose tracks are requested; sent as the argument of the
     * matching API call.
     */
    private int mId;

    private String mTitle;

    private String mAlbumArt;

    /**
     * Compared case-insensitively against "genre", "album" and "artist"; it decides both the
     * backdrop style and which fetch runs.
     */
    private String mFragmentType;

    /**
     * Shown when an artist request returns no tracks, hidden again when tracks arrive.
     */
    private LinearLayout mNothingFoundContainer;

    public DataScrollingFragment() {
        // Required empty public constructor
    }

    public static DataScrollingFragment newInstance(int id, String title, String albumArt,
                                                    String fragmentType) {
        // Values go into the arguments Bundle rather than fields because the framework keeps
        // arguments when it recreates the fragment; the keys must match the reads in onCreate.
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("title", title);
        bundle.putString("albumArt", albumArt);
        bundle.putString("fragmentType", fragmentType);

        DataScrollingFragment dataScrollingFragment = new DataScrollingFragment();
        dataScrollingFragment.setArguments(bundle);
        return dataScrollingFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Arguments are expected from newInstance; without them every field keeps its default
        // value.
        if (getArguments() != null) {
            mId = getArguments().getInt("id");
            mTitle = getArguments().getString("title");
            mAlbumArt = getArguments().getString("albumArt");
            mFragmentType = getArguments().getString("fragmentType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_data_scrolling, container, false);

        // The cast means this fragment only works inside MainActivity; the null check skips the up
        // arrow when that activity has no support action bar.
        if (((MainActivity) getActivity()).getSupportActionBar() != null) {
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        //Do not show the backdrop, if it is a genre
        if (mFragmentType.equalsIgnoreCase("genre")) {
            ((MainActivity) getActivity()).loadBackdropColor(mAlbumArt);
        } else {
            ((MainActivity) getActivity()).loadBackdrop(mAlbumArt);
        }

        mNothingFoundContainer = rootView.findViewById(R.id.nothing_found_container);

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                // Only the three listed types start a request; for example "Album" matches the
                // second branch because of equalsIgnoreCase, while any other string starts
                // nothing.
                if (mFragmentType.equalsIgnoreCase("genre")) {
                    fetchGenreTracks();
                } else if (mFragmentType.equalsIgnoreCase("album")) {
                    fetchAlbumTracks();
                } else if (mFragmentType.equalsIgnoreCase("artist")) {
                    fetchArtistTracks();
                }
            }
        });

        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        // One column in portrait and two in landscape, narrower than the top-list grids because
        // each cell is a track.
        mGridLayoutManager = new GridLayoutManager(getActivity(), getColumnCount(getActivity()));
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Where the top-list fragments call disableCollapse, this one calls enableCollapse, so the
        // host toggles between the two as fragments change.
        mOnDataScrollingFragmentListener.enableCollapse();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnDataScrollingFragmentListener; otherwise attachment fails at
        // once, which lets onActivityCreated call the listener without a null check.
        if (context instanceof OnDataScrollingFragmentListener) {
            mOnDataScrollingFragmentListener = (OnDataScrollingFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnDataScrollingFragmentListener");
        }
    }

    @Override
    public void onRefresh() {
        // Repeats the dispatch used for the first load; a new type has to be added in both places.
        if (mFragmentType.equalsIgnoreCase("genre")) {
            fetchGenreTracks();
        } else if (mFragmentType.equalsIgnoreCase("album")) {
            fetchAlbumTracks();
        } else if (mFragmentType.equalsIgnoreCase("artist")) {
            fetchArtistTracks();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).getCollapsingToolbarLayout().setTitle(mTitle);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        // Halts any fling before the span count changes; requestLayout then arranges the tracks in
        // the new column count.
        mRecyclerView.stopScroll();
        mGridLayoutManager.setSpanCount(getColumnCount(getActivity()));
        mGridLayoutManager.requestLayout();
    }

    private int getColumnCount(Context context) {
        // Landscape gives 2 columns; portrait, square and undefined orientations all keep 1.
        int columnCount = 1;
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columnCount = 2;
        }
        return columnCount;
    }

    public void fetchArtistTracks() {
        // Sets the spinner itself because the method is public and may be called outside the swipe
        // gesture.
        mSwipeRefreshLayout.setRefreshing(true);

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<TrackResponse> call = apiService.getArtistTracks(mId);
        call.enqueue(new Callback<TrackResponse>() {
            @Override
            public void onResponse(Call<TrackResponse> call, Response<TrackResponse> response) {
                // Retrofit leaves body() null on non-success statuses; wrapping that response in
                // an HttpException sends it through onFailure for logging and spinner reset.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                List<Track> tracks = response.body().getDataSet();

                // An empty list keeps the existing adapter and only reveals the nothing-found
                // container; a non-empty list installs a new adapter and hides the container with
                // INVISIBLE, so it still keeps its layout space.
                if (tracks.size() != 0) {
                    // The response can arrive after the fragment has left its activity;
                    // getActivity() is then null and no adapter is built.
                    if (getActivity() != null) {
                        mRecyclerView.setAdapter(new TrackAdapter(getActivity(), tracks));
                    }

                    mNothingFoundContainer.setVisibility(View.INVISIBLE);
                } else {
                    mNothingFoundContainer.setVisibility(View.VISIBLE);
                }

                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<TrackResponse> call, Throwable t) {
                Log.e("TAG", t.toString());

                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public void fetchAlbumTracks() {
        mSwipeRefreshLayout.setRefreshing(true);

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<TrackResponse> call = apiService.getAlbumTracks(mId);
        call.enqueue(new Callback<TrackResponse>() {
            @Override
            public void onResponse(Call<TrackResponse> call, Response<TrackResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                List<Track> tracks = response.body().getDataSet();

                // With no size check here, an empty track list simply gives an empty adapter and
                // the nothing-found container keeps its current visibility.
                if (getActivity() != null) {
                    mRecyclerView.setAdapter(new TrackAdapter(getActivity(), tracks));
                }

                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<TrackResponse> call, Throwable t) {
                Log.e("TAG", t.toString());

                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public void fetchGenreTracks() {
        mSwipeRefreshLayout.setRefreshing(true);

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        // Same flow as fetchAlbumTracks, with mId sent as a genre id.
        Call<TrackResponse> call = apiService.getGenreTracks(mId);
        call.enqueue(new Callback<TrackResponse>() {
            @Override
            public void onResponse(Call<TrackResponse> call, Response<TrackResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                List<Track> tracks = response.body().getDataSet();

                // Skips building the adapter if the fragment has detached by the time the reply
                // arrives, because TrackAdapter is given the activity.
                if (getActivity() != null) {
                    mRecyclerView.setAdapter(new TrackAdapter(getActivity(), tracks));
                }

                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<TrackResponse> call, Throwable t) {
                Log.e("TAG", t.toString());

                // Every path through the callbacks ends with the spinner off, including a null
                // body forwarded from onResponse.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Implemented by the host so this fragment can ask for enableCollapse while track lists are
     * shown.
     */
    public interface OnDataScrollingFragmentListener {
        void enableCollapse();
    }
}
