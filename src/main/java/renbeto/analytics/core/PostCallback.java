package renbeto.analytics.core;

/**
 * Sends one payload once the key is resolved. A null key makes sendSingle store it for retry.
 */
final class PostCallback implements StringCallback {

	private final String data;

	private final ShelterReporter reporter;

	private PostCallback(ShelterReporter reporter, String data) {
		this.reporter = reporter;
		this.data = data;
	}

	@Override public void accept(String message) {
		reporter.sendSingle(data, message);
	}

	public static StringCallback of(ShelterReporter reporter, String data) {
		return new PostCallback(reporter, data);
	}
}
