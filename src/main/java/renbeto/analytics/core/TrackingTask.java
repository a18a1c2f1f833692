package renbeto.analytics.core;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;

/**
 * Sends one event off the main thread; useFastPath picks POST, otherwise GET. Results reach
 * callers only through the RunnableFactory, and the Integer result is always null.
 */
final class TrackingTask extends AsyncTask<Integer, Integer, Integer> {
    private String event;
    private HashMap<String, String> params;
    private RunnableFactory callback;
    private boolean useFastPath;

    TrackingTask(boolean useFastPath, @NonNull String event, @Nullable HashMap<String, String> params, @NonNull RunnableFactory callback) {
        this.useFastPath = useFastPath;
        this.event = event;
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Integer doInBackground(Integer... result) {
        if (useFastPath) {
            HttpSender.sendPost(event, params, callback);
        } else {
            HttpSender.sendGet(event, params, callback);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Integer rds) {
    }

}
