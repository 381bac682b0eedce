/* Stand-in for the Toutiao (Bytedance) ad SDK type DownloadStatusController, named by TTFeedAd. */
package com.bytedance.sdk.openadsdk;

public interface DownloadStatusController {
}
