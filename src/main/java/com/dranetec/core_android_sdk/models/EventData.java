package com.dranetec.core_android_sdk.models;

/**
 * Marker interface for event payloads.
 */

public interface EventData {
}
