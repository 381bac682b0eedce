/* Stand-in for the Mintegral SDK's request-callback contract, which the first commit's ResponseHandler implements. */
package com.mintegral.msdk.base.common.net;

import org.apache.http.Header;

public interface IResponseHandle {
    void notifyStart();

    void notifySuccess(Header[] headers, Object data);

    void notifyFailure(int code);

    void notifyCancel();

    void notifyError(int code, Exception error);

    void notifyFinish();

    void notifyProgress(int done, int total);
}
