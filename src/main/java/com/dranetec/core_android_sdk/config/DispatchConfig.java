/*
 * Dispatch timing settings held as four boxed numbers; defaultConfig sets frequency 30, debounce
 * 10, throttle 2 and tolerance 1, with no units given in this code.
 */
package com.dranetec.core_android_sdk.config;

public class DispatchConfig extends BaseConfig {
    public Long frequency;
    public Integer debounce;
    public Long throttle;
    public Long tolerance;

    public static DispatchConfig defaultConfig() {
        DispatchConfig dispatchConfig = new DispatchConfig();

        dispatchConfig.frequency = 30L;
        dispatchConfig.debounce = 10;
        dispatchConfig.throttle = 2L;
        dispatchConfig.tolerance = 1L;

        return dispatchConfig;
    }
}
