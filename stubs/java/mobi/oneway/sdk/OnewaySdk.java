/* Stand-in for the Oneway SDK entry point: configure with the publish id readies the ads. */
package mobi.oneway.sdk;

import android.app.Activity;

import mobi.oneway.sdk.common.SdkContext;
import mobi.oneway.sdk.core.ActivityHolder;
import mobi.oneway.sdk.event.EventTracker;

public class OnewaySdk {
    static String publishId;

    public static void configure(Activity activity, String id) {
        publishId = id;
        ActivityHolder.setActivity(activity);
        SdkContext.setContext(activity);
        EventTracker.start(activity);
        AdPlacement.interstitial.offer();
        AdPlacement.rewarded.offer();
    }
}
