package renbeto.analytics.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Swallows Gson failures and returns null instead of throwing, so callers must null-check both
 * directions.
 */
public final class JsonConverter {

    /**
     * One Gson instance is shared by all callers. Gson is thread-safe, so this needs no locking.
     */
    private final Gson gson = new GsonBuilder().create();

    public <T> T fromJson(String json, Class<T> classOfT) {
        T result = null;
        try {
            result = gson.fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String toJson(Object src) {
        String result = null;
        try {
            result = gson.toJson(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressWarnings("WeakerAccess")
    public static <T> T parseJson(String json, Class<T> classOfT) {
        return JsonConverterHolder.instance.fromJson(json, classOfT);
    }

    public static String serialize(Object src) {
        return JsonConverterHolder.instance.toJson(src);
    }

}
