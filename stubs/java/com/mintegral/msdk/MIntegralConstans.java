/* Stand-in for the Mintegral SDK's constants. */
package com.mintegral.msdk;

public class MIntegralConstans {
    public static boolean DEBUG = false;
    /** The info page of the built-in consent view; this stand-in ships none, so it is blank. */
    public static final String AUTHORITY_DEFAULTLOCAL_INFO_URL = "about:blank";
}
