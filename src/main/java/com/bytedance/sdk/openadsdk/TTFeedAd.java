/*
 * Declares what a feed ad exposes to the host app: read-only creative content, methods that bind
 * host views for interaction, and setters for interaction, download and video listeners.
 * Implementations supply all behavior, and the two nested interfaces are the callback types handed
 * to those setters.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTFeedAd {

    /**
     * Callbacks hand back the touched view together with the ad, so one listener instance can
     * serve several ads.
     */
    public interface AdInteractionListener {
        void onAdClicked(View view, TTFeedAd ad);

        void onAdCreativeClick(View view, TTFeedAd ad);

        void onAdShow(TTFeedAd ad);

    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        /**
         * Unlike the other video callbacks, the error callback gets two integer codes and no ad
         * reference, so a listener shared across ads cannot tell which ad failed from this call
         * alone.
         */
        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);
    }

    Bitmap getAdLogo();

    String getTitle();

    String getDescription();

    String getSource();

    TTImage getIcon();

    List<TTImage> getImageList();

    int getInteractionType();

    int getImageMode();

    TTAdDislike getDislikeDialog(Activity dislikeActivity);

    DownloadStatusController getDownloadStatusController();

    void registerViewForInteraction(@NonNull ViewGroup container, @NonNull View view, AdInteractionListener listener);

    /**
     * Takes separate view lists: clickViews is annotated non-null, while creativeViews may be
     * null.
     */
    void registerViewForInteraction(@NonNull ViewGroup container,
                                    @NonNull List<View> clickViews,
                                    @Nullable List<View> creativeViews,
                                    AdInteractionListener listener);

    /**
     * Widest overload, adding an optional dislike view on top of the two view lists.
     */
    public void registerViewForInteraction(@NonNull ViewGroup container,
                                           @NonNull List<View> clickViews,
                                           @Nullable List<View> creativeViews,
                                           @Nullable View dislikeView,
                                           AdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    void setActivityForDownloadApp(@NonNull Activity activity);

    /**
     * Deprecated form that takes autoplay and mute flags; the no-argument getAdView below takes
     * neither.
     */
    @Deprecated
    public View getAdView(boolean isAutoPlay, boolean isMuted);

    public View getAdView();


    void setVideoAdListener(VideoAdListener listener);
}
