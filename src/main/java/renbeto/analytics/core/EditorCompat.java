package renbeto.analytics.core;

import android.content.SharedPreferences;
import android.os.Build;

public final class EditorCompat {

    private EditorCompat() {
    }

    /**
     * apply() returns true before the write finishes and never reports a failure. commit() blocks
     * and returns the real result.
     */
    public static boolean applyOrCommit(SharedPreferences.Editor editor) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                editor.apply();
                return true;
            } else {
                return editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
