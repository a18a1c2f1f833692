package renbeto.analytics.core;

/**
 * Like CallbackRunnable but also carries a message. run passes both to
 * ShelterReporter.replyWithKey, fixed at construction.
 */
final class MessageCallbackRunnable implements Runnable {
    private final StringCallback callback;
    private final String message;

    private MessageCallbackRunnable(StringCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    private static Runnable wrap(StringCallback callback, String message) {
        return new MessageCallbackRunnable(callback, message);
    }

    @Override
    public void run() {
        ShelterReporter.replyWithKey(callback, message);
    }

    public static Runnable of(StringCallback callback, String message) {
        return new MessageCallbackRunnable(callback, message);
    }
}
