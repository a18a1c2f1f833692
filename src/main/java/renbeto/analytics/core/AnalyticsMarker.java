package renbeto.analytics.core;

/**
 * Declares no methods; implementing it adds no behavior by itself.
 */
public interface AnalyticsMarker {
}
