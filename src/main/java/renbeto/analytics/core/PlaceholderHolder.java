package renbeto.analytics.core;

/**
 * Empty package-private class; declares no fields or methods.
 */
class PlaceholderHolder {
}
