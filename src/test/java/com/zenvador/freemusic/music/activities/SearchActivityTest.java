/*
 * Robolectric tests for the search flow. The drawer's Search item shows SearchFragment, and the
 * toolbar search action starts SearchActivity, which openSearch builds from the intent that was
 * started. Submitting an artist name must list that artist's tracks; tapping them reuses
 * TrackActionsTest's helpers to check the download and the interstitial after the seventh tap. A
 * name with no tracks gives an empty list, and an error answer leaves the list without an adapter.
 */
package com.zenvador.freemusic.music.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import com.zenvador.freemusic.music.R;
import com.zenvador.freemusic.music.fragments.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static com.zenvador.freemusic.music.TestSupport.launchMainActivity;
import static com.zenvador.freemusic.music.TestSupport.row;
import static com.zenvador.freemusic.music.TestSupport.showScreen;
import static com.zenvador.freemusic.music.TestSupport.text;
import static com.zenvador.freemusic.music.TestSupport.waitFor;
import static com.zenvador.freemusic.music.TestSupport.withBaseUrl;
import static com.zenvador.freemusic.music.adapters.TrackActionsTest.firstDownload;
import static com.zenvador.freemusic.music.adapters.TrackActionsTest.tapTrack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void anArtistsTracksAreFoundAndActedOn() throws Exception {
        MainActivity mainActivity = launchMainActivity();
        showScreen(mainActivity, R.id.nav_search);
        assertTrue(mainActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SearchFragment);
        assertEquals("Search", mainActivity.getTitle().toString());

        // Robolectric only records activities that are started, so openSearch builds
        // SearchActivity itself from the recorded intent.
        SearchActivity activity = openSearch(mainActivity);
        RecyclerView tracks = search(activity, "grey harbour");
        assertEquals(2, tracks.getAdapter().getItemCount());
        assertEquals("Driftwood", text(row(tracks, 0), R.id.song_title));
        assertEquals("Grey Harbour", text(row(tracks, 0), R.id.song_artist));

        // The first tap opens the second track's dialog, and its first item, Download, queues the
        // request checked below.
        tapTrack(tracks, 1).performItemClick(null, 0, 0);
        assertEquals("https://freemusicarchive.org/file/music/Grey_Harbour/Low_Tide/Salt_Air.mp3",
                shadowOf(firstDownload(activity)).getUri().toString());
        // Taps two to six only open the dialog, and no activity may have been started yet.
        for (int tap = 2; tap <= 6; tap++) {
            tapTrack(tracks, 0);
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        tapTrack(tracks, 0);
        // An interstitial shows as a started AdActivity, so its class name proves the seventh tap
        // showed the ad.
        assertEquals("com.google.android.gms.ads.AdActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNameWithNoTracksGivesAnEmptyList() throws Exception {
        // The answer for "nobody" has no tracks, but an adapter must still be set, holding zero
        // items.
        RecyclerView tracks = search(openSearch(launchMainActivity()), "nobody");
        assertEquals(0, tracks.getAdapter().getItemCount());
    }

    @Test
    public void anErrorAnswerShowsNoList() throws Exception {
        final SearchActivity activity = openSearch(launchMainActivity());
        // Passing true to setQuery submits at once, calling onQueryTextSubmit against the error
        // path; the wait ends when its one failure has been logged.
        withBaseUrl(System.getProperty("fma.base.url") + "missing/", () -> {
            ((SearchView) activity.findViewById(R.id.search_view)).setQuery("grey harbour", true);
            waitFor(() -> ShadowLog.getLogsForTag("TAG").size() == 1);
        });
        assertNull(((RecyclerView) activity.findViewById(R.id.search_recycler_view)).getAdapter());
    }

    private static SearchActivity openSearch(MainActivity mainActivity) {
        // Picking the toolbar's search action must start SearchActivity; the started intent is
        // checked, then used to build it.
        shadowOf(mainActivity).clickMenuItem(R.id.action_search);
        Intent intent = shadowOf(mainActivity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static RecyclerView search(SearchActivity activity, String artistName) throws Exception {
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(artistName, true);
        final RecyclerView tracks = activity.findViewById(R.id.search_recycler_view);
        // An empty answer never lays out any rows, so waiting on the child count alone would time
        // out; an item count of zero also ends the wait.
        waitFor(() -> tracks.getAdapter() != null && (tracks.getAdapter().getItemCount() == 0 || tracks.getChildCount() > 0));
        return tracks;
    }
}
