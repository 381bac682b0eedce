/* Stand-in for the Toutiao (Bytedance) ad SDK type TTAppDownloadListener, named by TTFeedAd. */
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadListener {
}
