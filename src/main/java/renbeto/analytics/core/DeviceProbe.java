package renbeto.analytics.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.BatteryManager;
import android.os.Build;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/**
 * Static device facts filled once by initialize() and read by subclasses' field initializers.
 */
public class DeviceProbe {

    /**
     * Set only after initialize() completes. A call that throws leaves it false, so the next call
     * retries.
     */
    protected static boolean initialized;


    private static final String DEV_KEY_META = "ua__dev_key";
    private static final String APP_KEY_META = "ua__app_key";
    private static final String MARKET_META = "ua__market";
    protected static final String YES = "Y";
    protected static final String NO = "N";

    public static String devKeyValue;
    public static String appKeyValue;
    protected static final String romBuild = Build.DISPLAY;
    protected static final String osName = "android";
    protected static final String deviceModel = Build.MODEL;
    protected static final String deviceManufacturer = Build.MANUFACTURER;
    protected static final String sdkVersion = "1.0.1";
    protected static final String androidSdkInt = Integer.toString(Build.VERSION.SDK_INT);
    protected static final String androidRelease = Build.VERSION.RELEASE;
    protected static String appVersionCode;
    protected static String appVersionName;
    protected static long appInstallTime;
    protected static String screenSize;
    protected static String densityDpi;
    protected static String rootingStatus;
    protected static String market;
    protected static String country;
    protected static String networkOperator;


    /**
     * Does nothing after the first success. Throws when the ua__dev_key or ua__app_key
     * meta-data is empty or missing.
     */
    public static void initialize(final Context context) {
        if (initialized) return;
        final PackageManager packageManager = context.getPackageManager();
        final String packageName = context.getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException err) {
            err.printStackTrace();
        }
        if (packageInfo != null) {
            // firstInstallTime is read only on GINGERBREAD or later; below that appInstallTime
            // keeps 0. The value is converted to seconds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                appInstallTime = packageInfo.firstInstallTime / 1000;
            }
            appVersionCode = Integer.toString(packageInfo.versionCode);
            appVersionName = packageInfo.versionName;
        }
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException err) {
            err.printStackTrace();
        }
        if (applicationInfo != null) {
            devKeyValue = applicationInfo.metaData.getString(DEV_KEY_META);
            appKeyValue = applicationInfo.metaData.getString(APP_KEY_META);
            market = applicationInfo.metaData.getString(MARKET_META);
        }
        if (TextUtils.isEmpty(devKeyValue)) {
            throw new NullPointerException("ua__dev_key is empty.");
        }
        if (TextUtils.isEmpty(appKeyValue)) {
            throw new NullPointerException("ua__app_key is empty.");
        }
        screenSize = getScreenResolution(context);
        // Country falls back from SIM to network to the default locale, so it is never empty when
        // the locale has a country.
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryIso = telephonyManager.getSimCountryIso();
        if (TextUtils.isEmpty(countryIso)) {
            countryIso = telephonyManager.getNetworkCountryIso();
        }
        country = TextUtils.isEmpty(countryIso) ? Locale.getDefault().getCountry() : countryIso;
        String simOperatorName = telephonyManager.getSimOperatorName();
        if (TextUtils.isEmpty(simOperatorName)) {
            simOperatorName = telephonyManager.getNetworkOperatorName();
        }
        // An empty operator name is stored as null, not as an empty string.
        networkOperator = TextUtils.isEmpty(simOperatorName) ? null : simOperatorName;
        densityDpi = Integer.toString(Resources.getSystem().getDisplayMetrics().densityDpi);
        rootingStatus = isRooted();
        initialized = true;
    }


    /**
     * @param context Application Context
     * @return Current device's screen resolution
     */
    @NonNull
    private static String getScreenResolution(final Context context) {
        // Formats as width, then X, then height, for example 1080X1920.
        final Point point = DisplayMetricsHelper.getScreenSize(context);
        return point.x + "X" + point.y;
    }


    /**
     * @return Y if phone is rooted
     */
    private static String isRooted() {
        // Reports Y as soon as any listed su binary exists. Errors while checking report N.
        String[] paths = {"/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su",
                "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"};
        boolean su = false;
        try {
            for (String path : paths) {
                if ((new File(path)).exists()) {
                    su = true;
                    break;
                }
            }
        } catch (Exception err) {
            //do nothing
        }
        return su ? YES : NO;
    }


    /**
     * @param statFs file system stats
     * @return statFs total
     */
    @NonNull
    protected static String getTotalDiskBytes(final StatFs statFs) {
        // Both values are long, so the product cannot overflow int. For example, 4096-byte blocks
        // times 1,000,000 blocks gives 4,096,000,000.
        long totalSize;
        long totalBlocks;
        // The long getters exist only from JELLY_BEAN_MR2; older levels use the int versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            totalSize = statFs.getBlockSizeLong();
            totalBlocks = statFs.getBlockCountLong();
        } else {
            totalSize = statFs.getBlockSize();
            totalBlocks = statFs.getBlockCount();
        }
        return Long.toString(totalSize * totalBlocks);
    }


    /**
     * @param statFs file system stats
     * @return statFs free bytes
     */
    @NonNull
    protected static String getFreeDiskBytes(final StatFs statFs) {
        // Counts blocks available to the app, not every free block.
        long availableSize;
        long availableBlocks;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availableSize = statFs.getBlockSizeLong();
            availableBlocks = statFs.getAvailableBlocksLong();
        } else {
            availableSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
        }
        return Long.toString(availableSize * availableBlocks);
    }


    /**
     * @param context Application Context
     * @return Battery level, scale, plugged and status
     */
    @NonNull
    protected static int[] getBatteryStatus(final Context context) {
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver only reads the sticky battery intent and registers nothing.
        final Intent intent = context.registerReceiver(null, intentFilter);
        if (intent == null) {
            return new int[]{-1, -1, -1, -1};
        } else {
            return new int[]{intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1),
                    intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1),
                    intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1),
                    intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)};
        }
    }

}
