/* Stand-in for the Mintegral SDK's text-response handler. */
package com.mintegral.msdk.base.common.net.support;

import com.mintegral.msdk.base.common.net.ResponseHandler;

public abstract class StringResponseHandler extends ResponseHandler<String> {

    /** The body of a successful answer, as onSuccess gets it. */
    public void onResponse(String response) {
        onSuccess(response);
    }
}
