/* Stand-in for the Mintegral interstitial-video listener (the SDK spells it so). */
package com.mintegral.msdk.interstitialvideo.out;

public interface InterstitialVideoListenr {
    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String errorMessage);

    void onShowFail(String errorMessage);

    void onAdShow();

    void onAdClose(boolean isCompleteView);

    void onVideoAdClicked(String unitId);
}
