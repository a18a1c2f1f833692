package renbeto.analytics.core;

import android.support.annotation.NonNull;

public final class DataStore extends ShelterReporter {

    @NonNull
    public static DataStore getStore() {
        return DataStoreHolder.instance;
    }

    /**
     * Package-private constructor; getStore returns the holder's single instance, named "data".
     */
    DataStore() {
        super("data");
    }
}
