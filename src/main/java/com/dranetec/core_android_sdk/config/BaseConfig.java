/*
 * Serializable base class that each settings section shown here extends, with no fields.
 */
package com.dranetec.core_android_sdk.config;

import java.io.Serializable;

public class BaseConfig implements Serializable {

    public BaseConfig() {

    }

}
