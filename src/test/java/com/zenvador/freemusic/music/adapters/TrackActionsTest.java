/*
 * Robolectric tests for the dialog opened by tapping a track row on the tracks screen. Its five
 * items are checked in turn: Download queues a DownloadManager request for the track's file into
 * the Music folder, named "Artist - Title.mp3", and the other four open the track, album, artist
 * and licence pages with ACTION_VIEW. Without external storage a download queues nothing and shows
 * a toast. The interstitial appears on the third download and on the seventh tap, with downloads
 * counting as taps. tapTrack and firstDownload are also used by SearchActivityTest.
 */
package com.zenvador.freemusic.music.adapters;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.zenvador.freemusic.music.R;
import com.zenvador.freemusic.music.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.zenvador.freemusic.music.TestSupport.launchMainActivity;
import static com.zenvador.freemusic.music.TestSupport.loadedList;
import static com.zenvador.freemusic.music.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackActionsTest {

    /**
     * An interstitial shows as a started activity of this class, which is how the tests detect it.
     */
    private static final String AD_ACTIVITY = "com.google.android.gms.ads.AdActivity";

    @Test
    public void aTrackDownloadsToMusicAndOpensItsPages() throws Exception {
        MainActivity activity = launchMainActivity();
        // Takes the first list with this id in the fragment container once its rows have loaded.
        RecyclerView tracks = loadedList(activity, R.id.track_recycler_view);
        // The track, album and artist pages point back at the test server, so their expected URLs
        // are built from its base URL.
        String standIn = System.getProperty("fma.base.url");

        ListView items = tapTrack(tracks, 0);
        assertEquals(5, items.getAdapter().getCount());
        assertEquals("Download", items.getAdapter().getItem(0));
        items.performItemClick(null, 0, 0);
        DownloadManager.Request request = firstDownload(activity);
        assertEquals("https://freemusicarchive.org/file/music/The_Red_Lanterns/Lantern_Light/Spark.mp3",
                shadowOf(request).getUri().toString());
        // Strips the path up to the Music folder so the check does not depend on the storage root;
        // for example ".../Music/The Red Lanterns - Spark.mp3" becomes "Music/The Red Lanterns -
        // Spark.mp3".
        assertEquals(Environment.DIRECTORY_MUSIC + "/The Red Lanterns - Spark.mp3",
                shadowOf(request).getDestination().getPath().replaceFirst(".*/(Music/)", "$1"));

        String[] pages = {standIn + "track/1", standIn + "album/1", standIn + "artist/1",
                "https://creativecommons.org/licenses/by/4.0/"};
        // Each item needs its own tap because choosing one closes the dialog;
        // getNextStartedActivity returns the intent each choice started.
        for (int item = 1; item <= 4; item++) {
            tapTrack(tracks, 0).performItemClick(null, item, item);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(pages[item - 1], opened.getDataString());
        }
    }

    @Test
    public void aDownloadWithoutStorageShowsTheToast() throws Exception {
        MainActivity activity = launchMainActivity();
        RecyclerView tracks = loadedList(activity, R.id.track_recycler_view);
        // MEDIA_UNKNOWN makes external storage unavailable, so Download must queue nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);

        tapTrack(tracks, 0).performItemClick(null, 0, 0);
        assertNull(firstDownload(activity));
        assertEquals("External storage is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSeventhTapAndTheThirdDownloadShowAnInterstitial() throws Exception {
        MainActivity activity = launchMainActivity();
        RecyclerView tracks = loadedList(activity, R.id.track_recycler_view);

        // The first two downloads start no activity; the third must start the ad.
        for (int tap = 1; tap <= 2; tap++) {
            tapTrack(tracks, 1).performItemClick(null, 0, 0);
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        tapTrack(tracks, 1).performItemClick(null, 0, 0);
        assertEquals(AD_ACTIVITY, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Taps four to six only open the dialog; the seventh must show the ad again.
        for (int tap = 4; tap <= 6; tap++) {
            tapTrack(tracks, 1);
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        tapTrack(tracks, 1);
        assertEquals(AD_ACTIVITY, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Taps the track row and answers the dialog's items
     */
    public static ListView tapTrack(RecyclerView tracks, int position) {
        // Idling the looper lets the dialog appear; taking the latest dialog means each call
        // returns the one its own tap opened.
        row(tracks, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    /**
     * Reads the first request queued on the activity's DownloadManager through Robolectric's
     * shadow; the tests expect null when nothing was queued.
     */
    public static DownloadManager.Request firstDownload(Activity activity) {
        return ((ShadowDownloadManager) shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)))
                .getRequest(0);
    }
}
