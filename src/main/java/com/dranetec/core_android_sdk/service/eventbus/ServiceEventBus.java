/*
 * Every static method forwards to BUS, a single ServiceEventBusImpl that is implicitly static as
 * an interface field, so every caller shares one bus.
 */
package com.dranetec.core_android_sdk.service.eventbus;

/**
 * The service's event bus: EventBus's default bus, through ServiceEventBusImpl.
 */
public interface ServiceEventBus {

    ServiceEventBusImpl BUS = new ServiceEventBusImpl();

    static void postEvent(BaseMessageEvent eventToDispatch) {
        BUS.postEvent(eventToDispatch);
    }

    /**
     * A sticky post is kept for observers that register later, as EventBus does with sticky
     * events.
     */
    static void postSticky(BaseMessageEvent eventToDispatch) {
        BUS.postSticky(eventToDispatch);
    }

    static void registerObserver(Object objectToRegister) {
        BUS.registerObserver(objectToRegister);
    }

    static void unregisterObserver(Object objectToUnregister) {
        BUS.unregisterObserver(objectToUnregister);
    }
}
