package renbeto.analytics.core;

import android.content.SharedPreferences;

/**
 * 提供SharedPreferences
 */
public interface UAGenerator {

    /**
     * 返回SharedPreferences
     *
     * @param name SharedPreferences的名称
     * @return SharedPreferences
     */
    SharedPreferences getSharedPreferences(String name);
}
