/*
 * Key-value store for the SDK that serves both the read and write interfaces from one Tray
 * preferences module. Each method passes straight through to that module, so values written here
 * are read back by key with the getters, which return the given default when the key is absent.
 */
package com.dranetec.core_android_sdk.persistence;

import android.content.Context;
import android.support.annotation.Nullable;

public class DataStore implements ReadDataStore, WriteDataStore {

  /**
   * One module instance per DataStore, created from the given context.
   */
  private CoreSDKPreferences coreSDKPreferences;

  public DataStore(Context context) {
    coreSDKPreferences = new CoreSDKPreferences(context);
  }

  @Override
  public String getString(String key, @Nullable String defValue) {
    return coreSDKPreferences.getString(key, defValue);
  }

  @Override
  public int getInt(String key, int defValue) {
    return coreSDKPreferences.getInt(key, defValue);
  }

  @Override
  public long getLong(String key, long defValue) {
    return coreSDKPreferences.getLong(key, defValue);
  }

  @Override
  public float getFloat(String key, float defValue) {
    return coreSDKPreferences.getFloat(key, defValue);
  }

  @Override
  public Boolean getBoolean(String key, Boolean defValue) {
    return coreSDKPreferences.getBoolean(key, defValue);
  }

  @Override
  public void putString(String key, @Nullable String value) {
    coreSDKPreferences.put(key, value);
  }

  @Override
  public void putInt(String key, int value) {
    coreSDKPreferences.put(key, value);
  }

  @Override
  public void putLong(String key, long value) {
    coreSDKPreferences.put(key, value);
  }

  @Override
  public void putFloat(String key, float value) {
    coreSDKPreferences.put(key, value);
  }

  @Override
  public void putBoolean(String key, boolean value) {
    coreSDKPreferences.put(key, value);
  }

  @Override
  public void remove(String key) {
    coreSDKPreferences.remove(key);
  }

  @Override
  public void clear() {
    // Removes every key in this module, not just the keys written through this class.
    coreSDKPreferences.clear();
  }
}
