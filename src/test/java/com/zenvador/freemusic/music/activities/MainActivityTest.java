/*
 * Robolectric tests that drive MainActivity against a local test server through TestSupport. They
 * check the drawer items, the three track tabs and their rows, pull to refresh, the column counts
 * after turning to landscape, and that the refresh spinner stops on every list and detail screen
 * after a failed connection or an error answer. Network answers arrive asynchronously, so every
 * check first polls the main looper through waitFor. pagerFragment and tabList select a tab and
 * wait for its fragment and rows before a test reads them.
 */
package com.zenvador.freemusic.music.activities;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

import com.zenvador.freemusic.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;

import static com.zenvador.freemusic.music.TestSupport.buildMainActivity;
import static com.zenvador.freemusic.music.TestSupport.launchMainActivity;
import static com.zenvador.freemusic.music.TestSupport.loadedList;
import static com.zenvador.freemusic.music.TestSupport.row;
import static com.zenvador.freemusic.music.TestSupport.showScreen;
import static com.zenvador.freemusic.music.TestSupport.text;
import static com.zenvador.freemusic.music.TestSupport.waitFor;
import static com.zenvador.freemusic.music.TestSupport.withBaseUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsTheDrawerAndTheTracksTabs() throws Exception {
        MainActivity activity = launchMainActivity();

        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertEquals(5, drawer.size());
        assertEquals("Tracks", drawer.getItem(0).getTitle().toString());
        assertEquals("Albums", drawer.getItem(1).getTitle().toString());
        assertEquals("Artists", drawer.getItem(2).getTitle().toString());
        assertEquals("Genres", drawer.getItem(3).getTitle().toString());
        assertEquals("Search", drawer.getItem(4).getTitle().toString());

        final TabLayout tabs = activity.findViewById(R.id.tabs);
        // The tabs are added only once the tracks fragment has built its pager, so the test waits
        // for them instead of asserting at once.
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("Top Tracks", tabs.getTabAt(0).getText().toString());
        assertEquals("Recent Tracks", tabs.getTabAt(1).getText().toString());
        assertEquals("Featured Tracks", tabs.getTabAt(2).getText().toString());
        assertEquals("Tracks", activity.getTitle().toString());
    }

    @Test
    public void topTracksListTheMostListenedFirstAndRefreshLoadsAgain() throws Exception {
        MainActivity activity = launchMainActivity();
        RecyclerView list = tabList(activity, 0);

        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Spark", text(row(list, 0), R.id.song_title));
        assertEquals("The Red Lanterns", text(row(list, 0), R.id.song_artist));
        assertEquals("03:12", text(row(list, 0), R.id.song_duration));
        assertEquals("Driftwood", text(row(list, 1), R.id.song_title));

        // A refresh installs a new adapter, so a change in adapter identity shows that the second
        // answer has arrived.
        final RecyclerView.Adapter firstAnswer = list.getAdapter();
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) list.getParent();
        ((SwipeRefreshLayout.OnRefreshListener) pagerFragment(activity, 0)).onRefresh();
        // onRefresh is expected to turn the spinner on before its request returns.
        assertTrue(swipeRefreshLayout.isRefreshing());
        waitFor(() -> list.getAdapter() != firstAnswer);
        assertFalse(swipeRefreshLayout.isRefreshing());
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void recentTracksListTheNewestFirst() throws Exception {
        RecyclerView list = tabList(launchMainActivity(), 1);

        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Salt Air", text(row(list, 0), R.id.song_title));
        assertEquals("Night Bus", text(row(list, 1), R.id.song_title));
    }

    @Test
    public void featuredTracksListOnlyTheFeatured() throws Exception {
        RecyclerView list = tabList(launchMainActivity(), 2);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Spark", text(row(list, 0), R.id.song_title));
        assertEquals("Driftwood", text(row(list, 1), R.id.song_title));
    }

    @Test
    public void landscapeTakesMoreColumns() throws Exception {
        ActivityController<MainActivity> controller = buildMainActivity();
        MainActivity activity = controller.setup().get();
        RecyclerView tracks = tabList(activity, 0);
        assertEquals(1, ((GridLayoutManager) tracks.getLayoutManager()).getSpanCount());

        // Adds the landscape qualifier; the same tracks list is then expected to go from one
        // column to two, and the albums list to use three.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(2, ((GridLayoutManager) tracks.getLayoutManager()).getSpanCount());

        showScreen(activity, R.id.nav_albums);
        RecyclerView albums = loadedList(activity, R.id.track_recycler_view);
        assertEquals(3, ((GridLayoutManager) albums.getLayoutManager()).getSpanCount());
    }

    @Test
    public void aFailedRequestStopsTheRefreshing() throws Exception {
        // Launching first sets fma.base.url, which withBaseUrl reads and later restores.
        launchMainActivity();
        int closedPort;
        // Binds a free port and releases it, so that nothing listens there and requests to it fail
        // to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        withBaseUrl("http://127.0.0.1:" + closedPort + "/", () -> {
            // A new activity is built inside withBaseUrl, so its requests go through a freshly
            // built Retrofit pointed at the closed port.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            showScreen(activity, R.id.nav_genres);
            // Waits until three failures have been logged under "TAG" before checking the screen.
            waitFor(() -> ShadowLog.getLogsForTag("TAG").size() == 3);

            SwipeRefreshLayout swipeRefreshLayout = activity.findViewById(R.id.swipeRefreshLayout);
            assertFalse(swipeRefreshLayout.isRefreshing());
            // A failed request must leave the list without an adapter.
            assertNull(((RecyclerView) activity.findViewById(R.id.track_recycler_view)).getAdapter());
        });
    }

    @Test
    public void anErrorAnswerStopsTheRefreshing() throws Exception {
        MainActivity activity = launchMainActivity();
        // Runs the check for each of the three track tabs, loading each list first.
        for (int tab = 0; tab < 3; tab++) {
            tabList(activity, tab);
            refreshOnAnErrorAnswer(pagerFragment(activity, tab));
        }
        // Runs the check for the albums, artists and genres screens, and for the detail screen
        // opened from each one's first row.
        for (int screen : new int[] {R.id.nav_albums, R.id.nav_artists, R.id.nav_genres}) {
            showScreen(activity, screen);
            RecyclerView list = loadedList(activity, R.id.track_recycler_view);
            refreshOnAnErrorAnswer(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
            // and the tracks of its first item
            row(list, 0).performClick();
            loadedList(activity, R.id.recycler_view);
            refreshOnAnErrorAnswer(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        }
    }

    /**
     * Sends the refresh to the error path and waits for the spinner to stop; if it never stops,
     * waitFor fails after ten seconds.
     */
    private static void refreshOnAnErrorAnswer(final Fragment screen) throws Exception {
        final SwipeRefreshLayout swipeRefreshLayout = screen.getView().findViewById(R.id.swipeRefreshLayout);
        // The stand-in answers 404 with no body outside its API
        withBaseUrl(System.getProperty("fma.base.url") + "missing/", () -> {
            ((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
            waitFor(() -> !swipeRefreshLayout.isRefreshing());
        });
    }

    /**
     * Selects the tab without animation and idles the looper so the pager has created the
     * fragment, then asks the adapter for the fragment at that position.
     */
    private static Fragment pagerFragment(MainActivity activity, int position) throws Exception {
        final ViewPager pager = activity.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /**
     * Waits until the tab's fragment has a view and its tracks list has laid out at least one row.
     */
    private static RecyclerView tabList(MainActivity activity, int position) throws Exception {
        final Fragment fragment = pagerFragment(activity, position);
        waitFor(() -> fragment.getView() != null
                && ((RecyclerView) fragment.getView().findViewById(R.id.track_recycler_view)).getChildCount() > 0);
        return fragment.getView().findViewById(R.id.track_recycler_view);
    }
}
