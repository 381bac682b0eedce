/* Stand-in for the Oneway SDK's interstitial (see AdPlacement). */
package mobi.oneway.sdk;

import android.app.Activity;

public class OWInterstitialAd {

    public static void init(OWInterstitialAdListener listener) {
        AdPlacement.interstitial.init(listener);
    }

    public static boolean isReady() {
        return AdPlacement.interstitial.isReady();
    }

    public static void show(Activity activity) {
        AdPlacement.interstitial.show(activity);
    }
}
