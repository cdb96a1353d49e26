/*
 * Payload for location events, holding speed, bearing, accuracy, altitude and a GeoJSON point. It
 * cannot change after construction, and accuracy is serialized under location_accuracy.
 */
package com.dranetec.core_android_sdk.models;

import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"unused"})
public class LocationData implements EventData {
    private final float speed;
    private final float bearing;
    @SerializedName("location_accuracy")
    private final float locationAccuracy;
    private final double altitude;
    private final GeoJSONLocation location;

    // The range annotations are lint hints only; the constructor stores every value unchecked.
    public LocationData(@FloatRange(from = 0.0) float speed,
                 @FloatRange(from = 0.0, to = 360.0, fromInclusive = false) float bearing,
                 float locationAccuracy,
                 double altitude,
                 GeoJSONLocation location) {
        this.speed = speed;
        this.bearing = bearing;
        this.locationAccuracy = locationAccuracy;
        this.altitude = altitude;
        this.location = location;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LocationData)) {
            return false;
        }

        LocationData that = (LocationData) o;

        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==, so
        // equals stays reflexive when a field is NaN.
        return Float.compare(that.speed, speed) == 0 &&
               Float.compare(that.bearing, bearing) == 0 &&
               Double.compare(that.altitude, altitude) == 0 &&
               Float.compare(that.locationAccuracy, locationAccuracy) == 0 &&
               location.equals(that.location);
    }

    @Override
    public int hashCode() {
        // Altitude is left out of the hash, which still lets equal objects hash alike. Speed,
        // bearing and accuracy are folded into one float, and its bits are added to the point's
        // hash.
        return Float.floatToIntBits((speed * 31.0F + bearing) * 31.0F + locationAccuracy * 31.0F)
               + location.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return "LocationData{" +
               "speed=" + speed +
               ", bearing=" + bearing +
               ", locationAccuracy=" + locationAccuracy +
               ", altitude=" + altitude +
               ", location=" + location +
               '}';
    }
}
