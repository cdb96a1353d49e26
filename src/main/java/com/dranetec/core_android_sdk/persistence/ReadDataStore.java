/*
 * Read side of the SDK's key-value store: each getter takes a key and a default value, with one
 * getter per supported type.
 */
package com.dranetec.core_android_sdk.persistence;

import android.support.annotation.Nullable;

public interface ReadDataStore {

  String getString(String key, @Nullable String defValue);

  int getInt(String key, int defValue);

  long getLong(String key, long defValue);

  float getFloat(String key, float defValue);

  Boolean getBoolean(String key, Boolean defValue);
}
