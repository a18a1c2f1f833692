package renbeto.analytics.core;

import android.app.Application;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric starts the example app from its manifest for each test, and the app starts the SDK.
 * One stand-in server runs for all tests, since the SDK reads its addresses once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    private static final Path KEYS = Paths.get("stubs/keys.properties");
    static StandInServer standIn;

    protected Application app;

    @BeforeClass
    public static void startStandIn() throws IOException {
        if (standIn != null) return;
        standIn = new StandInServer(0, KEYS);
        String base = "http://127.0.0.1:" + standIn.port();
        System.setProperty("ua.auth_url", base + "/auth");
        System.setProperty("ua.sqs_url_ap1", base + "/ap1");
        System.setProperty("ua.sqs_url_ap2", base + "/ap2");
    }

    @Before
    public void takeApp() {
        app = RuntimeEnvironment.getApplication();
        DataStoreHolder.instance = new DataStore();
    }

    /**
     * Clears the SDK's process-wide state, as a new process would, before the next app starts.
     */
    @After
    public void resetSdk() throws Exception {
        setStatic(UAInitializer.class, "instance");
        setStatic(UAPublics.class, "immutablePrefs");
        setStatic(UAPublics.class, "activePrefs");
        setStatic(RecentItems.class, "instance");
        DeviceProbe.initialized = false;
        UAInitializer.setLogLevel(Log.DEBUG);
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static void setStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * A stopped stand-in comes back on the same port with empty queues.
     */
    static void restartStandIn() throws IOException {
        int port = standIn.port();
        standIn.stop();
        standIn = new StandInServer(port, KEYS);
    }

    static List<String> queue(String path) {
        return standIn.bodies(path);
    }

    static JsonObject json(String text) {
        return JsonConverter.parseJson(text, JsonObject.class);
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
