/* Stand-in for the Ksyun ad SDK's show listener. */
package com.melsatix.ad.sdk;

public interface IKsyunAdListener {
    void onShowSuccess(String slotId);

    void onShowFailed(String slotId, int code, String message);

    void onADComplete(String slotId);

    void onADClick(String slotId);

    void onADClose(String slotId);
}
