/* Stand-in for the AdMob mediation adapter of Vungle: only its class is named. */
package com.vungle.mediation;

public class VungleInterstitialAdapter {
}
