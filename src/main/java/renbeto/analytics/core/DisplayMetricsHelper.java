package renbeto.analytics.core;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public final class DisplayMetricsHelper {

    private DisplayMetricsHelper() {
    }

    /**
     * Width and height of the screen in pixels, as the display metrics give them.
     */
    public static Point getScreenSize(Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
