package renbeto.analytics.core;

/**
 * Per-item counterpart: forwards the result, success flag and error to onSingleSent with the tag
 * fixed at creation.
 */
final class ErrorCallbackWithTag implements ResultCallback {
    private final ShelterReporter owner;
    private final String tag;

    private ErrorCallbackWithTag(ShelterReporter owner, String tag) {
        this.owner = owner;
        this.tag = tag;
    }

    private static ResultCallback wrap(ShelterReporter owner, String tag) {
        return new ErrorCallbackWithTag(owner, tag);
    }

    @Override
    public void onResult(String result, boolean success, Throwable error) {
        owner.onSingleSent(tag, result, success, error);
    }

    public static ResultCallback of(ShelterReporter owner, String tag) {
        return new ErrorCallbackWithTag(owner, tag);
    }
}
