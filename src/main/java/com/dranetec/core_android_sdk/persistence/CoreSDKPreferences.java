/*
 * Tray preferences module named com.dranetec.core.sdk at version 1, holding the SDK's key-value
 * settings.
 */
package com.dranetec.core_android_sdk.persistence;

import android.content.Context;

import net.grandcentrix.tray.TrayPreferences;

class CoreSDKPreferences extends TrayPreferences {

  public CoreSDKPreferences(Context context) {
    super(context, "com.dranetec.core.sdk", 1);
  }
}
