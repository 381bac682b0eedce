/* Stand-in for the Oneway SDK's application context, set by OnewaySdk.configure. */
package mobi.oneway.sdk.common;

import android.content.Context;

public class SdkContext {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
