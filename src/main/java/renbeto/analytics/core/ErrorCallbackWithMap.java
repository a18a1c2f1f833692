package renbeto.analytics.core;

import java.util.Map;

/**
 * Keeps the batch map with its owner, so onBatchSent receives that same map together with the
 * result, success flag and error.
 */
final class ErrorCallbackWithMap implements ResultCallback {
    private final ShelterReporter owner;
    private final Map map;

    private ErrorCallbackWithMap(ShelterReporter owner, Map map) {
        this.owner = owner;
        this.map = map;
    }

    private static ResultCallback wrap(ShelterReporter owner, Map map) {
        return new ErrorCallbackWithMap(owner, map);
    }

    @Override
    public void onResult(String result, boolean success, Throwable error) {
        owner.onBatchSent(map, result, success, error);
    }

    public static ResultCallback of(ShelterReporter owner, Map map) {
        return new ErrorCallbackWithMap(owner, map);
    }
}
