package com.zenvador.freemusic.music;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenvador.freemusic.music.activities.MainActivity;
import com.zenvador.freemusic.music.rest.ApiClient;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import fma.FmaServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the Free Music Archive stand-in: the one that fma.base.url names, else
 * one started here once on a free loopback port.
 */
public final class TestSupport {

    /**
     * Starts FmaServer only when no base URL is set. The property lasts for the JVM, so later
     * tests reuse the same server. Port 0 lets the system pick a free port.
     */
    public static ActivityController<MainActivity> buildMainActivity() throws IOException {
        if (System.getProperty("fma.base.url") == null) {
            System.setProperty("fma.base.url", new FmaServer(Paths.get("stubs/fma"), 0).getBaseUrl());
        }
        return Robolectric.buildActivity(MainActivity.class);
    }

    public static MainActivity launchMainActivity() throws IOException {
        return buildMainActivity().setup().get();
    }

    public interface Steps {
        void run() throws Exception;
    }

    /**
     * Runs the steps with the app pointed at another server, then points it back at the stand-in
     */
    public static void withBaseUrl(String baseUrl, Steps steps) throws Exception {
        // Read before the switch so the finally block can restore it. System.setProperty throws on
        // a null value, so the property must already be set.
        String standIn = System.getProperty("fma.base.url");
        System.setProperty("fma.base.url", baseUrl);
        // ApiClient keeps its Retrofit in the static field retrofit. Clearing it makes the next
        // getClient call build against the new URL.
        ReflectionHelpers.setStaticField(ApiClient.class, "retrofit", null);
        try {
            steps.run();
        } finally {
            System.setProperty("fma.base.url", standIn);
            // Cleared again, even when the steps fail, so later requests go back to the original
            // server.
            ReflectionHelpers.setStaticField(ApiClient.class, "retrofit", null);
        }
    }

    /**
     * Picks a drawer item, as a tap on it does
     */
    public static void showScreen(MainActivity activity, int navigationItemId) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // Goes through the menu's callback into onNavigationItemSelected. The idle then runs the
        // committed transaction.
        navigationView.getMenu().performIdentifierAction(navigationItemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, as answers and images come in
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 seconds. The 10 ms sleep lets network threads post their answers
        // between idles.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The list with that id on the screen in the fragment container, once it has rows
     */
    public static RecyclerView loadedList(MainActivity activity, int listId) throws InterruptedException {
        final View screen = activity.findViewById(R.id.fragment_container);
        waitFor(() -> {
            RecyclerView list = screen.findViewById(listId);
            // An adapter alone isn't enough, because rows are laid out later. A list that stays
            // empty never meets this condition and times out.
            return list != null && list.getAdapter() != null && list.getChildCount() > 0;
        });
        return screen.findViewById(listId);
    }

    public static View row(RecyclerView list, int position) {
        // Only positions that are laid out have a holder; others give null here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View row, int textViewId) {
        return ((TextView) row.findViewById(textViewId)).getText().toString();
    }

    /**
     * Taps the toolbar's navigation button: the drawer toggle, or Up on a detail screen
     */
    public static void tapToolbarNavigation(MainActivity activity) {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        // The navigation button is an ImageButton child of the toolbar.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
