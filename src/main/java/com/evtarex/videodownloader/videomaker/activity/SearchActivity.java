/*
 * Shows videos for a search term in a scrolling list and loads more pages as the user reaches the
 * end. onCreate reads the term from the "tag_search" extra and wires pull-to-refresh and the back
 * button. setupList then attaches a scroll listener and, when the network is up, calls
 * loadCategory for page 1. loadCategory replaces items with a fresh list of two-video rows and
 * builds a new adapter; later pages come through searchVideos, which appends rows to that list and
 * passes it to the same adapter. page and isLoading are shared by the scroll listener and both
 * request callbacks, and refreshVideos resets them to start again from page 1.
 */
package com.evtarex.videodownloader.videomaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.evtarex.videodownloader.videomaker.adapter.VideoGridAdapter;
import com.evtarex.videodownloader.videomaker.model.VideoItem;
import com.evtarex.videodownloader.videomaker.model.SearchResponse;
import com.evtarex.videodownloader.videomaker.utils.NetworkUtils;
import com.evtarex.videodownloader.videomaker.retrofit.ApiClient;

import java.util.ArrayList;
import java.util.Objects;

import lyrical.status.maker.video.maker.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity {
    private FirebaseAnalytics analytics;
    private TextView searchedTermText;
    private ImageView backButton;
    private LinearLayout progressLayout;
    private RecyclerView videoList;
    private LinearLayout noDataLayout;
    private LottieAnimationView noDataAnimation;
    private Activity activity;
    /**
     * Rows handed to the adapter: each inner list holds one or two videos, and searchVideos also
     * adds null entries between rows. loadCategory replaces this list with a new one, while
     * refreshVideos clears it in place.
     */
    private ArrayList<ArrayList<VideoItem>> items = new ArrayList<>();
    /**
     * Term sent as "search" to both endpoints; it stays "Latest" when the intent carries no
     * extras.
     */
    private String category = "Latest";
    /**
     * Page of the latest request: the scroll listener raises it before a request, and a failed
     * searchVideos call lowers it again.
     */
    private int page = 1;
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;
    /**
     * Set when a next-page request is scheduled, so further scroll events schedule nothing until
     * it is cleared.
     */
    private boolean isLoading = false;
    private VideoGridAdapter adapter;
    /**
     * loadCategory swaps this for a one-column manager; the scroll listener reads the field on
     * every event, so it always measures the current manager.
     */
    private StaggeredGridLayoutManager layoutManager;
    private SwipeRefreshLayout refreshLayout;
    private LottieAnimationView loadingAnimation;

    private void initViews() {
        backButton = findViewById(R.id.back);
        searchedTermText = findViewById(R.id.searched_term);
        refreshLayout = findViewById(R.id.refreshLayout);
        videoList = findViewById(R.id.all_videos);
        noDataLayout = findViewById(R.id.no_data);
        noDataAnimation = findViewById(R.id.lottiAnimationNodata);
        progressLayout = findViewById(R.id.progreee);
        loadingAnimation = findViewById(R.id.animationView);
    }

    /**
     * Restarts from page 1: the adapter is told the list is empty before the reload, and paging is
     * turned back on. The refresh spinner is hidden at once, not when the reply arrives, because
     * loadCategory only enqueues the request.
     */
    private void refreshVideos() {
        items.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        page = 1;
        isLoading = false;
        loadCategory(category);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Takes a View so that it fits View.OnClickListener as a method reference.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Requests the page held in page and appends its rows to items, so pages build up after the
     * first. It uses the adapter that a successful loadCategory built.
     */
    private void searchVideos(String query) {
        JsonObject params = new JsonObject();
        params.addProperty("app", "lyrical.status.maker.video.maker");
        params.addProperty("search", query);
        params.addProperty("page", page);
        try {
            Call<SearchResponse> call = ApiClient.getApiService().getSearchedVideo(params);
            call.enqueue(new Callback<SearchResponse>() {
                @Override
                public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        SearchResponse searchResponse = response.body();
                        noDataLayout.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        videoList.setVisibility(View.VISIBLE);

                        // Group results two per row; a null row is inserted at regular intervals
                        for (int i = 0; i < searchResponse.getVideos().size(); i++) {
                            // i advances by two per pass (the loop's i++ plus the one below), so
                            // it takes 0, 2, 4, 6, 8 and so on, and i % 6 == 2 holds at 2, 8, 14.
                            // With six videos the result is row[0,1], null, row[2,3], row[4,5]: a
                            // null goes before the second row of each page and then before every
                            // third row.
                            if (i % 6 == 2) {
                                items.add(null);
                            }

                            ArrayList<VideoItem> row = new ArrayList<>();
                            row.add(searchResponse.getVideos().get(i));
                            // Moves to the partner video. With an odd count, the get below throws
                            // IndexOutOfBoundsException, which is caught, so the last row holds
                            // one video and the loop then ends.
                            i++;
                            try {
                                row.add(searchResponse.getVideos().get(i));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            items.add(row);
                        }

                        // Passes the whole list, earlier pages included, and redraws it all.
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        isLoading = false;
                    } else {
                        Toast.makeText(activity, "No More videos Found", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<SearchResponse> call, Throwable t) {
                    // Step the page back so that the next scroll asks for it again.
                    page--;
                    isLoading = false;
                    Toast.makeText(activity, "Could not load more videos", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches the paging listener first and starts the first load only when the network is up.
     * Otherwise the loading animation plays and the list stays empty until a pull-to-refresh calls
     * loadCategory.
     */
    private void setupList() {
        // Two columns until the first successful loadCategory reply puts in a one-column manager.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        videoList.setLayoutManager(layoutManager);
        videoList.setHasFixedSize(true);
        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                // Returns one first-visible position per span; the first span's value serves as
                // the list's first visible row.
                int[] firstVisibleItemPositions = layoutManager.findFirstVisibleItemPositions(null);
                if (firstVisibleItemPositions != null && firstVisibleItemPositions.length > 0)
                    firstVisibleItem = firstVisibleItemPositions[0];

                // Load the next page once the end of the list is reached
                if (!isLoading) {
                    // Example: with 10 rows in the adapter, 4 on screen and the first visible at
                    // 6, 4 + 6 >= 10 triggers a load. Null rows count toward totalItemCount.
                    if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                        // isLoading is cleared by a successful search response with a body, or by
                        // a failed request. After an unsuccessful reply, paging stays off until
                        // refreshVideos resets it.
                        isLoading = true;
                        // Raised before the request so that searchVideos sends the next page
                        // number; onFailure in searchVideos undoes it.
                        page++;
                        progressLayout.setVisibility(View.VISIBLE);
                        // The request is posted to run 100 ms later instead of inside the scroll
                        // callback.
                        new Handler(getMainLooper()).postDelayed(() -> loadNextPage(), 100);
                    }
                }
            }

            // Hides the progress bar as soon as the request is enqueued, not when it finishes. It
            // searches with category, the same term the first page used.
            private void loadNextPage() {
                searchVideos(category);
                progressLayout.setVisibility(View.GONE);
            }
        });

        if (NetworkUtils.isNetworkAvailable(activity)) {
            loadingAnimation.setVisibility(View.GONE);
            loadingAnimation.cancelAnimation();
            loadCategory(category);
        } else {
            loadingAnimation.setVisibility(View.VISIBLE);
            loadingAnimation.playAnimation();
        }
    }

    /**
     * Fetches through the category endpoint and rebuilds the list from scratch: a new items list,
     * a new adapter and a one-column layout manager, so rows appended earlier by searchVideos are
     * dropped. It is called from setupList and refreshVideos.
     */
    public void loadCategory(String query) {
        progressLayout.setVisibility(View.VISIBLE);
        JsonObject params = new JsonObject();
        params.addProperty("app", "lyrical.status.maker.video.maker");
        params.addProperty("search", query);
        params.addProperty("page", page);
        try {
            ApiClient.getApiService().getCatVideo(params).enqueue(new Callback<SearchResponse>() {
                @Override
                public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                    // A null body, as from an unsuccessful status, makes the loop below throw; the
                    // catch then shows the no-data view as a failed request does.
                    try {
                        SearchResponse searchResponse = response.body();
                        noDataLayout.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        videoList.setVisibility(View.VISIBLE);

                        items = new ArrayList<>();
                        // Group results two per row
                        for (int i = 0; i < searchResponse.getVideos().size(); i++) {
                            ArrayList<VideoItem> row = new ArrayList<>();
                            row.add(searchResponse.getVideos().get(i));
                            i++;
                            try {
                                row.add(searchResponse.getVideos().get(i));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            items.add(row);
                        }
                        // The term and the click handler that opens videos go to the new adapter
                        // along with the rows.
                        adapter = new VideoGridAdapter(activity, items, query, videoClickListener());
                        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

                        videoList.setLayoutManager(layoutManager);
                        videoList.setAdapter(adapter);

                        Bundle bundle = new Bundle();
                        // Logs the raw extra, untrimmed, while category holds the trimmed copy;
                        // the value is null if the activity was opened without that extra.
                        bundle.putString("query", getIntent().getStringExtra("tag_search"));
                        bundle.putInt("countOfResultsFound", searchResponse.getVideos().size());
                        analytics.logEvent("search", bundle);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Sends any error in handling the reply down the failure path, so it ends
                        // on the no-data view.
                        onFailure(call, e);
                    }
                }

                @Override
                public void onFailure(Call<SearchResponse> call, Throwable t) {
                    // The no-data view is shown over any rows already loaded; the list itself is
                    // not hidden here.
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataAnimation.setVisibility(View.VISIBLE);
                    noDataAnimation.playAnimation();
                    progressLayout.setVisibility(View.GONE);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    // Opens a tapped video's address in the device's viewer.
    private VideoGridAdapter.OnVideoClickListener videoClickListener() {
        return video -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video.getUrl())));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Must run before anything below, because the view fields stay null until it does.
        initViews();
        // Serves as the Context for toasts, the adapter and the network check.
        activity = this;
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Intent intent = getIntent();
        // If there are extras but no "tag_search", requireNonNull throws and the activity fails to
        // start; with no extras at all, the default "Latest" is kept.
        if (intent.getExtras() != null) {
            searchedTermText.setText(intent.getStringExtra("tag_search"));
            category = Objects.requireNonNull(intent.getStringExtra("tag_search")).trim();
        }

        refreshLayout.setOnRefreshListener(this::refreshVideos);
        backButton.setOnClickListener(this::onBackClicked);

        // Runs last so that the term read above is in place before the first load.
        setupList();
    }
}
