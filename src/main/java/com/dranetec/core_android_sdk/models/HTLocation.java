/*
 * Serializable location record wrapping a GeoJSONLocation built from latitude and longitude;
 * accuracy, speed, bearing and altitude are boxed and stay null until set.
 */
package com.dranetec.core_android_sdk.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HTLocation implements Serializable {

    @SerializedName("location")
    public GeoJSONLocation location;

    @SerializedName("accuracy")
    public Float accuracy;

    @SerializedName("speed")
    public Float speed;

    @SerializedName("bearing")
    public Float bearing;

    @SerializedName("altitude")
    public Double altitude;

    public HTLocation(double lat, double lng) {
        this.location = new GeoJSONLocation(lat, lng);
    }
}
