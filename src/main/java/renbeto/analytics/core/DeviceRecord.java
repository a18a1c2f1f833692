package renbeto.analytics.core;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

/**
 * Gson fills the JSON fields by reflection, hence the unused warnings. Initializers run after the
 * DeviceProbe constructor, so inherited values must be set by then.
 */
public final class DeviceRecord extends DeviceProbe implements AnalyticsMarker {

    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    @SerializedName("device_android_api_level")
    private String apiLevel = androidSdkInt;
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    @SerializedName("device_android_api_name")
    private String apiName = androidRelease;
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    @SerializedName("app_sdk_ver")
    private String sdkVersion2 = "1.0.1";
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    @SerializedName("sdk_dev_key")
    private String sdkDevKey = devKeyValue;
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    @SerializedName("app_key")
    private String appKey = appKeyValue;
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    @SerializedName("device_key")
    private String deviceKey;
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    @SerializedName("device_gmt")
    private long deviceGmt;
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    @SerializedName("device_local_time")
    private long deviceLocalTime = System.currentTimeMillis() / 1000;

    public DeviceRecord() {
        deviceKey = UAPublics.getDeviceKey();
        // Raw offset in seconds, without daylight saving, e.g. UTC+5:30 gives 19800.
        deviceGmt = Calendar.getInstance().getTimeZone().getRawOffset() / 1000;
    }

}
