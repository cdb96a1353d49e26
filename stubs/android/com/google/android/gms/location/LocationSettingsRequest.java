/*
 * Stand-in for Google Play services (the Play services app on a device is a host program that is
 * not rebuilt here): only the members that this SDK calls.
 */
package com.google.android.gms.location;

/**
 * The settings are the host's: this request carries nothing that the SDK reads back.
 */
public class LocationSettingsRequest {

    public static final class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
