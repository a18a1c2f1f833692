package renbeto.analytics.core;

import android.os.Bundle;

import com.google.gson.JsonObject;

import org.junit.Test;

import renbeto.analytics.example.ExampleApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class ExampleAppStartTest extends SdkTestBase {

    @Test
    public void startsFromTheManifest() {
        assertTrue(app instanceof ExampleApplication);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof UncaughtHandler);
        String deviceKey = UAPublics.getDeviceKey();
        assertTrue(deviceKey.matches("[0-9a-f]{32}"));

        JsonObject record = json(JsonConverter.serialize(new DeviceRecord()));
        assertEquals("example-dev-key", record.get("sdk_dev_key").getAsString());
        assertEquals("example-app-key", record.get("app_key").getAsString());
        assertEquals(deviceKey, record.get("device_key").getAsString());
        assertEquals("example-market", DeviceProbe.market);
    }

    @Test
    public void eachMissingKeyThrowsItsMessage() throws Exception {
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        for (String key : new String[]{"ua__dev_key", "ua__app_key"}) {
            String value = metaData.getString(key);
            metaData.remove(key);
            resetSdk();
            try {
                UAInitializer.initialize(app);
                fail(key);
            } catch (NullPointerException e) {
                assertEquals(key + " is empty.", e.getMessage());
            }
            metaData.putString(key, value);
        }
    }
}
