package com.mintegral.msdk.base.common.net.response;

import com.mintegral.msdk.base.common.net.support.StringResponseHandler;
import com.mintegral.msdk.base.utils.LogUtil;

public abstract class BaseErrorHandler extends StringResponseHandler {
    private static final String TAG;

    static {
        TAG = BaseErrorHandler.class.getSimpleName();
    }

    public abstract void onError(String arg1);

    @Override
    public abstract void onSuccess(String arg1);

    @Override
    public final void onResponse(String arg3) {
        this.onSuccess(arg3);
    }

    /**
     * Subclasses only ever get the message text from getErrorMessage. The numeric failure code
     * reaches only the warning log.
     */
    @Override
    public final void onFailure(int arg3) {
        LogUtil.warn(TAG, "errorCode = " + arg3);
        this.onError(getErrorMessage(arg3));
    }
}
