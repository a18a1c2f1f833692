package renbeto.analytics.core;

import java.util.HashMap;

/**
 * Runnable form of Analytics.dispatchFast, the POST path, so it can run inside a FutureTask. Its
 * arguments are fixed when it is created.
 */
final class FastDispatchTask implements Runnable {
    private final String event;
    private final HashMap params;
    private final RunnableFactory callback;

    private FastDispatchTask(String event, HashMap params, RunnableFactory callback) {
        this.event = event;
        this.params = params;
        this.callback = callback;
    }

    private static Runnable wrap(String event, HashMap params, RunnableFactory callback) {
        return new FastDispatchTask(event, params, callback);
    }

    @Override
    public void run() {
        Analytics.dispatchFast(event, params, callback);
    }

    public static Runnable of(String event, HashMap params, RunnableFactory callback) {
        return new FastDispatchTask(event, params, callback);
    }
}
