/* Stand-in for the Ksyun ad SDK's reward listener. */
package com.melsatix.ad.sdk;

public interface IKsyunRewardVideoAdListener {
    void onAdAwardSuccess(String slotId);

    void onAdAwardFailed(String slotId, int code, String message);
}
