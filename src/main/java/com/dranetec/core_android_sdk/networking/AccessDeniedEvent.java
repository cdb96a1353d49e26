/*
 * Event-bus message carrying a type string; NetworkManagerImpl posts one when a request gets 403.
 */
package com.dranetec.core_android_sdk.networking;

import com.dranetec.core_android_sdk.service.eventbus.BaseMessageEvent;

public class AccessDeniedEvent extends BaseMessageEvent {

  public AccessDeniedEvent(String eventType) {
    super(eventType);
  }
}
