package renbeto.analytics.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the anchor weakly so queued messages don't keep it alive. Messages are always handled on
 * the main looper.
 */
public class WeakHandler<T> extends Handler {

    private final WeakReference<T> reference;

    public WeakHandler(T anchor) {
        super(Looper.getMainLooper());
        reference = new WeakReference<>(anchor);
    }

    @Deprecated
    public final void handleMessage(Message msg) {
        // The anchor is null once it has been collected, so onMessage must handle null.
        onMessage(reference.get(), msg);
    }

    public void onMessage(T anchor, Message msg) {
    }

    public final T getReference() {
        return reference.get();
    }
}
