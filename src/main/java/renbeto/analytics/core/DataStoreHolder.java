package renbeto.analytics.core;

final class DataStoreHolder {
    private DataStoreHolder() {
    }

    /**
     * Created when this holder class first loads, that is, on first getStore.
     */
    static DataStore instance = new DataStore();
}
