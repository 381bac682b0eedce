/* Stand-in for the Oneway SDK's rewarded video (see AdPlacement). */
package mobi.oneway.sdk;

import android.app.Activity;

public class OWRewardedAd {

    public static void init(OWRewardedAdListener listener) {
        AdPlacement.rewarded.init(listener);
    }

    public static boolean isReady() {
        return AdPlacement.rewarded.isReady();
    }

    public static void show(Activity activity) {
        AdPlacement.rewarded.show(activity);
    }
}
