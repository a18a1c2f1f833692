package renbeto.analytics.core;

/**
 * Forwards the resolved key to sendWithKey, with the device-record JSON held in the field named
 * server.
 */
final class ReportCallback2 implements StringCallback {

	private final String server;

	private final ShelterReporter reporter;

	private ReportCallback2(ShelterReporter reporter, String event) {
		this.reporter = reporter;
		this.server = event;
	}

	@Override public void accept(String message) {
		reporter.sendWithKey(server, message);
	}

	public static StringCallback of(ShelterReporter reporter, String event) {
		return new ReportCallback2(reporter, event);
	}
}
