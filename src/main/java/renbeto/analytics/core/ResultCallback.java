package renbeto.analytics.core;

public interface ResultCallback {
    /**
     * Through ResultHandler, exactly one of result and error is non-null, and success tells which
     * one.
     */
    void onResult(String result, boolean success, Throwable error);
}
