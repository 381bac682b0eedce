/* Stand-in for the Toutiao (Bytedance) ad SDK type TTAdDislike, named by TTFeedAd. */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
}
