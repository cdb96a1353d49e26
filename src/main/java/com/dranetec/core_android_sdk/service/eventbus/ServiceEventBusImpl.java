package com.dranetec.core_android_sdk.service.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Simple event bus wrapper.
 */

public class ServiceEventBusImpl implements ServiceEventBus {

    public void postEvent(BaseMessageEvent eventToDispatch) {
        // Posts to the process-wide default bus.
        EventBus.getDefault().post(eventToDispatch);
    }

    public void postSticky(BaseMessageEvent eventToDispatch) {
        // Kept by the bus and handed to sticky subscribers that register later.
        EventBus.getDefault().postSticky(eventToDispatch);
    }

    public void registerObserver(Object objectToRegister) {
        // Throws if the observer is already registered or declares no @Subscribe methods.
        EventBus.getDefault().register(objectToRegister);
    }

    public void unregisterObserver(Object objectToUnregister) {
        EventBus.getDefault().unregister(objectToUnregister);
    }
}
