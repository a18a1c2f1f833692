package renbeto.analytics.core;

import java.util.Collection;

/**
 * Runs removeSync on the helper's single executor thread. The boolean result of the delete is
 * dropped here.
 */
final class IdRemoveTask implements Runnable {
    private final CacheDatabaseHelper helper;
    private final Collection ids;

    private IdRemoveTask(CacheDatabaseHelper helper, Collection ids) {
        this.helper = helper;
        this.ids = ids;
    }

    private static Runnable wrap(CacheDatabaseHelper helper, Collection ids) {
        return new IdRemoveTask(helper, ids);
    }

    @Override
    public void run() {
        helper.removeSync(ids);
    }

    public static Runnable of(CacheDatabaseHelper helper, Collection ids) {
        return new IdRemoveTask(helper, ids);
    }
}
