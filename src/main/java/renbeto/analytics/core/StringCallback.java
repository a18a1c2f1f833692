package renbeto.analytics.core;

/**
 * Single-method callback taking one string; the reporter callbacks implement it.
 */
interface StringCallback {
    void accept(String message);
}
