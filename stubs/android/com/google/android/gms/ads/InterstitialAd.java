/*
 * Stand-in for Google Mobile Ads' interstitial (an ad service, not rebuilt here), with only the
 * members the activities call. Loading asks no server, but like the SDK it refuses to load
 * before the ad unit is set; showing opens the SDK's ad activity by name, as the real one does,
 * so that a shown ad can be seen among the started activities.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;

public class InterstitialAd {

    private final Context mContext;
    private String mAdUnitId;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        if (mAdUnitId == null) {
            throw new IllegalStateException("No ad unit ID is set before loadAd");
        }
        // Loaded at once here, while the SDK loads asynchronously and reports later.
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
