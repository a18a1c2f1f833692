package renbeto.analytics.core;

import java.util.Map;

/**
 * Runs evictSaved on the helper's single executor thread. Every entry that was stored is removed
 * from the map it holds.
 */
final class MapSaveTask implements Runnable {
    private final CacheDatabaseHelper helper;
    private final Map entries;

    private MapSaveTask(CacheDatabaseHelper helper, Map entries) {
        this.helper = helper;
        this.entries = entries;
    }

    private static Runnable wrap(CacheDatabaseHelper helper, Map entries) {
        return new MapSaveTask(helper, entries);
    }

    @Override
    public void run() {
        helper.evictSaved(entries);
    }

    public static Runnable of(CacheDatabaseHelper helper, Map entries) {
        return new MapSaveTask(helper, entries);
    }
}
