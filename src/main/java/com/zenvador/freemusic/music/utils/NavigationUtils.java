/*
 * Opens a web page in whatever app handles it: each method parses the given text into a Uri, wraps
 * it in an ACTION_VIEW intent and starts it from the given context. The four methods differ only
 * in name.
 */
package com.zenvador.freemusic.music.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class NavigationUtils {

    public static void goToTrack (Context context, String trackWebUrl) {

        // If no installed app can view this address, startActivity throws
        // ActivityNotFoundException; the "null" placeholder from Track parses into a Uri with no
        // scheme.
        Uri trackAddress = Uri.parse(trackWebUrl);
        Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, trackAddress);
        context.startActivity(openLinkIntent);
    }

    public static void goToAlbum (Context context, String albumWebUrl) {

        Uri albumAddress = Uri.parse(albumWebUrl);
        Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, albumAddress);
        context.startActivity(openLinkIntent);
    }

    public static void goToArtist (Context context, String artistWebUrl) {

        Uri artistAddress = Uri.parse(artistWebUrl);
        Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, artistAddress);
        context.startActivity(openLinkIntent);
    }

    public static void goToLicense (Context context, String licenseWebUrl) {

        Uri licenseAddress = Uri.parse(licenseWebUrl);
        Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, licenseAddress);
        context.startActivity(openLinkIntent);
    }
}
