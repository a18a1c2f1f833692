package renbeto.analytics.core;

import android.text.format.DateUtils;

public final class SettingsKeys {

    private static final String PREFIX = "shelter_ua_save_";

    /**
     * E.g. "data" becomes "shelter_ua_save_data", used as the database name.
     */
    public static String withPrefix(String keyTail) {
        return PREFIX + keyTail;
    }

    public static long getOneDayAgoMillis() {
        return System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS;
    }

}
