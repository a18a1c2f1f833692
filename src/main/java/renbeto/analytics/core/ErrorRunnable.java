package renbeto.analytics.core;

/**
 * Defers handing one error to its handler until run() is called.
 */
final class ErrorRunnable implements Runnable {

    private final ResultHandler handler;
    private final Throwable error;

    private ErrorRunnable(ResultHandler handler, Throwable error) {
        this.handler = handler;
        this.error = error;
    }

    public void run() {
        handler.reportError(error);
    }

    public static Runnable create(ResultHandler handler, Throwable error) {
        return new ErrorRunnable(handler, error);
    }

}
