/* Stand-in for the Ksyun ad SDK type InterstitialAdListener, named by IKsyunAdApi. */
package com.melsatix.ad.sdk;

public interface InterstitialAdListener {
}
