/*
 * Stand-in for the Oneway SDK's ad placements (an interstitial and a rewarded video): a plain ad
 * service. An ad is ready once the SDK is configured; showing opens AdShowActivity, and the screen's
 * events drive the listener: resume shows the ad (a video plays through), Back closes the screen,
 * and its end reports the close and readies the next ad.
 */
package mobi.oneway.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import java.util.ArrayList;

import mobi.oneway.sdk.base.BaseAdShowActivity;
import mobi.oneway.sdk.common.types.ActivityEvent;
import mobi.oneway.sdk.common.utils.UiThread;
import mobi.oneway.sdk.port.Unit;

public class AdPlacement {
    static final AdPlacement interstitial = new AdPlacement("interstitial", false);
    static final AdPlacement rewarded = new AdPlacement("rewarded", true);
    private static int nextActivityId = 1;
    private final String tag;
    private final boolean video;
    private OWAdListener listener;
    private boolean ready;
    private int showingId = -1;
    private boolean shown;

    private AdPlacement(String tag, boolean video) {
        this.tag = tag;
        this.video = video;
    }

    void init(OWAdListener adListener) {
        listener = adListener;
        offer();
    }

    /** Readies an ad when the SDK is configured and someone listens. */
    void offer() {
        if (listener == null || TextUtils.isEmpty(OnewaySdk.publishId) || ready || showingId != -1) {
            return;
        }
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onAdReady();
            }
        });
    }

    boolean isReady() {
        return ready;
    }

    void show(Activity activity) {
        if (!ready) {
            listener.onSdkError(OnewaySdkError.SHOW_ERROR, "no ad ready");
            return;
        }
        ready = false;
        showingId = nextActivityId++;
        shown = false;
        ArrayList<Integer> keys = new ArrayList<Integer>();
        keys.add(KeyEvent.KEYCODE_BACK);
        activity.startActivity(new Intent(activity, AdShowActivity.class)
                .putExtra(BaseAdShowActivity.EXTRA_VIEWS, video ? new String[]{"videoplayer", "webview"} : new String[]{"webview"})
                .putExtra(BaseAdShowActivity.EXTRA_ACTIVITY_ID, showingId)
                .putExtra(BaseAdShowActivity.EXTRA_BGCOLOR, new double[]{0, 0, 0, 1})
                .putIntegerArrayListExtra(BaseAdShowActivity.EXTRA_KEY_EVENT_LIST, keys));
    }

    /** The ad screen's events; its activity id is the last value. */
    public static void onActivityEvent(ActivityEvent event, Object[] values) {
        Object id = values.length == 0 ? null : values[values.length - 1];
        for (AdPlacement placement : new AdPlacement[]{interstitial, rewarded}) {
            if (id instanceof Integer && (Integer) id == placement.showingId) {
                placement.on(event, values);
            }
        }
    }

    private void on(ActivityEvent event, Object[] values) {
        BaseAdShowActivity screen = Unit.getActAdShow();
        if (event == ActivityEvent.ON_RESUME && !shown) {
            shown = true;
            listener.onAdShow(tag);
            if (video && screen != null) {
                screen.setVideoPlayFinished(true);
                listener.onAdFinish(tag, OnewayAdCloseType.COMPLETED);
            }
        } else if (event == ActivityEvent.KEY_DOWN && values[0].equals(KeyEvent.KEYCODE_BACK) && screen != null) {
            screen.finish();
        } else if (event == ActivityEvent.ON_DESTROY) {
            boolean finished = !video || (screen == null || screen.isVideoPlayFinished());
            showingId = -1;
            listener.onAdClose(tag, finished ? OnewayAdCloseType.COMPLETED : OnewayAdCloseType.SKIPPED);
            offer();
        }
    }
}
