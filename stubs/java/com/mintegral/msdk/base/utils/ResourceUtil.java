/* Stand-in for the Mintegral SDK's resource lookup by name. */
package com.mintegral.msdk.base.utils;

import android.content.Context;

public class ResourceUtil {

    public static int getIdentifier(Context context, String name, String defType) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }
}
