package renbeto.analytics.core;

/**
 * Runs on the executor. key becomes the server id and event the payload passed to sendActiveUser.
 */
final class SendWithKeyTask implements Runnable {

	private final String key;
	private final String event;

	private final ShelterReporter reporter;

	private SendWithKeyTask(ShelterReporter reporter, String key, String event) {
		this.reporter = reporter;
		this.key = key;
		this.event = event;
	}

	@Override
	public void run() {
		reporter.sendActiveUser(key, event);
	}

	public static Runnable of(ShelterReporter reporter, String key, String event) {
		return new SendWithKeyTask(reporter, key, event);
	}
}
