// Stand-in for the Google Mobile Ads SDK, which is not served: a plain ad service (see MobileAds).
package com.google.android.gms.ads;

import java.util.List;

public final class RequestConfiguration {

    private final List<String> testDeviceIds;

    private RequestConfiguration(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public List<String> getTestDeviceIds() {
        return testDeviceIds;
    }

    public static final class Builder {
        private List<String> testDeviceIds = List.of();

        public Builder setTestDeviceIds(List<String> ids) {
            testDeviceIds = List.copyOf(ids);
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(testDeviceIds);
        }
    }
}
