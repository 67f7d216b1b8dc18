/*
 * Hosts the app's screens in one fragment container under a collapsing app bar, with a navigation
 * drawer to switch between them. Drawer picks go through showFragment, which clears the back stack
 * before replacing the container, so each list screen is top-level. Detail screens that adapters
 * push with addToBackStack sit above the list until the next drawer pick. Hosted fragments call
 * enableCollapse or disableCollapse to switch the bar between an expanded backdrop with Up and a
 * plain toolbar with the drawer toggle, and fill the backdrop with loadBackdrop or
 * loadBackdropColor. One interstitial ad is kept loaded, and a new one is requested after each
 * showing.
 */
package com.zenvador.freemusic.music.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenvador.freemusic.music.R;
import com.zenvador.freemusic.music.fragments.AlbumFragment;
import com.zenvador.freemusic.music.fragments.ArtistFragment;
import com.zenvador.freemusic.music.fragments.DataScrollingFragment;
import com.zenvador.freemusic.music.fragments.GenreFragment;
import com.zenvador.freemusic.music.fragments.SearchFragment;
import com.zenvador.freemusic.music.fragments.TrackTabFragment;

public class MainActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        TrackTabFragment.onTrackTabFragmentListener,
        AlbumFragment.onAlbumFragmentListener,
        ArtistFragment.onArtistFragmentListener,
        GenreFragment.onGenreFragmentListener,
        SearchFragment.onSearchFragmentListener,
        DataScrollingFragment.OnDataScrollingFragmentListener {

    private DrawerLayout mDrawerLayout;

    /**
     * Besides opening the drawer, the toggle consumes the home button while its drawer indicator
     * is on; setBackdropShown turns the indicator off on detail screens, so home then reaches the
     * android.R.id.home case instead.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    private AppBarLayout mAppBarLayout;

    private CollapsingToolbarLayout mCollapsingToolbarLayout;

    private ImageView mBackdrop;

    /**
     * Requested in onCreate and again after each show, so a loaded ad is usually ready for the
     * next call.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Configures the shared image loader before the layout and any fragment can call
        // displayImage on it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mAppBarLayout = findViewById(R.id.app_bar);
        mCollapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        mBackdrop = findViewById(R.id.backdrop);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        // This constructor takes no toolbar and works through the support action bar, so
        // setSupportActionBar must already have run.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Brings the indicator in line with the drawer's current open or closed state.
        mDrawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // On recreation the fragment manager restores the previous screen; replacing it here would
        // throw that screen away, so the tracks screen is only added on a fresh start.
        if (savedInstanceState == null) {
            showFragment(TrackTabFragment.newInstance());
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_albums:
                showFragment(AlbumFragment.newInstance());
                break;
            case R.id.nav_artists:
                showFragment(ArtistFragment.newInstance());
                break;
            case R.id.nav_genres:
                showFragment(GenreFragment.newInstance());
                break;
            case R.id.nav_search:
                showFragment(SearchFragment.newInstance());
                break;
            // Covers the Tracks item and any id not listed above.
            default:
                showFragment(TrackTabFragment.newInstance());
                break;
        }
        // Returning true marks the picked item as selected in the drawer.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so detail screens pushed
        // with addToBackStack are dropped and Back then leaves the activity instead of returning
        // to an older screen.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the drawer indicator is off the toggle returns false for home, so the press falls
        // through to the switch below.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            // Up on a detail screen, where the toggle shows the arrow
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_search:
                startActivity(new Intent(this, SearchActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public CollapsingToolbarLayout getCollapsingToolbarLayout() {
        return mCollapsingToolbarLayout;
    }

    /**
     * Uses the loader's default display options, so no placeholder is shown while the image loads
     * or if it fails.
     */
    public void loadBackdrop(String imageUrl) {
        ImageLoader.getInstance().displayImage(imageUrl, mBackdrop);
    }

    /**
     * Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for
     * any other string.
     */
    public void loadBackdropColor(String color) {
        mBackdrop.setImageDrawable(new ColorDrawable(Color.parseColor(color)));
    }

    /**
     * A detail screen: the expanded backdrop with its title, and Up in place of the drawer
     */
    @Override
    public void enableCollapse() {
        setBackdropShown(true);
    }

    /**
     * A list screen: the bar stays collapsed to the toolbar
     */
    @Override
    public void disableCollapse() {
        setBackdropShown(false);
    }

    private void setBackdropShown(boolean shown) {
        mDrawerToggle.setDrawerIndicatorEnabled(!shown);
        mCollapsingToolbarLayout.setTitleEnabled(shown);
        mBackdrop.setVisibility(shown ? View.VISIBLE : View.GONE);
        // WRAP_CONTENT lets the bar shrink to the toolbar once the backdrop is gone; a detail
        // screen instead gets the fixed backdrop_height so there is room to expand.
        mAppBarLayout.getLayoutParams().height = shown
                ? getResources().getDimensionPixelSize(R.dimen.backdrop_height)
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        mAppBarLayout.setExpanded(shown);
    }

    /**
     * Does nothing while no ad has loaded, and the call is not queued for later; after a show it
     * requests the next ad at once.
     */
    public void showAdMobInterstitialAd() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
