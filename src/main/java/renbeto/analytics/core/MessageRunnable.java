package renbeto.analytics.core;

/**
 * Holds a result string and hands it to the handler's success path when run.
 */
final class MessageRunnable implements Runnable {

    private final ResultHandler handler;
    private final String message;

    private MessageRunnable(ResultHandler handler, String message) {
        this.handler = handler;
        this.message = message;
    }

    public void run() {
        handler.reportMessage(message);
    }

    public static Runnable create(ResultHandler handler, String message) {
        return new MessageRunnable(handler, message);
    }

}
