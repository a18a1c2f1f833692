package renbeto.analytics.core;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UAPublicsTest extends SdkTestBase {

    @Test
    public void dayTokenAndTimestampRules() {
        assertFalse(UAPublics.isActiveToday());
        UAPublics.markActiveToday();
        assertTrue(UAPublics.isActiveToday());

        assertNull(UAPublics.getLastToken());
        UAPublics.saveLastToken("5");
        assertEquals("5", UAPublics.getLastToken());
        // The token is kept for an hour; past its expiry it is gone.
        SharedPreferences prefs = app.getSharedPreferences("preference_ua_save_renbeto_device_active", Context.MODE_PRIVATE);
        assertTrue(Math.abs(prefs.getLong("lep", 0) - System.currentTimeMillis() - 3600000) < 60000);
        prefs.edit().putLong("lep", System.currentTimeMillis() - 1).commit();
        assertNull(UAPublics.getLastToken());

        UAPublics.setTimestamp(42);
        assertEquals(42, UAPublics.getTimestamp());
        UAPublics.resetTimestamp();
        assertEquals(0, UAPublics.getTimestamp());
    }

    @Test
    public void deviceKeyStaysTheSameAcrossStarts() throws Exception {
        String key = UAPublics.getDeviceKey();
        assertEquals(key, UAPublics.getDeviceKey());
        resetSdk();
        app.onCreate();
        assertEquals(key, UAPublics.getDeviceKey());
    }
}
