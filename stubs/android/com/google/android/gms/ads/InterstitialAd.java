/*
 * Stand-in for Google Mobile Ads' interstitial (an ad service, not rebuilt here), with only the
 * members the activities call. Loading asks no server; showing opens the SDK's ad activity by
 * name, as the real one does, so that a shown ad can be seen among the started activities.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;

public class InterstitialAd {

    private final Context mContext;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void loadAd(AdRequest adRequest) {
        mLoaded = true;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        mLoaded = false;
        mContext.startActivity(new Intent().setClassName(mContext, "com.google.android.gms.ads.AdActivity"));
    }
}
