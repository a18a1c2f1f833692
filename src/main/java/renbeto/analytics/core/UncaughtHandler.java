package renbeto.analytics.core;

import android.util.Log;

public class UncaughtHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "UncaughtException";

	public UncaughtHandler() {
		if (UAInitializer.DEBUGGING) Log.d(TAG, "UBUncaughtExceptionHandler() called with: " + "");
		// Installing this handler replaces the process-wide default. The earlier handler is kept
		// so it can be chained to.
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	private Thread.UncaughtExceptionHandler previousHandler = null;

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (UAInitializer.DEBUGGING)
			Log.d(TAG, "uncaughtException() called with: " + "thread = [" + thread + "], ex = [" + ex + "]");
		// The report is stored before chaining, because the previous handler may end the process.
		if (UAInitializer.errorCollecting) DataStore.getStore().post2(CrashCatcher.catching2(ex, "unhandle", thread));
		if (previousHandler != null) previousHandler.uncaughtException(thread, ex);
	}
}
