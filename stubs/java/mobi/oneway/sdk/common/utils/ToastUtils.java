/* Stand-in for the Oneway SDK's toast helper. */
package mobi.oneway.sdk.common.utils;

import android.widget.Toast;

import mobi.oneway.sdk.common.SdkContext;

public class ToastUtils {

    public static void show(final String text) {
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SdkContext.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
