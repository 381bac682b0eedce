/*
 * Turns numeric failures into readable text for string responses: onResponse forwards the body to
 * onSuccess, and onFailure logs the code, then passes getErrorMessage's text to onError.
 */
package com.mintegral.msdk.base.common.net.response;

import com.mintegral.msdk.base.common.net.support.StringResponseHandler;
import com.mintegral.msdk.base.utils.LogUtil;

public abstract class BaseErrorHandler extends StringResponseHandler {
    private static final String TAG;

    static {
        TAG = BaseErrorHandler.class.getSimpleName();
    }

    public abstract void onError(String message);

    @Override
    public abstract void onSuccess(String result);

    @Override
    public final void onResponse(String response) {
        this.onSuccess(response);
    }

    @Override
    public final void onFailure(int code) {
        LogUtil.warn(TAG, "errorCode = " + code);
        this.onError(getErrorMessage(code));
    }
}
