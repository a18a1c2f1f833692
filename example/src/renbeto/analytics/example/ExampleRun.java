package renbeto.analytics.example;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import renbeto.analytics.core.ResultHandler;
import renbeto.analytics.core.UACollect;
import renbeto.analytics.core.UAInitializer;
import renbeto.analytics.core.UAPublics;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example's run, not a test: Robolectric starts the example app, which uses the SDK once the
 * way an app does, against the stand-in servers that example/run starts; then it prints what each
 * queue of the stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        UACollect.route(R.string.screen_home);
        UACollect.route("Checkout");
        UAInitializer.setUser("example-user");
        UACollect.active();
        try {
            Integer.parseInt("12 items");
        } catch (NumberFormatException e) {
            UACollect.exception(e, "checkout-total");
        }
        String[] queues = {System.getProperty("ua.sqs_url_ap1") + "/active_user", System.getProperty("ua.sqs_url_ap1") + "/ua_errors_1"};
        StringBuilder received = new StringBuilder();
        // The SDK sends in the background and hands its replies on through the main looper.
        for (int i = 0; i < 100 && !received.toString().matches("(?s)(.*<Body>.*){2}"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            received.setLength(0);
            for (String queue : queues) received.append(receive(queue));
        }
        for (String queue : queues) System.out.println(queue + "\n" + receive(queue) + "\n");
    }

    private static String receive(String queue) {
        final StringBuilder out = new StringBuilder();
        HashMap<String, String> params = new HashMap<>();
        params.put("Action", "ReceiveMessage");
        UAPublics.getTracker().trackInternal(false, queue, params, ResultHandler.create((result, success, error) -> out.append(success ? result : error)));
        return out.toString();
    }
}
