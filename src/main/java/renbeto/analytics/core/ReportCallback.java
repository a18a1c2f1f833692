package renbeto.analytics.core;

/**
 * Adapts ShelterReporter.flushAll to StringCallback, passing each received message straight
 * through.
 */
final class ReportCallback implements StringCallback {
    private final ShelterReporter owner;

    private ReportCallback(ShelterReporter owner) {
        this.owner = owner;
    }

    private static StringCallback wrap(ShelterReporter owner) {
        return new ReportCallback(owner);
    }

    @Override
    public void accept(String message) {
        owner.flushAll(message);
    }

    public static StringCallback of(ShelterReporter owner) {
        return new ReportCallback(owner);
    }
}
