package renbeto.analytics.core;

/**
 * Posted to the main thread to answer null when the key reply was unusable.
 */
final class EmptyCallbackTask implements Runnable {

	private final StringCallback callback;

	private EmptyCallbackTask(StringCallback callback) {
		this.callback = callback;
	}

	@Override public void run() {
		ShelterReporter.reportEmptyKey(callback);
	}

	public static Runnable of(StringCallback callback) {
		return new EmptyCallbackTask(callback);
	}
}
