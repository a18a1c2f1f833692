package renbeto.analytics.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 对外公用工具类
 */
public final class UAPublics {

    private static final String IMMUTABLE_PREFS_NAME = "preference_ua_save_renbeto_device_immutable_pref";
    private static final String ACTIVE_PREFS_NAME = "preference_ua_save_renbeto_device_active";
    private static final String DEVICE_KEY = "dk";
    private static final String DATE_KEY = "at";
    private static final String TIMESTAMP_KEY = "t";
    private static final String LAST_TOKEN_KEY = "ldt";
    private static final String LAST_EXPIRY_KEY = "lep";
    private static final String SEPARATOR = "_";
    private static final String DASH = "-";
    private static final String EMPTY = "";
    private static final String ANDROID_ID_PREFIX = "aid";

    /**
     * Formats dates only. Day of year and year are in the pattern, so the text differs from one
     * day to the next.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("wDyyFW", Locale.ENGLISH);

    private static WeakReference<Context> contextRef;
    private static SharedPreferences immutablePrefs;
    private static SharedPreferences activePrefs;

    private UAPublics() {
    }

    /**
     * The context reference is replaced on every call. The preferences are chosen once: from the
     * generator if given, else private prefs from the context.
     */
    static void init(Context context, UAGenerator generator) {
        contextRef = new WeakReference<>(context);
        if (immutablePrefs == null) {
            synchronized (UAPublics.class) {
                if (immutablePrefs == null) {
                    if (generator == null) {
                        immutablePrefs = getContext().getSharedPreferences(IMMUTABLE_PREFS_NAME, Context.MODE_PRIVATE);
                        activePrefs = getContext().getSharedPreferences(ACTIVE_PREFS_NAME, Context.MODE_PRIVATE);
                    } else {
                        immutablePrefs = generator.getSharedPreferences(IMMUTABLE_PREFS_NAME);
                        activePrefs = generator.getSharedPreferences(ACTIVE_PREFS_NAME);
                    }
                }
            }
        }
    }

    /**
     * Throws NullPointerException before init, and may return null once the context is collected.
     */
    public static Context getContext() {
        return contextRef.get();
    }

    /**
     * 公用Tracker
     *
     * @return 公用Tracker
     */
    public static Analytics getTracker() {
        return SharedInstances.helper;
    }

    /**
     * 判断是否是今天活跃过
     *
     * @return 是否是今天活跃过
     */
    public static boolean isActiveToday() {
        try {
            String date = dateFormat.format(new Date());
            // Any failure here counts as not active today, including prefs that were never set up.
            return date.equals(activePrefs.getString(DATE_KEY, null));
        } catch (Exception ig) {
            ig.printStackTrace();
        }
        return false;
    }

    /**
     * 标记今天是活跃过
     */
    public static void markActiveToday() {
        String activeToday = dateFormat.format(new Date());
        EditorCompat.applyOrCommit(activePrefs.edit().putString(DATE_KEY, activeToday));
    }

    /**
     * 获取一小时内的上次Token
     *
     * @return 上次Token
     */
    public static String getLastToken() {
        // Expiry is 0 when nothing was saved, so a token is returned only within the hour after
        // saveLastToken.
        long exp = activePrefs.getLong(LAST_EXPIRY_KEY, 0);
        if (exp > System.currentTimeMillis()) {
            return activePrefs.getString(LAST_TOKEN_KEY, null);
        }
        return null;
    }

    /**
     * 保存Token一小时有效
     *
     * @param token 需要保存的token
     */
    public static void saveLastToken(String token) {
        // 3600000 ms is one hour.
        long exp = System.currentTimeMillis() + 3600000;
        EditorCompat.applyOrCommit(activePrefs.edit().putLong(LAST_EXPIRY_KEY, exp).putString(LAST_TOKEN_KEY, token));
    }

    /**
     * 获取时间戳
     *
     * @return 当前保存的时间戳
     */
    public static long getTimestamp() {
        return activePrefs.getLong(TIMESTAMP_KEY, 0);
    }

    /**
     * 重置时间戳
     */
    public static void resetTimestamp() {
        setTimestamp(0);
    }

    /**
     * 设置一个时间戳
     *
     * @param timestamp 需要设置的时间戳
     */
    public static void setTimestamp(long timestamp) {
        EditorCompat.applyOrCommit(activePrefs.edit().putLong(TIMESTAMP_KEY, timestamp));
    }

    /**
     * 获取当前设备的标识
     *
     * @return 由设备信息得到的唯一ID
     */
    @NonNull
    public static String getDeviceKey() {
        String key = immutablePrefs.getString(DEVICE_KEY, null);
        if (key == null || key.length() == 0) {
            // Re-read under the class lock so threads arriving together do not each generate a
            // key.
            synchronized (UAPublics.class) {
                key = immutablePrefs.getString(DEVICE_KEY, null);
                if (key == null || key.length() == 0) {
                    key = generateDeviceKey();
                }
            }
        }
        return key;
    }

    @NonNull
    private static String generateDeviceKey() {
        String manufacturer = orMissing(Build.MANUFACTURER);
        String model = orMissing(Build.MODEL);
        String brand = orMissing(Build.BRAND);
        String serial;
        // Build.SERIAL exists only from Gingerbread on; older devices record "missing".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            serial = orMissing(Build.SERIAL);
        } else {
            serial = orMissing(null);
        }
        Context context = getContext();
        String androidId = orMissing(getAndroidId(context));
        String deviceId = orMissing(getTelephonyDeviceId(context));
        String fix = hashToUuid(TextUtils.join(SEPARATOR, new String[]{manufacturer, model, brand, serial, androidId, deviceId}));
        EditorCompat.applyOrCommit(immutablePrefs.edit().putString(DEVICE_KEY, fix));
        return fix;
    }

    private static String hashToUuid(String base) {
        // Name-based MD5 UUID, so equal input gives an equal key. Dropping the 4 dashes from 36
        // characters leaves 32.
        UUID uuid = UUID.nameUUIDFromBytes(base.getBytes());
        return uuid.toString().replace(DASH, EMPTY);
    }

    private static String getAndroidId(@NonNull Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception rd) {
            rd.printStackTrace();
        }
        // An empty or unreadable ID becomes "aid_" plus a random UUID, which differs on every
        // call.
        if (androidId == null || androidId.length() == 0) {
            UUID uuid = UUID.randomUUID();
            String value = uuid.toString();
            androidId = TextUtils.join(SEPARATOR, new String[]{ANDROID_ID_PREFIX, value});
        }
        return androidId;
    }

    private static String getTelephonyDeviceId(@NonNull Context context) {
        String deviceId = null;
        try {
            // Any failure, such as a missing permission or service, leaves null, which orMissing
            // turns into "missing".
            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception rd) {
            rd.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Null and empty both become "missing", so no slot in the joined key text is blank.
     */
    private static String orMissing(@Nullable String value) {
        if (value == null || value.length() == 0) {
            return "missing";
        }
        return value;
    }

    /**
     * 当前上下文中是否连接了网络
     *
     * @param context 当前上下文
     * @return 是否连接上了网络
     */
    public static boolean isInternetConnected(@NonNull Context context) {
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service, the device counts as offline.
        if (connectivity == null) {
            return false;
        }
        NetworkInfo connectivityInfo = connectivity.getActiveNetworkInfo();
        return connectivityInfo != null && connectivityInfo.isConnected();
    }
}
