/*
 * Builds the event objects handed to the rest of the SDK. Health-change and check-in events each
 * take the current time from HTDateTimeUtils, the given device ID and a fresh random UUID as their
 * event ID. Intent actions are wrapped as message events, and boot and shutdown actions get the
 * BootEvent type.
 */
package com.dranetec.core_android_sdk.service.utils;

import com.dranetec.core_android_sdk.models.Event;
import com.dranetec.core_android_sdk.service.eventbus.BaseMessageEvent;
import com.dranetec.core_android_sdk.service.recievers.BootEvent;
import com.dranetec.core_android_sdk.utils.HTDateTimeUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EventUtils {
    public static Event getHealthEvent(String currentHealth, String deviceId){
        Event event = new Event();

        event.setEventType("health.change");

        event.setRecordedAt(HTDateTimeUtils.getFormattedTime(new Date()));

        event.setDeviceID(deviceId);

        Map<String, String> dataMap = new HashMap<>();
        // The health value is sent as a one-entry map under the key "value".
        dataMap.put("value", currentHealth);
        event.setData(dataMap);

        event.setEventID(UUID.randomUUID().toString());

        return event;
    }


    public static BaseMessageEvent getEventFromIntentAction(String action) {
        List<String> actions = Arrays.asList(
                "android.intent.action.BOOT_COMPLETED",
                "android.intent.action.ACTION_SHUTDOWN",
                "android.intent.action.QUICKBOOT_POWEROFF",
                "android.intent.action.QUICKBOOT_POWERON",
                "android.intent.action.REBOOT");
        // Matching uses exact string equality, so any other action, including null, falls through
        // to a plain BaseMessageEvent.
        if(actions.contains(action)){
            return new BootEvent(action);
        }else {
            return new BaseMessageEvent(action);
        }
    }

    public static Event getCheckinEvent(String checkinName, Map<String, String>checkinHeaders, String deviceID) {
        Event checkinEvent = new Event();

        checkinEvent.setEventType("checkin");
        checkinEvent.setRecordedAt(HTDateTimeUtils.getFormattedTime(new Date()));
        checkinEvent.setDeviceID(deviceID);
        // Object values let the headers map be nested whole under "metadata". A null name or null
        // headers leaves that key out, so the data map may be empty.
        Map<String, Object> data = new HashMap<>();

        if (checkinName != null) {
            data.put("name", checkinName);
        }

        if (checkinHeaders != null) {
            data.put("metadata", checkinHeaders);
        }

        checkinEvent.setData(data);
        checkinEvent.setEventID(UUID.randomUUID().toString());

        return checkinEvent;
    }
}
