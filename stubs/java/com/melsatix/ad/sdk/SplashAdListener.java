/* Stand-in for the Ksyun ad SDK type SplashAdListener, named by IKsyunAdApi. */
package com.melsatix.ad.sdk;

public interface SplashAdListener {
}
