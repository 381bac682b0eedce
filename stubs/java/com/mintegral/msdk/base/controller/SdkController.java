/* Stand-in for the Mintegral SDK controller: the readable name of the SDK's state. */
package com.mintegral.msdk.base.controller;

public class SdkController {

    public static a getInstance() {
        return a.d();
    }
}
