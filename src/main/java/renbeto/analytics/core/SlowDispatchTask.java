package renbeto.analytics.core;

import java.util.HashMap;

/**
 * Runnable form of Analytics.dispatchSlow, the GET path, so it can run inside a FutureTask. Its
 * arguments are fixed when it is created.
 */
final class SlowDispatchTask implements Runnable {
    private final String event;
    private final HashMap params;
    private final RunnableFactory callback;

    private SlowDispatchTask(String event, HashMap params, RunnableFactory callback) {
        this.event = event;
        this.params = params;
        this.callback = callback;
    }

    private static Runnable wrap(String event, HashMap params, RunnableFactory callback) {
        return new SlowDispatchTask(event, params, callback);
    }

    @Override
    public void run() {
        Analytics.dispatchSlow(event, params, callback);
    }

    public static Runnable of(String event, HashMap params, RunnableFactory callback) {
        return new SlowDispatchTask(event, params, callback);
    }
}
