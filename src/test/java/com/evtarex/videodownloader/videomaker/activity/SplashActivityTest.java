/*
 * Robolectric tests of the launch path. SplashActivity clears hideRating unless isAppRated is set,
 * reveals llClick after five seconds, and its click leads to MainActivity only once the
 * interstitial's posted callbacks run. The first test then follows MainActivity's search into
 * SearchActivity with the server up.
 */
package com.evtarex.videodownloader.videomaker.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import lyrical.status.maker.video.maker.R;
import server.ApiServer;

// The app's start: the launcher activity and the screens that it leads to, with the stub server.
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Works on the same preference file the activities read, and Robolectric gives each test a
     * fresh application.
     */
    private final SharedPrefs preferences = new SharedPrefs(RuntimeEnvironment.getApplication());

    @Test
    public void launchShowsTheAdThenTheMainScreenWhoseSearchListsVideos() throws Exception {
        // Set first, so the assertion below proves that the splash cleared it.
        preferences.putBoolean("hideRating", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(preferences.getBoolean("hideRating"));
        View button = splash.findViewById(R.id.llClick);
        // The looper is paused, so time moves only here. At 4900 ms the button is still gone, and
        // at 5000 ms it shows.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(View.GONE, button.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        // The ad's callbacks are posted to the main looper, so nothing starts until idle() runs
        // them.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();

        // Started only for the search part, and the finally block frees the port even when an
        // assertion fails.
        HttpServer server = ApiServer.start(ApiServer.PORT);
        try {
            main.findViewById(R.id.search_button).performClick();
            // An empty box starts SearchActivity with no extras.
            assertNull(shadowOf(main).getNextStartedActivity().getExtras());
            ((EditText) main.findViewById(R.id.search_text)).setText("love");
            main.findViewById(R.id.search_button).performClick();
            RecyclerView list = SearchActivityTest.open(shadowOf(main).getNextStartedActivity())
                    .findViewById(R.id.all_videos);
            SearchActivityTest.waitUntil(() -> SearchActivityTest.rowCount(list) == 2);
            assertEquals(List.of("Tum Hi Ho|Raabta", "Pehla Nasha"), SearchActivityTest.rows(list));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void ratedAppKeepsHideRating() {
        preferences.putBoolean("isAppRated", true);
        preferences.putBoolean("hideRating", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(preferences.getBoolean("hideRating"));
    }
}
