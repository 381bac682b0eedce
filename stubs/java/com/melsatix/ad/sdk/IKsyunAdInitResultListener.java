/* Stand-in for the Ksyun ad SDK's init listener; the result map's "KeyAdSlots" lists the slots. */
package com.melsatix.ad.sdk;

import java.util.Map;

public interface IKsyunAdInitResultListener {
    void onSuccess(Map<String, String> result);

    void onFailure(int code, String message);
}
