/* Stand-in for the Oneway SDK's record of the ad screen now open. */
package mobi.oneway.sdk.port;

import mobi.oneway.sdk.base.BaseAdShowActivity;

public class Unit {
    private static BaseAdShowActivity adShowActivity;

    public static BaseAdShowActivity getActAdShow() {
        return adShowActivity;
    }

    public static void setAdShowActivity(BaseAdShowActivity activity) {
        adShowActivity = activity;
    }

    /** The open screen's id, or -1. */
    public static int getCurrentAdShowActivityId() {
        return adShowActivity == null ? -1 : adShowActivity.getIntent().getIntExtra(BaseAdShowActivity.EXTRA_ACTIVITY_ID, -1);
    }
}
