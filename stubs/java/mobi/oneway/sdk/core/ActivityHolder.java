/* Stand-in for the Oneway SDK's holder of the game's activity, set by OnewaySdk.configure. */
package mobi.oneway.sdk.core;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class ActivityHolder {
    private static WeakReference<Activity> activity = new WeakReference<Activity>(null);

    public static void setActivity(Activity current) {
        activity = new WeakReference<Activity>(current);
    }

    public static Activity getActivity() {
        return activity.get();
    }

    public static Context getContext() {
        return mobi.oneway.sdk.common.SdkContext.getContext();
    }
}
