package renbeto.analytics.core;

import android.util.DisplayMetrics;
import android.util.Log;

import com.google.gson.JsonObject;

import org.junit.Test;

import renbeto.analytics.example.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ErrorReportTest extends SdkTestBase {

    @Test
    public void reportCarriesErrorDeviceRouteAndUserFields() throws Exception {
        UAInitializer.setUser("user-1");
        UAInitializer.setAge(30);
        UAInitializer.setGender(UAGender.FEMALE);
        UAInitializer.setCustom1("c1");
        UAInitializer.setCustom2("c2");
        UAInitializer.setCustom3("c3");
        UAInitializer.setCustom4("c4");
        UACollect.route("Start, Settings");
        UACollect.route(R.string.screen_home);

        ErrorReport report = CrashCatcher.catching3(new IllegalStateException("boom"), HandleActions.HANDLE, "tag-1", Thread.currentThread());
        JsonObject json = json(JsonConverter.serialize(report));

        assertEquals("handle", json.get("error_type").getAsString());
        assertEquals("tag-1", json.get("error_tag").getAsString());
        assertEquals("java.lang.IllegalStateException", json.get("error_exception_name").getAsString());
        assertEquals("boom", StringCodec.decodeString(json.get("error_message").getAsString()));
        assertTrue(StringCodec.decodeString(json.get("error_stack").getAsString()).startsWith("java.lang.IllegalStateException: boom\n"));
        assertEquals(getClass().getName(), json.get("error_class").getAsString());
        assertEquals("Start,Settings,Home", json.get("error_route").getAsString());
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels + "X" + metrics.heightPixels, json.get("device_resolution").getAsString());
        assertEquals("N", json.get("error_device_background").getAsString());
        assertEquals("user-1", json.get("user_specific_id").getAsString());
        assertEquals("30", json.get("user_age").getAsString());
        assertEquals("F", json.get("user_gender").getAsString());
        for (int i = 1; i <= 4; i++) assertEquals("c" + i, json.get("custom_0" + i).getAsString());
    }

    @Test
    public void causeGivesMessageAndPlaceWhileTheOuterGivesTheName() {
        Exception cause = new IllegalArgumentException("inner");
        ErrorReport report = CrashCatcher.catching2(new RuntimeException("outer", cause), HandleActions.UNHANDLE, new Thread());
        JsonObject json = json(JsonConverter.serialize(report));

        assertEquals("java.lang.RuntimeException", json.get("error_exception_name").getAsString());
        assertEquals(Base64.encodeToString("inner".getBytes(), Base64.FLAG_TWO), json.get("error_message").getAsString());
        assertEquals(cause.getStackTrace()[0].getLineNumber(), json.get("error_line").getAsInt());
        assertEquals("Y", json.get("error_device_background").getAsString());
    }

    @Test
    public void reportCarriesTheDeviceLogFromTheChosenLevelUp() throws Exception {
        Log.i("ExampleCheckout", "info line");
        Log.w("ExampleCheckout", "warn line");
        UAInitializer.setLogLevel(Log.WARN);

        ErrorReport report = CrashCatcher.catching3(new IllegalStateException("boom"), HandleActions.HANDLE, null, Thread.currentThread());
        String logcat = StringCodec.decodeString(json(JsonConverter.serialize(report)).get("error_logcat").getAsString());

        assertTrue(logcat, logcat.contains("W/ExampleCheckout: warn line\n"));
        assertFalse(logcat, logcat.contains("info line"));
    }
}
