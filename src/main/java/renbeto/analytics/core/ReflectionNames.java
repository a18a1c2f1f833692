package renbeto.analytics.core;

public final class ReflectionNames {

    /**
     * Must match the hidden WifiManager method's exact name for reflection to find it.
     */
    protected static final String IS_WIFI_AP_ENABLED_METHOD = "isWifiApEnabled";


    protected ReflectionNames() {
    }


}
