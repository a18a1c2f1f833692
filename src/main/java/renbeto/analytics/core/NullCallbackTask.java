package renbeto.analytics.core;

/**
 * Posted to the main thread; answers null after an empty auth id.
 */
final class NullCallbackTask implements Runnable {

	private final StringCallback callback;

	private NullCallbackTask(StringCallback callback) {
		this.callback = callback;
	}

	@Override public void run() {
		ShelterReporter.reportNoKey(callback);
	}

	public static Runnable of(StringCallback callback) {
		return new NullCallbackTask(callback);
	}
}
