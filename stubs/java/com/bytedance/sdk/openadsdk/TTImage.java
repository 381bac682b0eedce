/* Stand-in for the Toutiao (Bytedance) ad SDK type TTImage, named by TTFeedAd. */
package com.bytedance.sdk.openadsdk;

public interface TTImage {
}
