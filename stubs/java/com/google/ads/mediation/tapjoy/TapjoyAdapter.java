/* Stand-in for the AdMob mediation adapter of Tapjoy: only its extras bundle is used. */
package com.google.ads.mediation.tapjoy;

import android.os.Bundle;

public class TapjoyAdapter {

    public static class TapjoyExtrasBundleBuilder {
        private boolean debug;

        public TapjoyExtrasBundleBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Bundle build() {
            Bundle bundle = new Bundle();
            bundle.putBoolean("enable_debug", debug);
            return bundle;
        }
    }
}
