// Stand-in for the Google Mobile Ads SDK's AdRequest: one ad request, with the network extras its builder collected.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdRequest {

    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Builder builder) {
        networkExtras = Collections.unmodifiableMap(new LinkedHashMap<>(builder.networkExtras));
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new LinkedHashMap<>();

        public Builder() {
        }

        /** Adds extras for the ad network whose adapter class is given; a later call for the same class replaces them. */
        public Builder b(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras == null ? new Bundle() : new Bundle(extras));
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }

    @Override
    public String toString() {
        return "AdRequest" + networkExtras.keySet();
    }
}
