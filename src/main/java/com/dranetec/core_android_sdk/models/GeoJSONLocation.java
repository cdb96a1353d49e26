package com.dranetec.core_android_sdk.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A GeoJSON point: its coordinates hold the longitude first, then the latitude.
 */
public class GeoJSONLocation implements Serializable {

    @SerializedName("type")
    public final String type = "Point";

    @SerializedName("coordinates")
    private final double[] coordinates;

    public GeoJSONLocation(double lat, double lng) {
        this.coordinates = new double[]{lng, lat};
    }

    public double[] getCoordinates() {
        return coordinates;
    }
}
