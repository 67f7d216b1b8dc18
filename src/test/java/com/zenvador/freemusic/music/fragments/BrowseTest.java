/*
 * Robolectric tests that drive MainActivity through its albums, artists and genres screens and
 * check that opening an entry shows its tracks under the collapsing toolbar. Each test launches
 * its own activity and picks a screen with showScreen and a navigation id. It then takes the list
 * from loadedList and opens a row with performClick, and reads the track list from a different
 * view id. The album and artist tests wait with waitFor wherever a drawable or background is set
 * some time after the row appears.
 */
package com.zenvador.freemusic.music.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvador.freemusic.music.R;
import com.zenvador.freemusic.music.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zenvador.freemusic.music.TestSupport.launchMainActivity;
import static com.zenvador.freemusic.music.TestSupport.loadedList;
import static com.zenvador.freemusic.music.TestSupport.row;
import static com.zenvador.freemusic.music.TestSupport.showScreen;
import static com.zenvador.freemusic.music.TestSupport.tapToolbarNavigation;
import static com.zenvador.freemusic.music.TestSupport.text;
import static com.zenvador.freemusic.music.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Robolectric runner lets these tests use real Android views and the fragment manager on the
 * JVM without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Opening an album shows its two tracks, puts the album name in the collapsing toolbar and
     * shows the backdrop. The navigation button then brings back AlbumFragment with the backdrop
     * hidden and the album list filled again.
     */
    @Test
    public void anAlbumOpensItsTracksUnderItsCoverAndUpComesBack() throws Exception {
        MainActivity activity = launchMainActivity();
        showScreen(activity, R.id.nav_albums);
        RecyclerView albums = loadedList(activity, R.id.track_recycler_view);
        assertEquals("Albums", activity.getTitle().toString());
        assertEquals(3, albums.getAdapter().getItemCount());
        assertEquals("Low Tide", text(row(albums, 1), R.id.album_title));
        assertEquals("Grey Harbour", text(row(albums, 1), R.id.album_artist));

        row(albums, 1).performClick();
        RecyclerView tracks = loadedList(activity, R.id.recycler_view);
        assertEquals(2, tracks.getAdapter().getItemCount());
        assertEquals("Driftwood", text(row(tracks, 0), R.id.song_title));
        assertEquals("Salt Air", text(row(tracks, 1), R.id.song_title));
        assertEquals("Low Tide", activity.getCollapsingToolbarLayout().getTitle().toString());
        final ImageView backdrop = activity.findViewById(R.id.backdrop);
        assertEquals(View.VISIBLE, backdrop.getVisibility());
        // The backdrop is visible before its image arrives, so the test only waits for the
        // drawable and does not check its pixels.
        waitFor(() -> backdrop.getDrawable() != null);

        tapToolbarNavigation(activity);
        // The container must hold AlbumFragment again, not a new instance of the track screen, for
        // the album list below to be there.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AlbumFragment);
        assertEquals(View.GONE, backdrop.getVisibility());
        assertEquals(3, loadedList(activity, R.id.track_recycler_view).getAdapter().getItemCount());
    }

    /**
     * Artist footers take their colour from the artist image. A vibrant image gets its swatch with
     * white text, and a muted one gets its swatch with black text. Opening an artist lists their
     * three tracks.
     */
    @Test
    public void artistFootersTakeTheImageColoursAndAnArtistOpensItsTracks() throws Exception {
        MainActivity activity = launchMainActivity();
        showScreen(activity, R.id.nav_artists);
        final RecyclerView artists = loadedList(activity, R.id.track_recycler_view);
        assertEquals(3, artists.getAdapter().getItemCount());
        // Both footer backgrounds are set only after each image is analysed. Without this wait the
        // ColorDrawable casts below could meet a null background.
        waitFor(() -> artists.getChildCount() >= 2 && row(artists, 0).findViewById(R.id.footer).getBackground() != null
                && row(artists, 1).findViewById(R.id.footer).getBackground() != null);

        // The Red Lanterns' image is vibrant: white on its orange-red
        View vibrant = row(artists, 0);
        int vibrantFooter = ((ColorDrawable) vibrant.findViewById(R.id.footer).getBackground()).getColor();
        // This checks a range rather than one value, so any strongly red, low-blue footer passes.
        assertTrue(Color.red(vibrantFooter) > 200 && Color.blue(vibrantFooter) < 40);
        assertEquals(Color.WHITE, ((TextView) vibrant.findViewById(R.id.artist_name)).getCurrentTextColor());
        // Grey Harbour's is muted: its blue-grey, and the text that reads on it
        View muted = row(artists, 1);
        int mutedFooter = ((ColorDrawable) muted.findViewById(R.id.footer).getBackground()).getColor();
        // The muted footer is compared exactly, so the averaged swatch colour must match this
        // value to the unit.
        assertEquals(Color.rgb(114, 139, 151), mutedFooter);
        assertEquals(Color.BLACK, ((TextView) muted.findViewById(R.id.artist_name)).getCurrentTextColor());

        row(artists, 0).performClick();
        RecyclerView tracks = loadedList(activity, R.id.recycler_view);
        assertEquals(3, tracks.getAdapter().getItemCount());
        assertEquals("Spark", text(row(tracks, 0), R.id.song_title));
        // INVISIBLE rather than GONE is asserted, so the test also fails if the container is
        // hidden in another way.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.nothing_found_container).getVisibility());
    }

    /**
     * The third artist has no tracks, so opening it must show the nothing-found container and
     * still put the artist name in the toolbar.
     */
    @Test
    public void anArtistWithNoTracksShowsNothingFound() throws Exception {
        MainActivity activity = launchMainActivity();
        showScreen(activity, R.id.nav_artists);
        RecyclerView artists = loadedList(activity, R.id.track_recycler_view);

        row(artists, 2).performClick();
        // The container may not be in the layout yet when the wait starts, so it is checked for
        // null before its visibility is read.
        waitFor(() -> activity.findViewById(R.id.nothing_found_container) != null
                && activity.findViewById(R.id.nothing_found_container).getVisibility() == View.VISIBLE);
        assertEquals("Quiet Room", activity.getCollapsingToolbarLayout().getTitle().toString());
    }

    /**
     * Genre tiles: a dark tile colour gets white text, a light one black. The footer is a darker
     * shade of the tile, and opening a genre lists its tracks.
     */
    @Test
    public void genreTilesReadOnTheirColourAndAGenreOpensItsTracks() throws Exception {
        MainActivity activity = launchMainActivity();
        showScreen(activity, R.id.nav_genres);
        RecyclerView genres = loadedList(activity, R.id.track_recycler_view);
        assertEquals(3, genres.getAdapter().getItemCount());

        View dark = row(genres, 0);
        assertEquals("Rock", text(dark, R.id.genre_name));
        assertEquals(Color.parseColor("#B71C1C"), ((ColorDrawable) dark.findViewById(R.id.genreAlbumArt).getBackground()).getColor());
        // Each footer channel is about four fifths of the tile's: red goes from 0xB7 (183) to 0x92
        // (146), and green and blue go from 0x1C (28) to 0x16 (22).
        assertEquals(Color.rgb(0x92, 0x16, 0x16), ((ColorDrawable) dark.findViewById(R.id.footer).getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) dark.findViewById(R.id.genre_name)).getCurrentTextColor());
        View light = row(genres, 1);
        assertEquals("Folk", text(light, R.id.genre_name));
        assertEquals(Color.BLACK, ((TextView) light.findViewById(R.id.genre_name)).getCurrentTextColor());

        row(genres, 0).performClick();
        RecyclerView tracks = loadedList(activity, R.id.recycler_view);
        assertEquals(2, tracks.getAdapter().getItemCount());
        assertEquals("Spark", text(row(tracks, 0), R.id.song_title));
        assertEquals("Night Bus", text(row(tracks, 1), R.id.song_title));
        ImageView backdrop = activity.findViewById(R.id.backdrop);
        // For a genre the backdrop is a plain ColorDrawable in the genre colour, not a loaded
        // image, so no wait is needed.
        assertEquals(Color.parseColor("#B71C1C"), ((ColorDrawable) backdrop.getDrawable()).getColor());
        assertEquals("Rock", activity.getCollapsingToolbarLayout().getTitle().toString());
    }
}
