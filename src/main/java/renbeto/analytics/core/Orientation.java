package renbeto.analytics.core;

import android.content.res.Configuration;

/**
 * Maps a configuration orientation to a name.
 */
public final class Orientation {

    protected static final String PORTRAIT = "portrait";
    protected static final String LANDSCAPE = "landscape";


    public static String orientationName(int value) {
        // Any value other than portrait, including undefined, reports landscape.
        return value == Configuration.ORIENTATION_PORTRAIT ? PORTRAIT : LANDSCAPE;
    }


}
