/* Stand-in for the Tapjoy log switch. */
package com.tapjoy;

public class TapjoyLog {
    private static boolean debugEnabled;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
}
