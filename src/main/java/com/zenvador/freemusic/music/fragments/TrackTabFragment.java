/*
 * Hosts three track lists as swipeable tabs. onCreateView inflates the layout, gives the pager an
 * adapter backed by the child fragment manager, and then links the tab strip to the pager. The
 * adapter builds the Top, Recent and Featured fragments by position and supplies matching titles,
 * and tabItems sets how many pages exist. The host activity must implement the listener interface,
 * which is stored in onAttach and asked to disable collapsing in onActivityCreated.
 */
package com.zenvador.freemusic.music.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvador.freemusic.music.R;
import com.zenvador.freemusic.music.fragments.subtrackfragments.FeaturedTracksFragment;
import com.zenvador.freemusic.music.fragments.subtrackfragments.RecentTracksFragment;
import com.zenvador.freemusic.music.fragments.subtrackfragments.TopTracksFragment;

public class TrackTabFragment extends Fragment {
    /**
     * The host activity implements this; it is called once the activity is created to turn off
     * collapsing.
     */
    public interface onTrackTabFragmentListener {
        void disableCollapse();
    }

    public static TrackTabFragment newInstance() {
        return new TrackTabFragment();
    }

    /**
     * These are static, so they hold the views of the most recently created instance and are
     * shared by every instance.
     */
    public static TabLayout mTabLayout;
    public static ViewPager mViewPager;
    /**
     * The adapter returns this as its page count; only positions 0 to 2 have dedicated fragments
     * and titles.
     */
    public static int tabItems = 3;

    private onTrackTabFragmentListener mOnTrackTabFragmentListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tracktab_layout, container, false);
        mTabLayout = rootView.findViewById(R.id.tabs);
        mViewPager = rootView.findViewById(R.id.viewpager);
        getActivity().setTitle(getString(R.string.nav_tracks));
        // The child fragment manager ties the page fragments' lifecycle to this fragment rather
        // than to the activity.
        mViewPager.setAdapter(new TrackPagerAdapter(getChildFragmentManager()));

        // Posted to run after the current UI pass, when the pager already has its adapter;
        // setupWithViewPager then creates one tab per adapter page, labelled with getPageTitle.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                mTabLayout.setupWithViewPager(mViewPager);
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onAttach has already stored the listener by the time this runs.
        mOnTrackTabFragmentListener.disableCollapse();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host lacking the interface fails here with a message that names the host context.
        if(context instanceof TrackTabFragment.onTrackTabFragmentListener) {
            mOnTrackTabFragmentListener = (TrackTabFragment.onTrackTabFragmentListener) context;
        }
        else {
            throw new RuntimeException(context.toString() + " must implement onTrackTabFragmentListener");
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager does not already hold the
     * page's fragment, so each factory call below normally runs once per page.
     */
    class TrackPagerAdapter extends FragmentPagerAdapter {

        public TrackPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch(position) {
                case 0:
                    fragment = TopTracksFragment.newInstance();
                    break;
                case 1:
                    fragment = RecentTracksFragment.newInstance();
                    break;
                case 2:
                    fragment = FeaturedTracksFragment.newInstance();
                    break;
                default:
                    // Any position past 2, for example if tabItems were raised to 4, gets an empty
                    // plain Fragment.
                    fragment = new Fragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabItems;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside 0 to 2 fall through the switch and return null, so that tab has no
            // title.
            String title = null;
            switch(position) {
                case 0:
                    title = "Top Tracks";
                    break;
                case 1:
                    title = "Recent Tracks";
                    break;
                case 2:
                    title = "Featured Tracks";
                    break;
            }
            return title;
        }
    }
}
