package renbeto.analytics.core;

import android.text.TextUtils;

/**
 * Keeps the last 10 non-empty strings, each cut to 20 chars, oldest first.
 */
public class RecentItems {

    private static RecentItems instance;
    public static RecentItems getInstance() {
        if (instance == null) {
            synchronized (RecentItems.class) {
                if (instance == null) {
                    instance = new RecentItems();
                }
            }
        }
        return instance;
    }

    private static final int MAX_ENTRIES = 10;
    private static final int MAX_LENGTH = 20;

    private final String[] items;

    public RecentItems() {
        items = new String[MAX_ENTRIES];
    }

    public void add(String s) {
        if (!TextUtils.isEmpty(s)) {
            s = s.trim();
            // "x, y" is split and each piece is added recursively, where it is trimmed again.
            // Empty pieces fail the isEmpty check.
            if (s.contains(",")) {
                final String[] ss = s.split(",");
                for (String w : ss) add(w);
            } else {
                // Shifts everything left one slot, dropping the oldest entry, so the newest always
                // sits in the last slot.
                System.arraycopy(items, 1, items, 0, MAX_ENTRIES - 1);
                if (s.length() > MAX_LENGTH) s = s.substring(0, MAX_LENGTH);
                items[MAX_ENTRIES - 1] = s;
            }
        }
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder(255);
        boolean isFirst = true;
        for (String s : items) {
            // Skips the unfilled null slots, and also "" stored from whitespace-only input.
            if (!TextUtils.isEmpty(s)) {
                if (isFirst) isFirst = false;
                else builder.append(",");
                builder.append(s);
            }
        }
        return builder.toString();
    }
}
