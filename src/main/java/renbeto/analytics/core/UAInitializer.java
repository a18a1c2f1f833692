package renbeto.analytics.core;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

/**
 * 初始化Shelter
 */
public final class UAInitializer {

    /**
     * 是否开启异常捕捉
     */
    public static boolean errorCollecting;
    /**
     * 是否调试模式
     */
    public static boolean DEBUGGING;

    /**
     * Defaults to DEBUG. Any int is accepted; there is no range check.
     */
    private static int logLevel = Log.DEBUG;

    private static String user;

    private static String age;

    private static String gender;

    /**
     * Four slots filled by setCustom1 to setCustom4; a slot reads null until set.
     */
    private static String[] customValues = new String[4];

    private static UAInitializer instance;

    private boolean initialized;

    /**
     * UAPublics is set up first so the context and preferences exist before the probe and handler
     * are created. The handler reference is not kept.
     */
    private UAInitializer(Application context, UAGenerator generator) {
        Context application = context.getApplicationContext();
        UAPublics.init(application, generator);
        DeviceProbe.initialize(application);
        new UncaughtHandler();
    }

    public static void initialize(@NonNull Application context) {
        initialize(context, null);
    }

    /**
     * Only the first call's context and generator take effect; later calls, even with another
     * generator, do nothing.
     */
    public static void initialize(@NonNull Application context, UAGenerator generator) {
        if (instance == null) {
            synchronized (UAInitializer.class) {
                if (instance == null) {
                    instance = new UAInitializer(context, generator);
                }
            }
        }
    }

    /**
     * 设置是否调试
     *
     * @param debugging 是否调试模式
     */
    public static void setDebugging(boolean debugging) {
        DEBUGGING = debugging;
    }

    /**
     * 设置异常是否记录
     *
     * @param collecting true记录，false不记录
     */
    public static void setErrorCollecting(boolean collecting) {
        errorCollecting = collecting;
    }

    /**
     * 设置日志输出级别,默认为Log.Debug
     *
     * @param priority android.util.Log的级别
     * @see android.util.Log.VERBOSE
     * @see android.util.Log.DEBUG
     * @see android.util.Log.INFO
     * @see android.util.Log.WARN
     * @see android.util.Log.ERROR
     */
    public static void setLogLevel(int priority) {
        logLevel = priority;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    /**
     * 设置用户字段
     */
    public static void setUser(String u) {
        user = u;
    }

    public static String getUser() {
        return user;
    }

    /**
     * 设置年龄
     */
    public static void setAge(int a) {
        // Stored as text, e.g. 30 becomes "30"; null until set.
        age = Integer.toString(a);
    }

    public static String getAge() {
        return age;
    }

    /**
     * 设置性别
     */
    public static void setGender(UAGender g) {
        // Keeps only the code, so MALE reads back as "M". A null gender throws
        // NullPointerException.
        gender = g.getCode();
    }

    public static String getGender() {
        return gender;
    }

    /**
     * 自定义字段设置
     */
    public static void setCustom1(String c) {
        customValues[0] = c;
    }

    public static void setCustom2(String c) {
        customValues[1] = c;
    }

    public static void setCustom3(String c) {
        customValues[2] = c;
    }

    public static void setCustom4(String c) {
        customValues[3] = c;
    }

    /**
     * 自定义字段获取器
     */
    public static String getCustom1() {
        return customValues[0];
    }

    public static String getCustom2() {
        return customValues[1];
    }

    public static String getCustom3() {
        return customValues[2];
    }

    public static String getCustom4() {
        return customValues[3];
    }
}
