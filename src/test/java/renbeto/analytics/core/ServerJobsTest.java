package renbeto.analytics.core;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The jobs that reach the servers, run against the stand-in.
 */
public class ServerJobsTest extends SdkTestBase {

    @Before
    public void emptyQueues() throws Exception {
        restartStandIn();
    }

    private static JsonObject onlyItem(String body, String server) {
        JsonObject payload = json(body);
        assertEquals(server, payload.get("server").getAsString());
        assertEquals(1, payload.getAsJsonArray("data").size());
        return payload.getAsJsonArray("data").get(0).getAsJsonObject();
    }

    @Test
    public void activeSendsTheDeviceRecordOnceADay() throws Exception {
        UACollect.active();
        await(UAPublics::isActiveToday);
        List<String> sent = queue("/ap1/active_user");
        assertEquals(1, sent.size());
        assertEquals(UAPublics.getDeviceKey(), onlyItem(sent.get(0), "1").get("device_key").getAsString());

        UACollect.active();
        Thread.sleep(300);
        assertEquals(1, queue("/ap1/active_user").size());
    }

    @Test
    public void unknownAppKeySendsNothingAndIsKeptForTheHour() throws Exception {
        DeviceProbe.appKeyValue = "unknown-app-key";
        UACollect.active();
        await(() -> "".equals(UAPublics.getLastToken()));
        UACollect.active();
        Thread.sleep(300);
        assertFalse(UAPublics.isActiveToday());
        assertTrue(queue("/ap1/active_user").isEmpty());
        assertTrue(queue("/ap2/active_user").isEmpty());
    }

    @Test
    public void handledExceptionArrivesOnItsServersQueue() throws Exception {
        DeviceProbe.appKeyValue = "example-app-key-2";
        UAInitializer.setUser("user-2");
        UACollect.route("Start");
        UACollect.route("Checkout");
        UACollect.exception(new IllegalStateException("handled"), "tag-2");
        await(() -> queue("/ap2/ua_errors_2").size() == 1);
        JsonObject report = onlyItem(queue("/ap2/ua_errors_2").get(0), "2");
        assertEquals("handle", report.get("error_type").getAsString());
        assertEquals("tag-2", report.get("error_tag").getAsString());
        assertEquals("Start,Checkout", report.get("error_route").getAsString());
        assertEquals("user-2", report.get("user_specific_id").getAsString());
        // A send that works is followed by the day's device record.
        await(UAPublics::isActiveToday);
    }

    @Test
    public void uncaughtExceptionIsReportedThenHandedOn() throws Exception {
        resetSdk();
        List<Throwable> handedOn = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        app.onCreate();
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("uncaught");
        });
        thread.start();
        thread.join();
        await(() -> queue("/ap1/ua_errors_1").size() == 1);
        JsonObject report = onlyItem(queue("/ap1/ua_errors_1").get(0), "1");
        assertEquals("unhandle", report.get("error_type").getAsString());
        assertEquals("Y", report.get("error_device_background").getAsString());
        assertEquals("uncaught", handedOn.get(0).getMessage());
        await(UAPublics::isActiveToday);
    }

    @Test
    public void keptReportIsResentInOneBatchAfterTheNextSend() throws Exception {
        CacheDatabaseHelper cache = new CacheDatabaseHelper(app, "data");
        standIn.stop();
        UACollect.exception(new IllegalStateException("offline"), "kept");
        await(() -> cache.loadAll().size() == 1);

        restartStandIn();
        UACollect.exception(new IllegalStateException("online"), "sent");
        await(() -> queue("/ap1/ua_errors_1").size() == 2 && cache.loadAll().isEmpty());
        List<String> sent = queue("/ap1/ua_errors_1");
        assertEquals("sent", onlyItem(sent.get(0), "1").get("error_tag").getAsString());
        assertEquals("kept", onlyItem(sent.get(1), "1").get("error_tag").getAsString());
        await(UAPublics::isActiveToday);
    }

    @Test
    public void trackingReachesTheCallback() throws Exception {
        List<String> results = new CopyOnWriteArrayList<>();
        ResultHandler handler = ResultHandler.create((result, success, error) ->
                results.add(success ? result : error.getClass().getSimpleName()));
        String auth = System.getProperty("ua.auth_url");
        HashMap<String, String> params = new HashMap<>();
        params.put("app_key", "example-app-key");
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }

        UAPublics.getTracker().trackInternal(false, auth, params, handler);
        UAPublics.getTracker().trackInternal(false, "http://127.0.0.1:" + closedPort + "/event", params, handler);
        assertEquals("[{\"auth_id\":\"1\"}, ConnectException]", results.toString());
        UAPublics.getTracker().track(auth, params, handler);
        await(() -> results.size() == 3);
        UAPublics.getTracker().trackSimple(auth + "?app_key=example-app-key-2", handler);
        await(() -> results.size() == 4);
        assertEquals("{\"auth_id\":\"1\"}", results.get(2));
        assertEquals("{\"auth_id\":\"2\"}", results.get(3));
    }
}
