/*
 * Keeps a full-screen splash on screen while an interstitial ad loads, then shows a tap target
 * that leads to MainActivity. onCreate starts the ad load and two timers. At 5 s, onDelayElapsed
 * sets delayPassed and reveals the target if the ad is already there; onAdLoaded reveals it when
 * the ad arrives later; at 9 s, showLoadingIfNoAd reveals it if no ad has arrived. Tapping shows
 * the ad and moves on when it is dismissed, or moves on at once when there is no ad.
 */
package com.evtarex.videodownloader.videomaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import lyrical.status.maker.video.maker.R;

public class SplashActivity extends AppCompatActivity {

    SharedPrefs preferences;
    /**
     * delayPassed tells onAdLoaded whether the 5 s wait has ended.
     */
    boolean adsLoaded, delayPassed;
    private LinearLayout clickLayout;
    /**
     * Null until an ad loads, and null again after a failed load; each branch chooses between the
     * ad and no-ad paths by this check.
     */
    public InterstitialAd interstitialAd = null;

    public SplashActivity() {
        delayPassed = false;
    }

    /**
     * If the ad is not ready yet, nothing changes on screen; onAdLoaded or the 9 s timer reveals
     * the target later.
     */
    private void onDelayElapsed() {
        delayPassed = true;
        if (interstitialAd != null) {
            clickLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.loadText).setVisibility(View.GONE);
            findViewById(R.id.load).setVisibility(View.GONE);
        }
    }

    private void showAdThenContinue(View view) {
        if (interstitialAd != null) {
            interstitialAd.show(this);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // The main screen opens from this callback, so the ad stays in front until it
                    // is dismissed.
                    goToMain();
                    super.onAdDismissedFullScreenContent();
                }
            });
        } else {
            goToMain();
        }
    }

    private void showLoadingIfNoAd() {
        if (interstitialAd == null) {
            clickLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.loadText).setVisibility(View.GONE);
            findViewById(R.id.load).setVisibility(View.GONE);
        }
    }

    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish takes the splash off the back stack, so Back from the main screen does not return
        // here.
        finish();
    }

    public void loadInterstitialAd() {
        AdRequest interstitialAdRequest = new AdRequest.Builder().build();

        InterstitialAd.load(
                this,
                this.getResources().getString(R.string.PhotoVideo_Splash_Interstitial),
                interstitialAdRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError interstitialAdError) {
                        // Leaves the tap target hidden; in this case the 9 s timer set in onCreate
                        // reveals it.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd loadedAd) {
                        interstitialAd = loadedAd;
                        adsLoaded = true;
                        interstitialAd = loadedAd;
                        // Before the 5 s delay ends, the ad is only stored, and onDelayElapsed
                        // reveals the target once the delay is over.
                        if (delayPassed) {

                            findViewById(R.id.load).setVisibility(View.GONE);
                            clickLayout.setVisibility(View.VISIBLE);
                            findViewById(R.id.loadText).setVisibility(View.GONE);
                            findViewById(R.id.load).setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        preferences = new SharedPrefs(this);
        // Sets hideRating back to false on every launch until isAppRated is true.
        if (!preferences.getBoolean("isAppRated")) {
            preferences.putBoolean("hideRating", false);
        }

        // Posted before clickLayout is looked up below. This works because the callback runs on
        // the main thread only after onCreate returns.
        new Handler().postDelayed(this::onDelayElapsed, 5000);

        loadInterstitialAd();

        clickLayout = findViewById(R.id.llClick);
        // Stays hidden until one of the three reveal paths runs, so the user cannot move on during
        // the first 5 s.
        clickLayout.setVisibility(View.GONE);
        clickLayout.setOnClickListener(this::showAdThenContinue);
        new Handler().postDelayed(this::showLoadingIfNoAd, 9000);
    }
}
