package renbeto.analytics.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SQLite cache of strings keyed by a long id. Saves and deletes queue on one background thread, so
 * they run in submission order.
 */
public class CacheDatabaseHelper extends SQLiteOpenHelper {

    private static final String logTag = "ShelterHelper";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public CacheDatabaseHelper(Context context, String name) {
        // Version 1. An upgrade drops and recreates the table, so cached rows are lost.
        super(context, SettingsKeys.withPrefix(name), null, 1);
    }

    @NonNull
    protected Map<Long, String> loadAll() {
        // Never null: a failed or empty query yields an empty map.
        Map<Long, String> result = new HashMap<>();
        Map<Long, String> db = queryEntries();
        if (db != null && db.size() > 0) {
            result.putAll(db);
        }
        return result;
    }

    protected void saveAsync(Map<Long, String> tasks) {
        executor.execute(MapSaveTask.of(this, tasks));
    }

    protected void removeAsync(final Collection<Long> ids) {
        executor.execute(IdRemoveTask.of(this, ids));
    }

    /**
     * Returns only rows that were inserted. A failing row is skipped and the rest continue. If the
     * transaction itself fails, the result is emptied, so the caller keeps every entry.
     */
    @NonNull
    private Map<Long, String> insertEntries(@NonNull Map<Long, String> tasks) {
        Map<Long, String> slices = new HashMap<>();
        SQLiteDatabase db = null;
        Set<Long> ids = tasks.keySet();
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            // All rows from one call share this stored time, which queryEntries checks for expiry.
            cv.put("l", System.currentTimeMillis());
            String table = getTableName();
            for (Long id : ids) {
                try {
                    String task = tasks.get(id);
                    cv.put("t", id);
                    cv.put("s", task);
                    db.insertOrThrow(table, null, cv);
                    slices.put(id, task);
                } catch (Exception ig) {
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        } catch (Exception e) {
            slices.clear();
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return slices;
    }

    @Nullable
    private Map<Long, String> queryEntries() {
        SQLiteDatabase db = null;
        try {
            Map<Long, String> cache = null;
            db = getWritableDatabase();
            String now = String.valueOf(System.currentTimeMillis());
            String oneDayAgo = String.valueOf(SettingsKeys.getOneDayAgoMillis());
            db.beginTransaction();
            // Drops rows whose time lies outside the last 24 hours, including future times after a
            // clock change.
            db.delete(getTableName(), "l not between ? and ?", new String[]{oneDayAgo, now});
            db.setTransactionSuccessful();
            db.endTransaction();
            Cursor cu = db.query(getTableName(), null, null, null, null, null, null);
            if (cu.getCount() > 0) {
                cache = new HashMap<>();
                cu.moveToPosition(-1);
                while (cu.moveToNext()) {
                    // Columns by position: 0 is i, 1 is t (the id), 2 is s (the text). A repeated
                    // t keeps the last row read.
                    long time = cu.getLong(1);
                    String o = cu.getString(2);
                    cache.put(time, o);
                }
            }
            cu.close();
            db.close();
            // Null when the table is empty; loadAll treats this the same as an error.
            return cache;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return null;
    }

    private int countRows() {
        SQLiteDatabase db = null;
        // -1 means the count could not be read.
        int result = -1;
        try {
            db = getReadableDatabase();
            String sql = "select count(*) from " + getTableName();
            Cursor cu = db.rawQuery(sql, null);
            if (cu.getCount() > 0) {
                cu.moveToPosition(-1);
                while (cu.moveToNext()) {
                    result = cu.getInt(0);
                }
            }
            cu.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * One "t in (...)" clause with a placeholder per id, e.g. three ids give "t in (?,?,?)". An
     * empty collection touches nothing and returns true.
     */
    private boolean deleteByIds(Collection<Long> times) {
        SQLiteDatabase db = null;
        boolean result = true;
        try {
            int len = times.size();
            if (len > 0) {
                db = getWritableDatabase();
                db.beginTransaction();
                String tbl = getTableName();
                StringBuilder sb = new StringBuilder("t in (");
                String[] ids = new String[len];
                int idx = -1;
                boolean first = true;
                for (Long time : times) {
                    idx++;
                    ids[idx] = time.toString();
                    if (first) {
                        sb.append("?");
                        first = false;
                    } else {
                        sb.append(",?");
                    }
                }
                sb.append(')');
                db.delete(tbl, sb.toString(), ids);
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(dropTableSql());
        db.execSQL(createTableSql());
    }

    protected String getTableName() {
        return "tbl";
    }

    /**
     * Column names must match the keys written in insertEntries and the positions read in
     * queryEntries.
     */
    protected String createTableSql() {
        return "create table " + getTableName() + '(' +
                "i integer primary key autoincrement" + ',' +
                "t long" + ',' +
                "s text" + ',' +
                "l long" + ')';
    }


    protected String dropTableSql() {
        return "drop table if exists " + getTableName();
    }

    void removeSync(Collection times) {
        deleteByIds(times);
    }

    /**
     * Removes every stored entry from the given map, so only failed ones remain in it.
     */
    void evictSaved(Map saves) {
        if (saves.size() > 0) {
            Map inserts = insertEntries(saves);
            if (inserts.size() > 0) {
                Set<Long> keyset = inserts.keySet();
                for (Long key : keyset) {
                    saves.remove(key);
                }
            }
        }
    }
}
