package renbeto.analytics.core;

/**
 * Supplies the runnable for a failed request and the one for its result.
 */
public interface RunnableFactory {

    Runnable createErrorRunnable(Throwable error);

    Runnable createResultRunnable(String result);
}
