/* Stand-in for the Ksyun ad SDK type InterstitialAd, named by IKsyunAdApi; this stand-in serves no such ad. */
package com.melsatix.ad.sdk;

public class InterstitialAd {
}
