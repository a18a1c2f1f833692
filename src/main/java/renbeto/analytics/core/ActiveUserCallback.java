package renbeto.analytics.core;

/**
 * Routes the active-user reply to onActiveUserSent, which clears busy whether or not it succeeded.
 */
final class ActiveUserCallback implements ResultCallback {

	private final ShelterReporter reporter;

	private ActiveUserCallback(ShelterReporter reporter) {
		this.reporter = reporter;
	}

	@Override
	public void onResult(String response, boolean success, Throwable error) {
		reporter.onActiveUserSent(response, success, error);
	}

	public static ResultCallback of(ShelterReporter reporter) {
		return new ActiveUserCallback(reporter);
	}
}
