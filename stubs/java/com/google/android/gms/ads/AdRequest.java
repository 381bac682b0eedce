/* Stand-in for the Google Mobile Ads request: it carries what the adapters put into it. */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AdRequest {
    /**
     * Stub loads ignore these; Google Mobile Ads serves test ads to listed devices and passes
     * extras to adapters.
     */
    final Map<Class<?>, Bundle> extras;
    final Set<String> testDevices;

    private AdRequest(Builder builder) {
        this.extras = builder.extras;
        this.testDevices = builder.testDevices;
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> extras = new HashMap<Class<?>, Bundle>();
        private final Set<String> testDevices = new HashSet<String>();

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle bundle) {
            extras.put(adapter, bundle);
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
