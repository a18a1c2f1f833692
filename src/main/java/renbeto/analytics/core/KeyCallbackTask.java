package renbeto.analytics.core;

/**
 * Posted to the main thread to hand a digits-only auth id to the callback.
 */
final class KeyCallbackTask implements Runnable {

	private final String key;

	private final StringCallback callback;

	private KeyCallbackTask(StringCallback callback, String key) {
		this.callback = callback;
		this.key = key;
	}

	@Override public void run() {
		ShelterReporter.replyKey(callback, key);
	}

	public static Runnable of(StringCallback callback, String key) {
		return new KeyCallbackTask(callback, key);
	}
}
