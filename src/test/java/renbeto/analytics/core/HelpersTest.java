package renbeto.analytics.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpersTest extends SdkTestBase {

    @Test
    public void weakHandlerDeliversWithItsAnchorOnTheMainLooper() {
        final List<String> seen = new ArrayList<>();
        WeakHandler<String> handler = new WeakHandler<String>("anchor") {
            @Override
            public void onMessage(String anchor, Message msg) {
                seen.add(anchor + ":" + msg.what + ":" + (Looper.myLooper() == Looper.getMainLooper()));
            }
        };
        handler.sendEmptyMessage(7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[anchor:7:true]", seen.toString());
    }

    @Test
    public void orientationAndEditorCompat() {
        assertEquals("portrait", Orientation.orientationName(Configuration.ORIENTATION_PORTRAIT));
        assertEquals("landscape", Orientation.orientationName(Configuration.ORIENTATION_UNDEFINED));
        SharedPreferences prefs = app.getSharedPreferences("helpers", Context.MODE_PRIVATE);
        assertTrue(EditorCompat.applyOrCommit(prefs.edit().putString("k", "v")));
        assertEquals("v", prefs.getString("k", null));
        assertTrue(UAPublics.isInternetConnected(app));
    }
}
