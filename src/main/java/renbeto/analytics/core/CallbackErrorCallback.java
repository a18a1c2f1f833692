package renbeto.analytics.core;

/**
 * Forwards the result, success flag and error to onKeyResponse, together with the caller's
 * StringCallback kept since construction, so the owner can reply to it.
 */
final class CallbackErrorCallback implements ResultCallback {
    private final ShelterReporter owner;
    private final StringCallback callback;

    private CallbackErrorCallback(ShelterReporter owner, StringCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    private static ResultCallback wrap(ShelterReporter owner, StringCallback callback) {
        return new CallbackErrorCallback(owner, callback);
    }

    @Override
    public void onResult(String result, boolean success, Throwable error) {
        owner.onKeyResponse(callback, result, success, error);
    }

    public static ResultCallback of(ShelterReporter owner, StringCallback callback) {
        return new CallbackErrorCallback(owner, callback);
    }
}
