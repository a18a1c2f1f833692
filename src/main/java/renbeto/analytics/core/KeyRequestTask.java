package renbeto.analytics.core;

/**
 * Runs requestKey on the single-thread executor when no token is cached yet.
 */
final class KeyRequestTask implements Runnable {

	private final StringCallback callback;

	private final ShelterReporter reporter;

	private KeyRequestTask(ShelterReporter reporter, StringCallback callback) {
		this.reporter = reporter;
		this.callback = callback;
	}

	@Override public void run() {
		reporter.requestKey(callback);
	}

	public static Runnable of(ShelterReporter reporter, StringCallback callback) {
		return new KeyRequestTask(reporter, callback);
	}
}
