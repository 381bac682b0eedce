/* Stand-in for the Mintegral SDK's request base: it sets up the loader and answers on the caller's looper. */
package com.mintegral.msdk.base.common.net;

import android.content.Context;

public abstract class AbstractHttpRequest extends BaseHttpRequest {

    public AbstractHttpRequest(Context context) {
        this(context, 0);
    }

    public AbstractHttpRequest(Context context, int mode) {
        super(context, mode);
        initLoader();
    }

    public abstract void initLoader();

    @Override
    protected void setResponseHandler(ResponseHandler<?> handler) {
        handler.enableHandler();
    }
}
