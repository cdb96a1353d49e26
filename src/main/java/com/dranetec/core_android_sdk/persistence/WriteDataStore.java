/*
 * Write side of the SDK's key-value store: typed puts by key, plus removal of one key or of all
 * keys.
 */
package com.dranetec.core_android_sdk.persistence;

import android.support.annotation.Nullable;

public interface WriteDataStore {

  void putString(String key, @Nullable String value);

  void putInt(String key, int value);

  void putLong(String key, long value);

  void putFloat(String key, float value);

  void putBoolean(String key, boolean value);

  void remove(String key);

  void clear();
}
