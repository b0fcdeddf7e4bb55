/*
 * Robolectric tests of SearchActivity against a local ApiServer on the port the app's client
 * calls. The helpers open the activity with or without a "tag_search" extra, step the main looper
 * until a condition holds, and read rows by binding fresh holders from the adapter. ApiServer
 * answers five videos per page, so a first page fills three rows.
 */
package com.evtarex.videodownloader.videomaker.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import lyrical.status.maker.video.maker.R;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server per test lets one test stop it without touching the rest.
        server = ApiServer.start(ApiServer.PORT);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static SearchActivity open(Intent intent) {
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    static SearchActivity open(String term) {
        return open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("tag_search", term));
    }

    // Runs the main looper, on the fake clock too, until the replies have been handled.
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds. The sleep lets the HTTP thread answer,
        // and idleFor runs what it posted. If the condition still fails after that, assertTrue
        // fails the test rather than letting it hang.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    static int rowCount(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A new holder is inflated for the position's view type, so any row can be read whether or
        // not it is on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    // Each row as shown: its titles joined by '|', or the ad slot's word.
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rowCount(list); i++) {
            View row = row(list, i);
            TextView second = row.findViewById(R.id.second_video);
            // An ad slot lacks second_video, so its root is read as one TextView, giving "Ad". A
            // one-video row gives just its title.
            rows.add(second == null ? ((TextView) row).getText().toString()
                    : ((TextView) row.findViewById(R.id.first_video)).getText()
                    + (second.getVisibility() == View.VISIBLE ? "|" + second.getText() : ""));
        }
        return rows;
    }

    private static RecyclerView pageTwoOfLatest() throws Exception {
        // No extra means "Latest", which the server matches to every video, and five videos per
        // page make rows of 2, 2 and 1.
        RecyclerView list = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class))
                .findViewById(R.id.all_videos);
        waitUntil(() -> rowCount(list) == 3);
        scrollToEnd(list, 7);
        return list;
    }

    private static void scrollToEnd(RecyclerView list, int rowsAfter) throws Exception {
        // Showing the last row asks for the next page, and the wait then checks the count the list
        // grows to.
        list.scrollToPosition(rowCount(list) - 1);
        waitUntil(() -> rowCount(list) == rowsAfter);
    }

    @Test
    public void firstPageListsTheTrimmedTermsVideosTwoToARow() throws Exception {
        // The header keeps the spaces, yet the results match "love", so only the term that is sent
        // gets trimmed.
        SearchActivity activity = open(" love ");
        RecyclerView list = activity.findViewById(R.id.all_videos);
        assertEquals(" love ", ((TextView) activity.findViewById(R.id.searched_term)).getText().toString());
        waitUntil(() -> rowCount(list) == 2);
        assertEquals(List.of("Tum Hi Ho|Raabta", "Pehla Nasha"), rows(list));
        // FirebaseAnalytics logs each event under this tag, and the first event carries the three
        // matches.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("countOfResultsFound=3"));
    }

    @Test
    public void offlineShowsTheLoadingAnimationAndSendsNothing() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SearchActivity activity = open("love");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.animationView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progreee).getVisibility());
    }

    @Test
    public void unreachableServerShowsNoData() throws Exception {
        // Stopped before the activity opens, so the request fails to connect and no_data appears.
        server.stop(0);
        SearchActivity activity = open("love");
        waitUntil(() -> activity.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void endOfListLoadsNextPagesWithAnAdSlotUntilNoneAreLeft() throws Exception {
        RecyclerView list = pageTwoOfLatest();
        // Rows 3 to 6 are page two: its first row, an ad slot, then two rows holding its remaining
        // three videos.
        assertEquals(List.of("Phir Le Aya Dil|Baar Baar Din Ye Aaye", "Ad",
                "Happy Birthday To You|Yaaron Dosti", "Tera Yaar Hoon Main"), rows(list).subList(3, 7));
        // Page three again adds four rows, ad slot included, bringing the list to 11.
        scrollToEnd(list, 11);
        // Reaching the end again asks for page four, which starts at index (4 - 1) × 5 = 15. The
        // server answers 404 when that index is past its matches, and the activity then shows this
        // toast.
        list.scrollToPosition(10);
        waitUntil(() -> "No More videos Found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pullToRefreshReloadsPageOne() throws Exception {
        RecyclerView list = pageTwoOfLatest();
        // SwipeRefreshLayout has no getter for its refresh listener, so reflection reads the
        // private mListener and calls it the way a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getParent())).onRefresh();
        assertEquals(0, rowCount(list));
        waitUntil(() -> rowCount(list) == 3);
        assertEquals("Tum Hi Ho|Raabta", rows(list).get(0));
    }

    @Test
    public void backLeavesAndATappedVideoOpensItsAddress() throws Exception {
        SearchActivity activity = open("love");
        RecyclerView list = activity.findViewById(R.id.all_videos);
        waitUntil(() -> rowCount(list) == 2);
        // Row 1 is "Pehla Nasha", the third match, and clicking a bound holder fires the same
        // listener an on-screen row would.
        row(list, 1).findViewById(R.id.first_video).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/3.mp4", view.getDataString());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
