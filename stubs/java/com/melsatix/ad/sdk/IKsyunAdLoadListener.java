/* Stand-in for the Ksyun ad SDK's load listener. */
package com.melsatix.ad.sdk;

public interface IKsyunAdLoadListener {
    void onAdLoaded(String slotId);

    void onAdInfoSuccess();

    void onAdInfoFailed(int code, String message);
}
