/* Stand-in for the Mintegral SDK's common request parameters. */
package com.mintegral.msdk.base.common.net.support;

import android.os.Build;

import com.mintegral.msdk.base.common.net.RequestParams;

public class ParamsProcessor {

    public static void process(RequestParams params) {
        params.put("platform", "1");
        params.put("os_version", Build.VERSION.RELEASE);
    }
}
