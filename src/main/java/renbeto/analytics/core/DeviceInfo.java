package renbeto.analytics.core;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Locale;

/**
 * Device and user fields shared by reports. Initializers copy DeviceProbe statics, so
 * DeviceProbe.initialize must run before any instance is built.
 */
public class DeviceInfo extends DeviceProbe {

    /***********************************************************\
    *                                                           *
    *          Installed SDK - Configured Device Keys           *
    *                                                           *
    \***********************************************************/

    @SerializedName(value = "device_android_api_level")
    @ReportAnnotation
    private String deviceApiLevel = androidSdkInt;

    @SerializedName(value = "device_android_api_name")
    @ReportAnnotation
    private String deviceApiName = androidRelease;

    @SerializedName(value = "app_sdk_ver")
    @ReportAnnotation
    private String appSdkVersion = sdkVersion;

    @SerializedName(value = "sdk_dev_key")
    @ReportAnnotation
    private String sdkDevKey = devKeyValue;

    @SerializedName(value = "app_key")
    @ReportAnnotation
    private String appKey = appKeyValue;

    @SerializedName(value = "device_key")
    @ReportAnnotation
    private String deviceKey;

    @SerializedName(value = "user_app_code")
    @ReportAnnotation
    private String userAppCode = appVersionCode;

    @SerializedName(value = "user_app_ver")
    @ReportAnnotation
    private String userAppVersion = appVersionName;

    @SerializedName(value = "user_specific_id")
    @ReportAnnotation
    private String userSpecificId;

    @SerializedName(value = "user_age")
    @ReportAnnotation
    private String userAge;

    @SerializedName(value = "user_gender")
    @ReportAnnotation
    private String userGender;

    @SerializedName(value = "user_app_install_time")
    @ReportAnnotation
    private long userAppInstallTime = appInstallTime;


    /******************************************\
    *                                          *
    *          Built-In Yet Changeable         *
    *                                          *
    \******************************************/

    @SerializedName(value = "device_product")
    @ReportAnnotation
    private String deviceProduct = deviceManufacturer;

    @SerializedName(value = "device_name")
    @ReportAnnotation
    private String deviceName = deviceModel;

    @SerializedName(value = "device_os")
    @ReportAnnotation
    private String deviceOs = osName;

    @SerializedName(value = "device_os_rom")
    @ReportAnnotation
    private String deviceOsRom = romBuild;

    @SerializedName(value = "device_resolution")
    @ReportAnnotation
    private String deviceResolution = screenSize;

    @SerializedName(value = "device_dpi")
    @ReportAnnotation
    private String deviceDpi = densityDpi;

    @SerializedName(value = "device_lang")
    @ReportAnnotation
    private String deviceLang = Locale.getDefault().getLanguage();

    @SerializedName(value = "device_country")
    @ReportAnnotation
    private String deviceCountry = country;

    /**
     * Raw offset in seconds, without daylight saving. For example, UTC+5:30 gives 19800,000 / 1000
     * = 19800.
     */
    @SerializedName(value = "device_gmt")
    @ReportAnnotation
    private long deviceGmtOffset = (Calendar.getInstance().getTimeZone().getRawOffset() / 1000);

    /**
     * Seconds since the epoch at construction time.
     */
    @SerializedName(value = "device_local_time")
    @ReportAnnotation
    private long deviceLocalTime = System.currentTimeMillis() / 1000;

    @SerializedName(value = "device_rooting")
    @ReportAnnotation
    private String deviceRooting = rootingStatus;


    @SerializedName(value = "custom_01")
    @ReportAnnotation
    private String custom01;

    @SerializedName(value = "custom_02")
    @ReportAnnotation
    private String custom02;

    @SerializedName(value = "custom_03")
    @ReportAnnotation
    private String custom03;

    @SerializedName(value = "custom_04")
    @ReportAnnotation
    private String custom04;


    /**
     * User and custom values are read once here, so later changes through UAInitializer do not
     * affect existing instances.
     */
    public DeviceInfo() {
        this.deviceKey = UAPublics.getDeviceKey();
        this.userSpecificId = UAInitializer.getUser();
        this.userAge = UAInitializer.getAge();
        this.userGender = UAInitializer.getGender();
        this.custom01 = UAInitializer.getCustom1();
        this.custom02 = UAInitializer.getCustom2();
        this.custom03 = UAInitializer.getCustom3();
        this.custom04 = UAInitializer.getCustom4();
    }

}
