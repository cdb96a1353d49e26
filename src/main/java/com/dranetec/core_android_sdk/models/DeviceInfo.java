/*
 * Snapshot of device, app and SDK details, serialized with snake_case JSON keys from its
 * SerializedName annotations. The static getDeviceData fills all 18 fields: it copies the caller's
 * device and account IDs, asks HTDeviceUtils and HTDateTimeUtils for platform facts, reads
 * metadata and name from the supplied CoreSDKState and stamps the current time.
 */
package com.dranetec.core_android_sdk.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.dranetec.core_android_sdk.CoreSDKState;
import com.dranetec.core_android_sdk.utils.HTDateTimeUtils;
import com.dranetec.core_android_sdk.utils.HTDeviceUtils;

import java.util.Date;

public class DeviceInfo {
    @SerializedName("device_id")
    public String deviceId;

    @SerializedName("timezone")
    public String timeZone;

    @SerializedName("os_name")
    public String osName;

    @SerializedName("os_version")
    public String osVersion;

    @SerializedName("sdk_version")
    public String sdkVersion;

    @SerializedName("device_manufacturer")
    public String deviceManufacturer;

    @SerializedName("app_package_name")
    public String appPackageName;

    @SerializedName("app_version")
    public String appVersion;

    @SerializedName("network_operator")
    public String networkOperator;

    @SerializedName("model")
    public String model;

    @SerializedName("device_hardware")
    public String deviceHardware;

    /**
     * Stored as the text "true" or "false" rather than a boolean, so the JSON carries a string
     * value.
     */
    @SerializedName("has_play_services")
    public String hasPlayServices;

    @SerializedName("play_service_version")
    public String playServicesVersion;

    /**
     * A Date, so its JSON form depends on the date handling of whichever Gson instance serializes
     * this object.
     */
    @SerializedName("recorded_at")
    public Date recordedAt;

    @SerializedName("account_id")
    public String accountId;

    @SerializedName("meta_data")
    public String metaData;

    @SerializedName("name")
    public String name;

    /**
     * Distinct from deviceId: that one comes from the caller, while this one is read from the
     * device through HTDeviceUtils.getDeviceId.
     */
    @SerializedName("os_device_identifier")
    public String osDeviceIdentifier;

    /**
     * currentState must not be null, because getMetaData and getName are called on it.
     */
    public static DeviceInfo getDeviceData(String deviceID, String accountId,
                                           Context context, CoreSDKState currentState) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.deviceId = deviceID;
        deviceInfo.timeZone = HTDateTimeUtils.getTimezone();
        deviceInfo.osName = "Android";
        deviceInfo.osVersion = HTDeviceUtils.getOSVersion();
        deviceInfo.sdkVersion = HTDeviceUtils.getSDKVersion();
        deviceInfo.deviceManufacturer = HTDeviceUtils.getDeviceManufacturer();
        deviceInfo.appPackageName = HTDeviceUtils.getPackageName(context);
        deviceInfo.appVersion = HTDeviceUtils.getAppVersion(context);
        deviceInfo.networkOperator = HTDeviceUtils.getNetworkOperatorName(context);
        deviceInfo.model = HTDeviceUtils.getDeviceModel();
        deviceInfo.deviceHardware = HTDeviceUtils.getDeviceHardware();
        deviceInfo.hasPlayServices = HTDeviceUtils.isPlayServicesAvailable(context) ? "true" : "false";
        deviceInfo.playServicesVersion = HTDeviceUtils.getPlayServicesVersion(context);
        // Captures the time this method runs.
        deviceInfo.recordedAt = new Date();
        deviceInfo.accountId = accountId;
        deviceInfo.metaData = currentState.getMetaData();
        deviceInfo.name = currentState.getName();
        deviceInfo.osDeviceIdentifier = HTDeviceUtils.getDeviceId(context);
        return deviceInfo;
    }

}
