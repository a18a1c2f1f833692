package renbeto.analytics.core;

final class SharedInstances {

    private SharedInstances() {
    }

    /**
     * Created once, when this class is first initialized.
     */
    @SuppressWarnings("WeakerAccess")
    static Analytics helper = new Analytics();
}
