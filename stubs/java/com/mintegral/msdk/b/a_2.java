/* Stand-in for the Mintegral SDK's app setting (its internal name): t() is 1 when installs are checked and reported. */
package com.mintegral.msdk.b;

public class a_2 {
    private final int checkInstalls;

    public a_2(int checkInstalls) {
        this.checkInstalls = checkInstalls;
    }

    public int t() {
        return checkInstalls;
    }
}
