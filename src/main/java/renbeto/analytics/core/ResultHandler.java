package renbeto.analytics.core;

/**
 * Adapts a ResultCallback to RunnableFactory, so each outcome becomes a runnable that reports to
 * that one callback.
 */
public class ResultHandler implements RunnableFactory {

    private ResultCallback callback;

    public static ResultHandler create(ResultCallback callback) {
        return new ResultHandler(callback);
    }

    private ResultHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @SuppressWarnings("WeakerAccess")
    @Internal
    /*pkg*/ void reportMessage(String message) {
        // Success path: the message is set, success is true and the error is null.
        callback.onResult(message, true, null);
    }

    @SuppressWarnings("WeakerAccess")
    @Internal
    /*pkg*/ void reportError(Throwable error) {
        // Failure path: the result is null and success is false.
        callback.onResult(null, false, error);
    }

    @Override
    public Runnable createErrorRunnable(Throwable error) {
        return ErrorRunnable.create(this, error);
    }

    @Override
    public Runnable createResultRunnable(String result) {
        return MessageRunnable.create(this, result);
    }

}
