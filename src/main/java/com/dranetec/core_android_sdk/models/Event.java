package com.dranetec.core_android_sdk.models;

import com.google.gson.annotations.SerializedName;

/**
 * One collected event, as the events table stores it and the backend receives it. The row id is
 * the events table's own and is no part of the JSON.
 */
public class Event {

    @SerializedName("id")
    private String eventID;

    @SerializedName("type")
    private String eventType;

    /**
     * Text from HTDateTimeUtils.getFormattedTime.
     */
    @SerializedName("recorded_at")
    private String recordedAt;

    @SerializedName("device_id")
    private String deviceID;

    /**
     * A Map, an HTLocation or a list of events; read back from the database as a Map.
     */
    @SerializedName("data")
    private Object data;

    private transient int id;

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getRecordedAt() {
        return recordedAt;
    }

    public void setRecordedAt(String recordedAt) {
        this.recordedAt = recordedAt;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
