/*
 * Stand-in for the Oneway SDK's event channel to its web app: it holds the ad web view, logs each
 * event with its values and hands the ad screen's events to the ad placements.
 */
package mobi.oneway.sdk.event;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import java.util.Arrays;

import mobi.oneway.sdk.AdPlacement;
import mobi.oneway.sdk.common.types.ActivityEvent;

public class EventTracker {
    private static EventTracker instance;
    private final Context context;
    private AdWebView webView;

    private EventTracker(Context context) {
        this.context = context;
    }

    /** Null until OnewaySdk.configure. */
    public static EventTracker getInstance() {
        return instance;
    }

    public static synchronized void start(Context context) {
        if (instance == null) {
            instance = new EventTracker(context.getApplicationContext());
        }
    }

    /** The ad page: a plain coloured placeholder. */
    public View getWebView() {
        if (webView == null) {
            webView = new AdWebView(context);
            webView.setBackgroundColor(Color.rgb(255, 112, 67));
            webView.loadData("<html><body style=\"background:#FF7043\"></body></html>", "text/html", "UTF-8");
        }
        return webView;
    }

    public static boolean sendEvent(Enum priority, Enum event, Object... values) {
        Log.i("EventTracker", priority + " " + event + " " + Arrays.toString(values));
        if (event instanceof ActivityEvent) {
            AdPlacement.onActivityEvent((ActivityEvent) event, values);
        }
        return true;
    }
}
