package renbeto.analytics.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.concurrent.FutureTask;

public class Analytics {

    static final JsonConverter taskRunner = new JsonConverter();

    /**
     * 跟踪业务事件，异步执行
     *
     * @param action 业务事件
     * @param extras 业务参数
     * @param error  回调
     * @see #trackInternal(boolean, String, HashMap, RunnableFactory)
     */
    public void track(@NonNull String action, @Nullable HashMap<String, String> extras, @NonNull RunnableFactory error) {
        // Always asynchronous and always POST, whereas trackSimple and trackAsync send GET.
        trackInternal(true, action, extras, error);
    }

    /**
     * 跟踪业务事件
     *
     * @param action  业务事件
     * @param extras  拓展参数
     * @param asyncOn 是否异步运行，若为false，将在当前线程中执行
     * @param error   回调
     * @see #trackSimple(String, RunnableFactory)
     * @see #trackAsync(String, HashMap, RunnableFactory)
     */
    public void trackInternal(boolean asyncOn, @NonNull String action, @Nullable HashMap<String, String> extras, @NonNull final RunnableFactory error) {
        // true hands the send to an AsyncTask; false performs it before this method returns.
        if (asyncOn) {
            new TrackingTask(true, action, extras, error).execute();
        } else {
            Runnable runnable = FastDispatchTask.of(action, extras, error);
            // run(), not start(), so no new thread starts. The POST runs on the calling thread and
            // blocks it.
            new Thread(new FutureTask<Void>(runnable, null)).run();
        }
    }

    /**
     * 跟踪操作，异步执行
     *
     * @param action 业务事件
     * @param error  回调
     * @see #trackAsyncInternal(boolean, String, HashMap, RunnableFactory)
     */
    public void trackSimple(@NonNull String action, @NonNull final RunnableFactory error) {
        trackAsyncInternal(true, action, null, error);
    }

    /**
     * 跟踪操作，异步执行
     *
     * @param action 业务事件
     * @param extras 拓展参数
     * @param error  回调
     * @see #trackAsyncInternal(boolean, String, HashMap, RunnableFactory)
     */
    public void trackAsync(@NonNull String action, @Nullable HashMap<String, String> extras, @NonNull final RunnableFactory error) {
        trackAsyncInternal(true, action, extras, error);
    }

    /**
     * 跟踪操作
     *
     * @param action  业务事件
     * @param extras  拓展参数
     * @param asyncOn 是否异步运行，若为false，将在当前线程中执行
     * @param error   回调
     * @see #trackSimple(String, RunnableFactory)
     */
    public void trackAsyncInternal(boolean asyncOn, @NonNull String action, @Nullable HashMap<String, String> extras, @NonNull final RunnableFactory error) {
        if (asyncOn) {
            new TrackingTask(false, action, extras, error).execute();
        } else {
            Runnable runnable = SlowDispatchTask.of(action, extras, error);
            // Same as above: runs on the caller's thread, here through the GET path.
            new Thread(new FutureTask<Void>(runnable, null)).run();
        }
    }

    /**
     * 跟踪操作
     *
     * @param action 业务事件
     * @param extras 业务参数
     * @param error  回调
     */
    static void dispatchSlow(@NonNull String action, @Nullable HashMap extras, @NonNull final RunnableFactory error) {
        // GET path, reached by SlowDispatchTask.
        HttpSender.sendGet(action, extras, error);
    }

    /**
     * 跟踪操作
     *
     * @param action 业务事件
     * @param extras 业务参数
     * @param error  回调
     */
    static void dispatchFast(@NonNull String action, @Nullable HashMap extras, @NonNull final RunnableFactory error) {
        // POST path, reached by FastDispatchTask.
        HttpSender.sendPost(action, extras, error);
    }
}
