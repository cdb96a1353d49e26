/*
 * Turns the JSON of one event back into an Event. It reads the common fields directly, then
 * chooses the payload class from the type field, so the data object is built with the matching
 * EventData implementation.
 */
package com.dranetec.core_android_sdk.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Used to handle deserialization of {@link com.dranetec.core_android_sdk.models.Event}
 * objects.
 */
public class EventAdapter implements JsonDeserializer<Event> {

    @Override
    public Event deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject eventJsonObject = json.getAsJsonObject();
        // Each of these keys must be present: for a missing one get returns null and the getAs
        // call throws a NullPointerException, not a JsonParseException.
        String id = eventJsonObject.get("id").getAsString();
        String recordedAt = eventJsonObject.get("recorded_at").getAsString();
        String deviceId = eventJsonObject.get("device_id").getAsString();
        int registryNo = eventJsonObject.get("registry_no").getAsInt();
        String type = eventJsonObject.get("type").getAsString();
        Class<? extends EventData> eventDataClass;
        switch (type) {
            case "activity":
                eventDataClass = ActivityData.class;
                break;
            case "location":
                eventDataClass = LocationData.class;
                break;
            case "health":
                eventDataClass = HealthData.class;
                break;
            default:
                // An unknown type, for example "trip", aborts the whole parse instead of yielding
                // an event without data.
                throw new JsonParseException("Can't instantiate event for type " + type);
        }
        // The nested data object is handed back to Gson with the chosen concrete class as its
        // target.
        EventData data = context.deserialize(eventJsonObject.get("data"), eventDataClass);
        return new Event(id, recordedAt, deviceId, registryNo, type, data);
    }
}
