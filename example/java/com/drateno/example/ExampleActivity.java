/*
 * Connects an activity to the advert module. onCreate hands over the application, initialises the
 * module with the app key and reports creation. Each later lifecycle callback is forwarded to the
 * same singleton helper. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, prints the event and ad-code extras of ad broadcasts. The three show methods each
 * pass an anonymous callback that only prints, so standard output is the whole record of what each
 * ad did.
 */
package com.drateno.example;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.helper.AdvertHelper;

/**
 * A game's activity: it starts the advert module with its app key, forwards its lifecycle and
 * shows an interstitial, a rewarded video and a banner, printing every callback.
 */
public class ExampleActivity extends Activity {
    public static final String APP_KEY = "demo";
    /**
     * Kept in a field so that the instance registered in onCreate is the same one unregistered in
     * onDestroy. Unregistering an instance that was never registered throws.
     */
    private final BroadcastReceiver adEvents = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either extra may be absent. getStringExtra then returns null, and the text "null" is
            // printed in its place.
            print("broadcast " + intent.getStringExtra("event") + " from " + intent.getStringExtra("advertCode"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper gets the application first, then init with the key, then the activity's
        // creation. These three calls keep that order on every start.
        AdvertHelper.getInstance().onCreateApplication(getApplication());
        AdvertHelper.getInstance().init(this, APP_KEY);
        AdvertHelper.getInstance().onCreate(this);
        // Only broadcasts with this exact action string reach the receiver. Registration happens
        // after the helper has been set up.
        registerReceiver(adEvents, new IntentFilter("com.drateno.advert.broadcast"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdvertHelper.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdvertHelper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        // On pause and stop the helper is told before the framework callback runs. This mirrors
        // start and resume, where super runs first.
        AdvertHelper.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        AdvertHelper.getInstance().onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered first. A receiver still registered when the activity is
        // destroyed is reported as leaked.
        unregisterReceiver(adEvents);
        AdvertHelper.getInstance().onDestroy(this);
        super.onDestroy();
    }

    /**
     * Each call requests a new ad with a new callback. Nothing here prevents two calls from
     * overlapping.
     */
    public void showInterstitial() {
        AdvertHelper.getInstance().showInterstitialAd(this, new InterstitialCallback() {
            public void onInterstitialShowFailed(AdErrorCode errorCode) {
                print("interstitial failed: " + errorCode);
            }

            public void onInterstitialShowSucceeded() {
                print("interstitial shown");
            }

            public void onInterstitialClosed() {
                print("interstitial closed");
            }

            public void onInterstitialClicked() {
                print("interstitial clicked");
            }
        });
    }

    public void showVideo() {
        AdvertHelper.getInstance().showVideoAd(this, new VideoCallback() {
            public void onVideoShowFailed(AdErrorCode errorCode) {
                print("video failed: " + errorCode);
            }

            public void onVideoShow() {
                print("video shown");
            }

            // The finished flag is printed as whether the reward was earned.
            public void onVideoClosed(boolean finished) {
                print("video closed, reward earned: " + finished);
            }

            public void onVideoClicked() {
                print("video clicked");
            }
        });
    }

    public void showBanner() {
        AdvertHelper.getInstance().showBannerAd(this, new BannerCallback() {
            public void onBannerShowFailed(AdErrorCode errorCode) {
                print("banner failed: " + errorCode);
            }

            public void onBannerShow() {
                print("banner shown");
            }

            public void onBannerClosed() {
                print("banner closed");
            }

            public void onBannerClicked() {
                print("banner clicked");
            }
        });
    }

    /**
     * Package-visible so that ExampleLauncher's progress lines carry the same prefix as the
     * callback lines.
     */
    static void print(String line) {
        System.out.println("[example] " + line);
    }
}
