package renbeto.analytics.core;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Error report for one thread. Field initializers run after the DeviceInfo constructor and copy
 * DeviceProbe statics, so initialize() must run first or those fields stay null.
 */
public final class ErrorReport extends DeviceInfo implements AnalyticsMarker {

    /*************************\
    *                         *
    *          Error          *
    *                         *
    \*************************/
    @SerializedName(value = "error_type")
    @ReportAnnotation
    private String errorType;

    /**
     * Seconds since the epoch, taken when the report is constructed rather than when it is sent.
     */
    @SerializedName(value = "error_time")
    @ReportAnnotation
    private long errorTime = System.currentTimeMillis() / 1000;

    @SerializedName(value = "error_exception_name")
    @ReportAnnotation
    private String exceptionName;

    @SerializedName(value = "error_message")
    @ReportAnnotation
    private String message;

    @SerializedName(value = "error_class")
    @ReportAnnotation
    private String className;

    @SerializedName(value = "error_method")
    @ReportAnnotation
    private String methodName;

    @SerializedName(value = "error_line")
    @ReportAnnotation
    private long line;

    @SerializedName(value = "error_stack")
    @ReportAnnotation
    private String stack;

    @SerializedName(value = "error_logcat")
    @ReportAnnotation
    private String logcat;


    /***************************************\
    *                                       *
    *          Error Specific Device        *
    *                                       *
    \***************************************/

    @SerializedName(value = "error_device_os")
    @ReportAnnotation
    private String deviceOs2 = osName;

    @SerializedName(value = "error_device_os_rom")
    @ReportAnnotation
    private String deviceOsRom2 = romBuild;

    @SerializedName(value = "error_device_product")
    @ReportAnnotation
    private String deviceProduct2 = deviceManufacturer;

    @SerializedName(value = "error_device_name")
    @ReportAnnotation
    private String deviceName2 = deviceModel;

    @SerializedName(value = "error_device_resolution")
    @ReportAnnotation
    private String deviceResolution2 = screenSize;

    @SerializedName(value = "error_device_dpi")
    @ReportAnnotation
    private String deviceDpi2 = densityDpi;

    @SerializedName(value = "error_device_lang")
    @ReportAnnotation
    private String deviceLang2 = Locale.getDefault().getLanguage();

    @SerializedName(value = "error_device_country")
    @ReportAnnotation
    private String deviceCountry2 = country;

    @SerializedName(value = "error_device_charge")
    @ReportAnnotation
    private String deviceCharge;

    @SerializedName(value = "error_device_charging")
    @ReportAnnotation
    private String deviceCharging;

    @SerializedName(value = "error_device_gps_active")
    @ReportAnnotation
    private String deviceGpsActive;

    @SerializedName(value = "error_device_bluetooth_active")
    @ReportAnnotation
    private String deviceBluetoothActive;

    @SerializedName(value = "error_device_memory_max")
    @ReportAnnotation
    private String deviceMemoryMax;

    @SerializedName(value = "error_device_memory_usage")
    @ReportAnnotation
    private String deviceMemoryUsage;

    @SerializedName(value = "error_device_memory_leak")
    @ReportAnnotation
    private String deviceMemoryLeak;

    @SerializedName(value = "error_device_runtime_ram")
    @ReportAnnotation
    private String deviceRuntimeRam;

    @SerializedName(value = "error_device_runtime_ram_total")
    @ReportAnnotation
    private String deviceRuntimeRamTotal;

    @SerializedName(value = "error_device_disk_size_e")
    @ReportAnnotation
    private String deviceDiskSizeE;

    @SerializedName(value = "error_device_disk_free_e")
    @ReportAnnotation
    private String deviceDiskFreeE;

    @SerializedName(value = "error_device_disk_size")
    @ReportAnnotation
    private String deviceDiskSize;

    @SerializedName(value = "error_device_disk_free")
    @ReportAnnotation
    private String deviceDiskFree;

    @SerializedName(value = "error_device_network_type")
    @ReportAnnotation
    private String networkType;

    @SerializedName(value = "error_device_network_providers")
    @ReportAnnotation
    private String networkProviders = networkOperator;

    @SerializedName(value = "error_device_network_active")
    @ReportAnnotation
    private String networkActive;

    @SerializedName(value = "error_device_network_hot_spot_active")
    @ReportAnnotation
    private String networkHotSpotActive;

    @SerializedName(value = "error_device_network_wifi_active")
    @ReportAnnotation
    private String networkWifiActive;

    @SerializedName(value = "error_app_orientation")
    @ReportAnnotation
    private String appOrientation;

    @SerializedName(value = "error_device_background")
    @ReportAnnotation
    private String deviceBackground;

    @SerializedName(value = "error_device_mute_active")
    @ReportAnnotation
    private String deviceMuteActive;

    @SerializedName(value = "error_device_rooting_active")
    @ReportAnnotation
    private String deviceRootingActive = rootingStatus;

    /**
     * Takes the text of RecentItems at construction; later changes do not reach this report.
     */
    @SerializedName(value = "error_route")
    @ReportAnnotation
    private String route = RecentItems.getInstance().toString();

    @SerializedName(value = "error_tag")
    @ReportAnnotation
    private String tag;


    /**
     * Each probe is wrapped separately, so one failing service leaves only its field at the
     * default and the others are still filled.
     */
    public ErrorReport(final Thread thread) {
        final Context context = UAPublics.getContext();

        // Order is level, scale, plugged, status. The array is all -1 when no battery intent is
        // available, so the charge becomes "-1".
        int[] batteryData = getBatteryStatus(context);
        this.deviceCharge = Integer.toString(batteryData[0]);
        // Status 2 is BatteryManager.BATTERY_STATUS_CHARGING. Full, discharging or unknown all
        // report N.
        this.deviceCharging = batteryData[3] == 2 ? YES : NO;
        boolean gps_Enabled = false;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            gps_Enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.deviceGpsActive = gps_Enabled ? YES : NO;
        boolean bluetooth_check = false;
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            bluetooth_check = bluetoothAdapter.isEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.deviceBluetoothActive = bluetooth_check ? YES : NO;
        // availMem and lowMemory are available on every level.
        try {
            final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);
            // totalMem exists only from API 16, so below that deviceMemoryMax stays null.
            if (Build.VERSION.SDK_INT >= 16) {
                this.deviceMemoryMax = Long.toString(memoryInfo.totalMem);
            }
            this.deviceMemoryUsage = Long.toString(memoryInfo.availMem);
            this.deviceMemoryLeak = memoryInfo.lowMemory ? YES : NO;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is the app's own heap, in bytes, not the system memory read above.
        try {
            Runtime info = Runtime.getRuntime();
            this.deviceRuntimeRam = Long.toString(info.freeMemory());
            this.deviceRuntimeRamTotal = Long.toString(info.totalMemory());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // External storage is measured only when it is mounted, so both fields stay null
        // otherwise.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            final File file = Environment.getExternalStorageDirectory();
            if (file != null) {
                final StatFs SD_CARD_STAT = new StatFs(file.getPath());
                this.deviceDiskFreeE = getFreeDiskBytes(SD_CARD_STAT);
                this.deviceDiskSizeE = getTotalDiskBytes(SD_CARD_STAT);
            }
        }
        final File file = Environment.getDataDirectory();
        if (file != null) {
            final StatFs INTERNAL_STAT = new StatFs(file.getPath());
            this.deviceDiskFree = getFreeDiskBytes(INTERNAL_STAT);
            this.deviceDiskSize = getTotalDiskBytes(INTERNAL_STAT);
        }
        // isWifiApEnabled is not public API and is reached by reflection. Any failure, including a
        // missing method, reports N.
        boolean isHotSpotOn = false;
        try {
            final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            Method isWifiAp = wifiManager.getClass().getDeclaredMethod(ReflectionNames.IS_WIFI_AP_ENABLED_METHOD);
            isWifiAp.setAccessible(true);
            isHotSpotOn = (Boolean) isWifiAp.invoke(wifiManager);
        } catch (Exception err) {
            //do nothing
        }
        this.networkHotSpotActive = isHotSpotOn ? YES : NO;
        boolean _isConnected = false;
        boolean _isWiFi = false;
        // With no active or connecting network, networkType stays null and both flags report N.
        try {
            final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnectedOrConnecting()) {
                _isConnected = true;
                final int networkType = ni.getType();
                if (networkType == ConnectivityManager.TYPE_WIFI) {
                    _isWiFi = true;
                    this.networkType = "WI-FI";
                } else if (networkType == ConnectivityManager.TYPE_WIMAX) {
                    this.networkType = "WiMAX";
                } else if (networkType == ConnectivityManager.TYPE_ETHERNET) {
                    this.networkType = "Ethernet";
                } else {
                    // Every type not matched above, such as mobile data, is named by
                    // NetworkTypeResolver.
                    this.networkType = NetworkTypeResolver.getNetworkTypeName(context);
                }
            }
        } catch (Exception err) {
            //do nothing
        }
        this.networkActive = _isConnected ? YES : NO;
        this.networkWifiActive = _isWiFi ? YES : NO;
        this.appOrientation = Orientation.orientationName(context.getResources().getConfiguration().orientation);
        boolean is_mute_on = false;
        try {
            final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Both silent and vibrate count as muted.
            is_mute_on = audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.deviceMuteActive = is_mute_on ? YES : NO;
        // Reports Y when the given thread is not the main looper's thread.
        boolean is_active = false;
        try {
            is_active = thread != Looper.getMainLooper().getThread();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.deviceBackground = is_active ? YES : NO;
    }


    public void setTag(String tag) {
        this.tag = tag;
    }


    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }


    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    /**
     * A failed encoding stores null rather than the raw text.
     */
    public void setMessage(String message) {
        try {
            this.message = StringCodec.encodeString(message);
        } catch (Exception e) {
            e.printStackTrace();
            this.message = null;
        }
    }


    public void setClassName(String className) {
        this.className = className;
    }


    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }


    public void setLine(long line) {
        this.line = line;
    }


    /**
     * Same as setMessage: encoding failure leaves the field null.
     */
    public void setStack(String stack) {
        try {
            this.stack = StringCodec.encodeString(stack);
        } catch (Exception e) {
            e.printStackTrace();
            this.stack = null;
        }
    }


    /**
     * Same as setMessage: encoding failure leaves the field null.
     */
    public void setLogcat(String logcat) {
        try {
            this.logcat = StringCodec.encodeString(logcat);
        } catch (Exception e) {
            e.printStackTrace();
            this.logcat = null;
        }
    }

}
