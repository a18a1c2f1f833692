package renbeto.analytics.core;

/**
 * Calls ShelterReporter.reportMissingKey with the stored callback each time run is invoked. It
 * holds no other state.
 */
final class CallbackRunnable implements Runnable {
    private final StringCallback callback;

    private CallbackRunnable(StringCallback callback) {
        this.callback = callback;
    }

    private static Runnable wrap(StringCallback callback) {
        return new CallbackRunnable(callback);
    }

    @Override
    public void run() {
        ShelterReporter.reportMissingKey(callback);
    }

    public static Runnable of(StringCallback callback) {
        return new CallbackRunnable(callback);
    }
}
