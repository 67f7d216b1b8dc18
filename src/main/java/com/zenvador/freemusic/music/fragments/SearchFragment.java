/*
 * Shows the search screen by inflating its layout and setting the activity title. Once the
 * activity is created, it asks the hosting activity to disable collapsing. onAttach must run
 * before onActivityCreated, because the listener it stores is what onActivityCreated calls. A host
 * context that does not implement the interface makes onAttach throw, so the field is never left
 * null.
 */
package com.zenvador.freemusic.music.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvador.freemusic.music.R;

public class SearchFragment extends Fragment {
    /**
     * The host activity implements this so the fragment can ask it to turn off collapsing when the
     * search screen appears.
     */
    public interface onSearchFragmentListener {
        void disableCollapse();
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    /**
     * Assigned in onAttach from the host context, which must implement the interface or attach
     * fails.
     */
    private onSearchFragmentListener mOnSearchFragmentListener;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Registers the fragment to take part in the activity's options menu.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_layout, container, false);
        // Because the title is set during view creation, it is reapplied whenever the view is
        // recreated.
        getActivity().setTitle(getString(R.string.nav_search));
        ImageView searchIcon = rootView.findViewById(R.id.search_icon);
        TextView searchText = rootView.findViewById(R.id.search_text);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this point onAttach has stored the listener, so the call reaches the host.
        mOnSearchFragmentListener.disableCollapse();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checking the interface at attach time reports a misconfigured host at once, with its
        // name in the message.
        if(context instanceof onSearchFragmentListener) {
            mOnSearchFragmentListener = (onSearchFragmentListener) context;
        }
        else {
            throw new RuntimeException(context.toString() + " must implement onSearchFragmentListener");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        // Only defers to the base class; nothing here adapts to the new configuration.
        super.onConfigurationChanged(newConfiguration);
    }
}
