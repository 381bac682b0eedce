/* Stand-in for the Oneway SDK's main-thread helper. */
package mobi.oneway.sdk.common.utils;

import android.os.Handler;
import android.os.Looper;

public class UiThread {

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
